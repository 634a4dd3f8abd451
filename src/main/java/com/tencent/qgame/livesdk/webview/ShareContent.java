/*
 * Serializable holder for share text and links, either copied from a ShareContentInfo or given
 * directly.
 */
package com.tencent.qgame.livesdk.webview;

import com.tencent.qgame.live.data.model.ShareContentInfo;

import java.io.Serializable;

public class ShareContent implements Serializable {
  public String subtitle;
  public String title;
  public String channelUrl;
  public String portraitUrl;
  public String tag;

  public ShareContent() {

  }

  public ShareContent(ShareContentInfo info) {
    // A null info leaves every field null, which is the same result as the no-argument
    // constructor.
    if (info != null) {
      this.title = info.title;
      this.subtitle = info.subtitle;
      this.channelUrl = info.channelUrl;
      this.portraitUrl = info.portraitUrl;
    }
  }

  public ShareContent(String title, String subtitle, String shareUrl, String portraitUrl) {
    this.title = title;
    this.subtitle = subtitle;
    // The share URL argument is stored as channelUrl. No constructor sets tag, so it stays null
    // until it is assigned directly.
    this.channelUrl = shareUrl;
    this.portraitUrl = portraitUrl;
  }
}
