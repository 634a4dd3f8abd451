package com.tencent.msdk.notify.model;

/**
 * What OnRelationNotify and OnLocationNotify hand to the game's observer.
 */
public class NotifyInfo {
}
