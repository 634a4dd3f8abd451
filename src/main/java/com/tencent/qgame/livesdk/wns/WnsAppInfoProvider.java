/*
 * Supplies the WNS layer with per-request data: a user session from the current account, the
 * command to send, and an app and device info record. Every call builds new objects from current
 * state. getData refreshes the account before reading openid, token, login type and appid from it.
 */
package com.tencent.qgame.livesdk.wns;

import android.os.Build;
import android.text.TextUtils;

import com.tencent.qgame.component.utils.SystemMemory;
import com.tencent.qgame.component.wns.listener.WnsRequestInfo;
import com.tencent.qgame.live.LiveSdkManager;
import com.tencent.qgame.live.presentation.LiveDataManager;
import com.tencent.qgame.live.protocol.QGameSession.SAppInfo;
import com.tencent.qgame.live.protocol.QGameSession.SUidSession;
import com.tencent.qgame.live.util.LiveLog;
import com.tencent.qgame.live.util.LiveMonitor;
import com.tencent.qgame.livesdk.live_media.LiveBroadcastManager;
import com.tencent.qgame.livesdk.webview.AccountManager;

import java.util.HashMap;
import java.util.Map;

public class WnsAppInfoProvider implements WnsRequestInfo {

    @Override
    public Object getData() {

        AccountManager.getInstance().refreshAccount();

        final SUidSession uidSession = new SUidSession();
        // uid falls back to 0 when no user profile is loaded.
        uidSession.uid = LiveDataManager.getInstance().mUserProfile != null ? LiveDataManager.getInstance().mUserProfile.uid : 0L;
        uidSession.openid = AccountManager.getInstance().getOpenId();
        uidSession.access_token = AccountManager.getInstance().getAccessToken();
        uidSession.login_type = AccountManager.getInstance().getLoginType();
        uidSession.appid = AccountManager.getInstance().getAppId();
        uidSession.user_type = 4;
        return uidSession;
    }

    @Override
    public String getHeader(String s) {

        // Only the report request name maps to the separate report command; any other name,
        // including null or empty, gets the general WNS command.
        if (!TextUtils.isEmpty(s) && s.equals("pgg_qcloud_live_manage_mt_svr.report")) {
            return LiveSdkManager.getInstance().getReportCmd();
        } else {
            return LiveSdkManager.getInstance().getWnsCmd();
        }
    }

    @Override
    public Map<String, String> getHeaders() {
        return null;
    }

    @Override
    public Object getDataByKey(String s) {

        SAppInfo appInfo = new SAppInfo();
        appInfo.version_code = 1;
        appInfo.version_name = "1.6.0";
        appInfo.platform = 1;
        appInfo.imei = SystemMemory.getImei(LiveSdkManager.getInstance().getApplication());
        appInfo.terminal_type = 1;
        appInfo.egame_id = LiveBroadcastManager.getInstance().getCurrentGameId();
        appInfo.ext_info = new HashMap<>();
        // Heap figures are read at call time in bytes, so each request carries the memory state of
        // that moment.
        appInfo.ext_info.put("max_heap", String.valueOf(Runtime.getRuntime().maxMemory()));
        appInfo.ext_info.put("free_heap", String.valueOf(Runtime.getRuntime().freeMemory()));
        appInfo.ext_info.put("osVersion", Build.VERSION.SDK);
        appInfo.ext_info.put("brand", Build.BRAND);
        appInfo.ext_info.put("model", Build.MODEL);

        // Only the live_end request gets the monitor statistics string attached, after which it is
        // cleared through LiveMonitor; a null string adds nothing.
        if (!TextUtils.isEmpty(s) && s.equals("pgg_qcloud_live_on_off_svr.live_end")) {
            String endExtInfo = LiveMonitor.getInstance().getStatString();
            if (endExtInfo != null) {
                LiveLog.d("live extInfo=", endExtInfo);
                appInfo.ext_info.put("end_stat", endExtInfo);
                LiveMonitor.getInstance().clearStatString();
            }
        }

        return appInfo;
    }
}
