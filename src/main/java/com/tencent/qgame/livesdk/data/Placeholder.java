package com.tencent.qgame.livesdk.data;

/**
 * 占位类，无实际作用
 */
public class Placeholder {
}
