/*
 * Holds one signed-in user's login type, app id, open id and access token, set by the
 * four-argument constructor. It also holds a uid, which AccountManager copies in later from the
 * user profile.
 */
package com.tencent.qgame.livesdk.webview;

public class AccountInfo {
    public static final int TYPE_NONE = 0;
    public static final int TYPE_QQ = 1;
    public static final int TYPE_WX = 2;
    /**
     * status starts at 4 and is read through AccountManager.getStatus. Nothing in this class
     * changes it.
     */
    public int status = 4;
    public int loginType;
    public String accessToken;
    public String openId;
    public String appId;
    private long uid;

    public AccountInfo() {
    }

    public AccountInfo(int loginType, String appId, String openId, String accessToken) {
        this.loginType = loginType;
        this.appId = appId;
        this.accessToken = accessToken;
        this.openId = openId;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getUid() {
        return uid;
    }
}
