// Stand-in for the login SDK's facade (com.tencent.msdk.api.WGPlatform); the SDK and its sign-in, share, relation,
// group, notice and push services are not served and not rebuilt. It keeps what the game hands it (app settings,
// observers, the signed-in account, groups, local notifications, push tags) and answers at once through the
// observers the game registered. Accounts are made up on this machine: a platform app that is installed "signs in"
// with a new open id and tokens; nothing is sent anywhere.
package com.tencent.msdk.api;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.tencent.msdk.constants.c;
import com.tencent.msdk.log.BuglyLogLevel;
import com.tencent.msdk.notice.NoticeInfo;
import com.tencent.msdk.notice.g;
import com.tencent.msdk.notify.model.NotifyInfo;
import com.tencent.msdk.relation.qqgroup.QQGroupInfo;
import com.tencent.msdk.util.AppUtils;
import com.tencent.msdk.weixin.group.WxGroupInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.Vector;

public class WGPlatform {
    private static final String TAG = "WGPlatform";
    /** flag of every failed answer */
    private static final int FAIL = -1;

    private static Activity activity;
    private static MsdkBaseInfo baseInfo;
    private static int permission;
    private static WGPlatformObserver observer;
    private static WGSaveUpdateObserver saveUpdateObserver;
    private static WGGroupObserver groupObserver;
    private static WGRealNameAuthObserver realNameAuthObserver;

    /** the signed-in account, null when signed out */
    private static LoginRet account;
    /** the account a platform app woke the game with, until WGSwitchUser decides */
    private static WakeupRet wakeup;
    /** the notices the notice server has sent; none on this machine unless put here */
    public static final Vector<NoticeInfo> notices = new Vector<NoticeInfo>();
    private static final ArrayList<LocalMessage> localMessages = new ArrayList<LocalMessage>();
    private static final Set<String> pushTags = new LinkedHashSet<String>();
    /** QQ groups by union id, WeChat groups (member open ids) by union id */
    private static final Map<String, QQGroupInfo> qqGroups = new LinkedHashMap<String, QQGroupInfo>();
    private static final Map<String, Set<String>> wxGroups = new LinkedHashMap<String, Set<String>>();

    public static void Initialized(Activity act, MsdkBaseInfo info) {
        activity = act;
        baseInfo = info;
        Log.d(TAG, "Initialized qqAppId=" + info.qqAppId + " wxAppId=" + info.wxAppId);
    }

    public static void WGSetPermission(int permissions) {
        permission = permissions;
    }

    public static void WGSetObserver(WGPlatformObserver o) {
        observer = o;
    }

    public static void WGSetSaveUpdateObserver(WGSaveUpdateObserver o) {
        saveUpdateObserver = o;
    }

    public static void WGSetGroupObserver(WGGroupObserver o) {
        groupObserver = o;
    }

    public static void WGSetRealNameAuthObserver(WGRealNameAuthObserver o) {
        realNameAuthObserver = o;
    }

    /** There is no game hall on this machine. */
    public static boolean wakeUpFromHall(Intent intent) {
        return false;
    }

    /** A launch by a platform app carries int extra "platform" and String extra "openid". */
    public static void handleCallback(Intent intent) {
        if (intent == null || intent.getStringExtra("openid") == null) {
            return;
        }
        wakeup = new WakeupRet();
        wakeup.flag = 0;
        wakeup.platform = intent.getIntExtra("platform", 0);
        wakeup.open_id = intent.getStringExtra("openid");
        if (observer != null) {
            observer.OnWakeupNotify(wakeup);
        }
    }

    public static void onRestart() {
    }

    public static void onResume() {
    }

    public static void onPause() {
    }

    public static void onStop() {
    }

    public static void onDestory(Activity act) {
        activity = null;
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    // ---- login

    public static void WGLogin(c platform) {
        LoginRet ret;
        // The SDK signs in through the platform app and its servers. Here each successful sign-in
        // replaces the kept account with random tokens, and ePlatform_None answers with the kept
        // object itself, not a copy.
        if (platform == c.ePlatform_None) {
            // signs in again with the kept account
            ret = account != null ? account : failed(new LoginRet(), 0, "no login record");
        } else if (!WGIsPlatformInstalled(platform)) {
            ret = failed(new LoginRet(), platform.a(), "platform app not installed");
        } else {
            ret = newAccount(platform.a(), UUID.randomUUID().toString().replace("-", "").toUpperCase());
        }
        if (observer != null) {
            observer.OnLoginNotify(ret);
        }
    }

    private static LoginRet newAccount(int platform, String openId) {
        account = new LoginRet();
        account.flag = 0;
        account.platform = platform;
        account.open_id = openId;
        // The pf strings are fixed here, whereas the SDK takes pf and pf_key from its server's
        // login answer.
        account.pf = platform == c.ePlatform_QQ.a() ? "qq_m_qq" : "wechat_wx";
        account.pf_key = UUID.randomUUID().toString().replace("-", "");
        if (platform == c.ePlatform_QQ.a()) {
            account.token.add(new TokenRet(1, UUID.randomUUID().toString().replace("-", "")));
            account.token.add(new TokenRet(2, UUID.randomUUID().toString().replace("-", "")));
        } else {
            account.token.add(new TokenRet(3, UUID.randomUUID().toString().replace("-", "")));
        }
        return account;
    }

    private static <T extends CallbackRet> T failed(T ret, int platform, String desc) {
        ret.flag = FAIL;
        ret.platform = platform;
        ret.desc = desc;
        return ret;
    }

    public static void WGLogout() {
        account = null;
    }

    /** Copies the kept account into ret and returns its platform; flag stays FAIL and 0 is returned without one. */
    public static int WGGetLoginRecord(LoginRet ret) {
        if (account == null) {
            ret.flag = FAIL;
            return c.ePlatform_None.a();
        }
        ret.flag = account.flag;
        ret.platform = account.platform;
        ret.desc = account.desc;
        ret.open_id = account.open_id;
        ret.pf = account.pf;
        ret.pf_key = account.pf_key;
        ret.token = new Vector<TokenRet>(account.token);
        return account.platform;
    }

    /** true: signs in as the account of the last wake-up; false: keeps the current one. */
    public static boolean WGSwitchUser(boolean switchToLaunchUser) {
        if (wakeup == null) {
            return false;
        }
        WakeupRet w = wakeup;
        wakeup = null;
        if (switchToLaunchUser) {
            LoginRet ret = newAccount(w.platform, w.open_id);
            if (observer != null) {
                observer.OnLoginNotify(ret);
            }
        }
        return true;
    }

    public static void WGQrCodeLogin(c platform) {
        // the code is scanned with the platform app on another device: the same sign-in
        LoginRet ret = newAccount(platform.a(), UUID.randomUUID().toString().replace("-", "").toUpperCase());
        if (observer != null) {
            observer.OnLoginNotify(ret);
        }
    }

    public static boolean WGIsPlatformInstalled(c platform) {
        String pkg = platform == c.ePlatform_Weixin ? AppUtils.wechatPackage
                : platform == c.ePlatform_QQ ? "com.tencent.mobileqq" : null;
        return activity != null && AppUtils.isNonSystemAppInstalled(activity, pkg);
    }

    /**
     * The channel is fixed as empty here; the SDK returns the channel the package was built for.
     */
    public static String WGGetChannelId() {
        return "";
    }

    public static String WGGetRegisterChannelId() {
        return "";
    }

    public static void WGFeedback(String body) {
        Log.d(TAG, "WGFeedback " + body);
        if (observer != null) {
            // The text is only logged and echoed to the observer with the signed-in platform, or
            // 0; the SDK sends it to its feedback service.
            observer.OnFeedbackNotify(account != null ? account.platform : 0, body);
        }
    }

    public static void WGBuglyLog(BuglyLogLevel level, String log) {
        // The line is only written to logcat; the SDK adds it to the log that goes with Bugly
        // crash reports.
        Log.d(TAG, "WGBuglyLog " + level + " " + log);
    }

    // ---- web view, notices, push, events

    public static void WGOpenUrl(String url) {
        WGOpenUrl(url, g.eMSDK_SCREENDIR_SENSOR);
    }

    public static void WGOpenUrl(String url, g screenDir) {
        // The page opens in whatever app handles ACTION_VIEW, and screenDir only shows in the log;
        // the SDK opens its own built-in browser.
        Log.d(TAG, "WGOpenUrl " + url + " " + screenDir);
        if (activity != null) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (RuntimeException e) {
                Log.w(TAG, "no viewer for " + url);
            }
        }
    }

    /** The kept notices for the given language (a notice with an empty scene shows for all). */
    public static Vector<NoticeInfo> WGGetNoticeData(String scene) {
        Vector<NoticeInfo> v = new Vector<NoticeInfo>();
        for (NoticeInfo n : notices) {
            if (n.f.isEmpty() || n.f.equals(scene)) {
                v.add(n);
            }
        }
        return v;
    }

    public static void WGShowNotice(String scene) {
        // Only the count is logged; the SDK shows the notices on screen.
        Log.d(TAG, "WGShowNotice " + scene + ": " + WGGetNoticeData(scene).size() + " notices");
    }

    public static void WGHideScrollNotice() {
        Log.d(TAG, "WGHideScrollNotice");
    }

    public static long WGAddLocalNotification(LocalMessage message) {
        // The message is only kept in memory and logged, never scheduled as a system notification.
        // The id returned is the list size, so after WGClearLocalNotifications the ids start again
        // at 1.
        localMessages.add(message);
        Log.d(TAG, "WGAddLocalNotification " + message);
        return localMessages.size();
    }

    public static void WGClearLocalNotifications() {
        localMessages.clear();
    }

    public static void WGSetPushTag(String tag) {
        // Tags are only kept in this set; the SDK registers them with its push service.
        pushTags.add(tag);
    }

    public static void WGDeletePushTag(String tag) {
        pushTags.remove(tag);
    }

    public static void WGReportEvent(String name, HashMap<String, String> params, boolean isRealTime) {
        // The event is only logged; the SDK reports it to its analytics service.
        Log.d(TAG, "WGReportEvent " + name + " " + params + " realtime=" + isRealTime);
    }

    // ---- share: handed to the installed platform app, which reports success

    private static void shareResult(c platform) {
        // The answer depends only on whether the platform app is installed: every share argument
        // is ignored and nothing is sent, whereas the SDK passes the content to QQ or WeChat.
        ShareRet ret = new ShareRet(WGIsPlatformInstalled(platform) ? 0 : FAIL, platform.a(), "");
        if (observer != null) {
            observer.OnShareNotify(ret);
        }
    }

    public static void WGSendToWeixin(String title, String desc, String mediaTagName, byte[] thumbImgData, int thumbImgDataLen, String messageExt) {
        shareResult(c.ePlatform_Weixin);
    }

    public static void WGSendToWeixinWithPhoto(eWechatScene scene, String mediaTagName, byte[] imgData, int imgDataLen, String messageExt, String messageAction) {
        shareResult(c.ePlatform_Weixin);
    }

    public static void WGSendToWeixinWithMusic(eWechatScene scene, String title, String desc, String musicUrl, String musicDataUrl, String mediaTagName, byte[] imgData, int imgDataLen, String messageExt, String messageAction) {
        shareResult(c.ePlatform_Weixin);
    }

    public static void WGSendToWeixinWithUrl(eWechatScene scene, String title, String desc, String url, String mediaTagName, byte[] thumbImgData, int thumbImgDataLen, String messageExt) {
        shareResult(c.ePlatform_Weixin);
    }

    public static void WGSendToWXGameFriend(String fopenid, String title, String description, String messageExt, String mediaTagName, String thumbMediaId, String msdkExtInfo) {
        shareResult(c.ePlatform_Weixin);
    }

    public static void WGSendToWXGroup(int msgType, int subType, String unionid, String title, String description, String messageExt, String mediaTagName, String imgUrl, String msdkExtInfo) {
        shareResult(c.ePlatform_Weixin);
    }

    public static void WGSendToQQ(eQQScene scene, String title, String desc, String url, String imgUrl, int imgUrlLen) {
        shareResult(c.ePlatform_QQ);
    }

    public static void WGSendToQQWithPhoto(eQQScene scene, String imgFilePath) {
        shareResult(c.ePlatform_QQ);
    }

    public static void WGSendToQQWithMusic(eQQScene scene, String title, String desc, String musicUrl, String musicDataUrl, String imgUrl) {
        shareResult(c.ePlatform_QQ);
    }

    public static void WGSendToQQGameFriend(int act, String fopenid, String title, String summary, String targetUrl, String imgUrl, String previewText, String gameTag, String msdkExtInfo) {
        shareResult(c.ePlatform_QQ);
    }

    public static void WGSendToQQWithRichPhoto(String summary, ArrayList<String> imgFilePaths) {
        shareResult(c.ePlatform_QQ);
    }

    public static void WGSendToQQWithVideo(String summary, String videoPath) {
        shareResult(c.ePlatform_QQ);
    }

    // ---- relations: the signed-in account's own info; no friends are known here

    private static void relation(c platform, int type) {
        NotifyInfo info;
        if (account == null || account.platform != platform.a()) {
            info = new NotifyInfo(FAIL, platform.a(), "not signed in with this platform");
        } else {
            info = new NotifyInfo(0, platform.a(), "");
            // Friend queries (type 1) succeed with empty info, and the own-info query gives only
            // the open id; the SDK fetches profiles and friend lists from the platform.
            info.info = type == 0 ? account.open_id : "";
        }
        info.type = type;
        if (observer != null) {
            observer.OnRelationNotify(info);
        }
    }

    public static void WGQueryWXMyInfo() {
        relation(c.ePlatform_Weixin, 0);
    }

    public static void WGQueryQQMyInfo() {
        relation(c.ePlatform_QQ, 0);
    }

    public static void WGQueryWXGameFriendsInfo() {
        relation(c.ePlatform_Weixin, 1);
    }

    public static void WGQueryQQGameFriendsInfo() {
        relation(c.ePlatform_QQ, 1);
    }

    public static void WGAddGameFriendToQQ(String fopenid, String desc, String message) {
        Log.d(TAG, "WGAddGameFriendToQQ " + fopenid + " " + desc + " " + message);
    }

    // ---- groups, kept here

    private static GroupRet groupRet(boolean ok, c platform) {
        GroupRet ret = new GroupRet(ok ? 0 : FAIL, platform.a(), ok ? "" : "no such group or not signed in");
        ret.errorCode = ok ? 0 : FAIL;
        return ret;
    }

    private static boolean signedIn(c platform) {
        return account != null && account.platform == platform.a();
    }

    public static void WGBindQQGroup(String unionid, String unionName, String zoneid, String signature) {
        boolean ok = signedIn(c.ePlatform_QQ) && signature != null && !signature.isEmpty();
        if (ok) {
            // Groups live only in these maps, built from the arguments plus random keys; the SDK
            // binds and queries them through the platform's server.
            qqGroups.put(unionid, new QQGroupInfo(unionName, "", "1", "2000", account.open_id, unionid, zoneid,
                    account.open_id, UUID.randomUUID().toString(), UUID.randomUUID().toString()));
        }
        if (groupObserver != null) {
            groupObserver.OnBindGroupNotify(groupRet(ok, c.ePlatform_QQ));
        }
    }

    public static void WGQueryQQGroupInfo(String unionid, String zoneid) {
        QQGroupInfo info = qqGroups.get(unionid);
        GroupRet ret = groupRet(info != null && info.zoneid.equals(zoneid), c.ePlatform_QQ);
        if (ret.flag == 0) {
            ret.mQQGroupInfo = info;
        }
        if (groupObserver != null) {
            groupObserver.OnQueryGroupInfoNotify(ret);
        }
    }

    private static QQGroupInfo qqGroupByOpenid(String groupOpenid) {
        for (QQGroupInfo info : qqGroups.values()) {
            if (info.groupOpenid.equals(groupOpenid)) {
                return info;
            }
        }
        return null;
    }

    public static void WGQueryQQGroupKey(String groupOpenid) {
        QQGroupInfo info = qqGroupByOpenid(groupOpenid);
        GroupRet ret = groupRet(info != null, c.ePlatform_QQ);
        if (info != null) {
            ret.mQQGroupInfo = info;
        }
        if (groupObserver != null) {
            groupObserver.OnQueryQQGroupKeyNotify(ret);
        }
    }

    public static void WGUnbindQQGroup(String groupOpenid, String unionid) {
        QQGroupInfo info = qqGroups.get(unionid);
        boolean ok = info != null && info.groupOpenid.equals(groupOpenid);
        if (ok) {
            qqGroups.remove(unionid);
        }
        if (groupObserver != null) {
            groupObserver.OnUnbindGroupNotify(groupRet(ok, c.ePlatform_QQ));
        }
    }

    /** Joining a QQ group happens in the QQ app, which sends no answer. */
    public static void WGJoinQQGroup(String joinGroupKey) {
        Log.d(TAG, "WGJoinQQGroup " + joinGroupKey);
    }

    public static void WGCreateWXGroup(String unionid, String chatRoomName, String chatRoomNickName) {
        boolean ok = signedIn(c.ePlatform_Weixin) && !wxGroups.containsKey(unionid);
        if (ok) {
            Set<String> members = new LinkedHashSet<String>();
            members.add(account.open_id);
            wxGroups.put(unionid, members);
        }
        if (groupObserver != null) {
            groupObserver.OnCreateWXGroupNotify(groupRet(ok, c.ePlatform_Weixin));
        }
    }

    public static void WGJoinWXGroup(String unionid, String chatRoomNickName) {
        Set<String> members = wxGroups.get(unionid);
        boolean ok = members != null && signedIn(c.ePlatform_Weixin);
        if (ok) {
            members.add(account.open_id);
        }
        if (groupObserver != null) {
            groupObserver.OnJoinWXGroupNotify(groupRet(ok, c.ePlatform_Weixin));
        }
    }

    /** Answers which of the comma-separated open ids are in the group. */
    public static void WGQueryWXGroupInfo(String unionid, String openIdList) {
        Set<String> members = wxGroups.get(unionid);
        GroupRet ret = groupRet(members != null, c.ePlatform_Weixin);
        if (members != null) {
            StringBuilder in = new StringBuilder();
            for (String id : openIdList.split(",")) {
                if (members.contains(id)) {
                    in.append(in.length() > 0 ? "," : "").append(id);
                }
            }
            ret.mWXGroupInfo = new WxGroupInfo(in.toString(), String.valueOf(members.size()));
        }
        if (groupObserver != null) {
            groupObserver.OnQueryGroupInfoNotify(ret);
        }
    }
}
