package com.tencent.qgame.live.media.audio;

/**
 * Drives a voice recorder that runs in another process: each call asks it to take that step.
 */
public interface IPCApolloEvent {
    void setup();

    void start();

    void stop();

    void reset();
}
