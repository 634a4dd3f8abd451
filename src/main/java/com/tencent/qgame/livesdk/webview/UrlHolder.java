/*
 * Holds a single URL string that is set once and has no setter.
 */
package com.tencent.qgame.livesdk.webview;

public class UrlHolder {

  private String url;

  public UrlHolder(String url) {
    this.url = url;
  }

  public String getUrl() {
    return url;
  }
}
