/*
 * Share title, subtitle, channel link and portrait image link, as sent.
 */
package com.tencent.qgame.live.data.model;

/**
 * Answer of get_sdk_share_config.
 */
public class ShareContentInfo {
    public String title;
    public String subtitle;
    public String channelUrl;
    public String portraitUrl;
}
