package com.tencent.qgame.live.startup.state;

/**
 * Live again after a pause; it takes a pause as StartedState does.
 */
public class ResumeState extends StartedState {
}
