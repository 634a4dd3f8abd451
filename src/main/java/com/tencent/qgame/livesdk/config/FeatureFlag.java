/*
 * Holds one mutable on/off switch, set at construction.
 */
package com.tencent.qgame.livesdk.config;

public class FeatureFlag {

    public boolean enabled;

    public FeatureFlag(boolean enabled) {
        this.enabled = enabled;
    }
}
