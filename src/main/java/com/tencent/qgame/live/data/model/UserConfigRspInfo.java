package com.tencent.qgame.live.data.model;

/**
 * Answer of get_user_conf: the dump flags and log level as sent, and the parsed user config.
 */
public class UserConfigRspInfo {
    public int dumpFlvEnabled;
    public int dumpYUVEnabled;
    public int logLevel;
    public UserConfig userConfig;
}
