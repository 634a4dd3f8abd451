/*
 * Holds a user's profile fields and converts them to and from an org.json JSONObject, using each
 * field's name as its key. getJSONObject writes all thirteen fields. setJSONObject reads them back
 * with the opt getters, so a missing key yields 0, false or an empty string instead of throwing.
 */
package com.tencent.qgame.live.data.model;

import com.tencent.qgame.component.utils.Logger;

import org.json.JSONObject;

public class UserProfile {
    /**
     * Value of role that denotes an anchor.
     */
    public static final int USER_ROLE_ANCHOR = 1020;
    /**
     * Value of status that marks an anchor as banned.
     */
    public static final int ANCHOR_IS_BANNED = 1;

    public long uid;
    public String nickName;
    public String channelId;
    public String headerUrl;
    public int role;
    public long uin;
    public String lastGameId;
    public boolean isGameNeedBind;
    public long bindUin;
    public long bindTime;
    public String bindNickName;
    public int status;
    public String bannedReason;

    /**
     * Returns true for any argument, including null.
     */
    public boolean isInstanceof(JSONObject user){
        return true;
    }

    public JSONObject getJSONObject(){
        JSONObject user = new JSONObject();
        // An exception here stops at the failing field, so the returned object holds only the
        // fields put before it.
        try {
            user.put("uid", this.uid);
            user.put("nickName", this.nickName);
            user.put("channelId", this.channelId);
            user.put("headerUrl", this.headerUrl);
            user.put("role", this.role);
            user.put("uin", this.uin);
            user.put("lastGameId", this.lastGameId);
            user.put("isGameNeedBind", this.isGameNeedBind);
            user.put("bindUin", this.bindUin);
            user.put("bindTime", this.bindTime);
            user.put("bindNickName", this.bindNickName);
            user.put("status", this.status);
            user.put("bannedReason", this.bannedReason);
        }catch (Exception e){
            e.printStackTrace();
            Logger.e("UserProfile", "getJSONObject exception:" + e.getMessage());
        }
        return user;
    }

    public void setJSONObject(JSONObject user){
        // Null input leaves every field unchanged; otherwise all thirteen fields are overwritten,
        // and absent keys become defaults rather than keeping old values.
        if(user == null) return;
        try {
            this.uid = user.optLong("uid");
            this.nickName = user.optString("nickName");
            this.channelId = user.optString("channelId");
            this.headerUrl = user.optString("headerUrl");
            this.role = user.optInt("role");
            this.uin = user.optLong("uin");
            this.lastGameId = user.optString("lastGameId");
            this.isGameNeedBind = user.optBoolean("isGameNeedBind");
            this.bindUin = user.optLong("bindUin");
            this.bindTime = user.optLong("bindTime");
            this.bindNickName = user.optString("bindNickName");
            this.status = user.optInt("status");
            this.bannedReason = user.optString("bannedReason");
        }catch (Exception e){
            e.printStackTrace();
            Logger.e("UserProfile", "setJSONObject exception:" + e.getMessage());
        }
    }
}
