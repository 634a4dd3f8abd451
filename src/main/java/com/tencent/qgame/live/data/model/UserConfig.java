package com.tencent.qgame.live.data.model;

/**
 * The anchor's config, parsed by Gson from the "userConfig" JSON, so the field names are its keys.
 * A key that the JSON lacks keeps the value given here.
 */
public class UserConfig {
    /** Report sampling: a report is sent when the uid ends with this text; empty sends all. */
    public String productRandomNum = "";
    public String errorRandomNum = "";
    public String performanceRandomNum = "";
    /** Milliseconds between two tips of the live widget. */
    public long changeInterval = 5000;
    /** Live monitor thresholds: app cpu in percent, frames per second, push cache in frames. */
    public int cpuThreshold = 80;
    public int fpsThreshold = 10;
    public int cacheThreshold = 30;
    /** Net levels: a cache above the size, or a speed (KB/s) below the value, warns or turns red. */
    public int signalWarnCacheSize = 10;
    public int signalRedCacheSize = 20;
    public int signalWarnSpeed = 100;
    public int signalRedSpeed = 30;
}
