/*
 * Implements ILiveReport. It stamps product, error and performance records with app version,
 * current game id, account and live-session data, then passes them to ReportUtil. Each of those
 * three methods first calls isReportAllowed, which samples users by matching the end of their uid
 * against a string from the per-game UserConfig. cgiReport works separately: it packs a list of
 * strings into a JSON request and queues it on the shared Volley queue, building the URL in one
 * static buffer that it clears on every call. All state comes from the LiveDataManager,
 * LiveBroadcastManager and AccountManager singletons.
 */
package com.tencent.qgame.livesdk.util;

import android.os.Build;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.tencent.qgame.component.net.CgiRequest;
import com.tencent.qgame.component.net.StringResponseListener;
import com.tencent.qgame.component.utils.CollectionUtils;
import com.tencent.qgame.live.LiveSdkManager;
import com.tencent.qgame.live.data.model.UserConfig;
import com.tencent.qgame.live.presentation.LiveDataManager;
import com.tencent.qgame.live.report.ErrorFields;
import com.tencent.qgame.live.report.ILiveReport;
import com.tencent.qgame.live.report.PerformanceFields;
import com.tencent.qgame.live.report.ReportFields;
import com.tencent.qgame.live.report.ReportUtil;
import com.tencent.qgame.live.util.LiveLog;
import com.tencent.qgame.livesdk.live_media.LiveBroadcastManager;
import com.tencent.qgame.livesdk.webview.AccountManager;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveSdkReportUtils implements ILiveReport {

    private static final String TAG = "LiveSdkReportUtils";

    //1产品上报 2错误上报 3性能上报
    private static final int TYPE_PRODUCT = 1;
    /**
     * Each type code selects a different sampling field of UserConfig in isReportAllowed.
     */
    private static final int TYPE_ERROR = 2;
    private static final int TYPE_PERFORMANCE = 3;

    /**
     * The %s is filled with a host chosen by LiveSdkManager.IS_PUBLIC_VERSION. The trailing ? lets
     * parameters follow directly.
     */
    private static final String CGI_URL_FORMAT = "https://%s/cgi-bin/pgg_kit_async_fcgi?";
    /**
     * The %s receives the URL-encoded JSON array of report strings, placed as the value of
     * "report".
     */
    public static final String REPORT_TEMPLATE = "{\"key\":{\"param\":{\"report\":%s},\"module\":\"pgg_qcloud_live_manage_mt_svr\",\"method\":\"report\"}}";

    /**
     * One static buffer serves every cgiReport call. It is emptied before each URL is built so
     * earlier URLs do not leak into the next.
     */
    private static StringBuffer urlBuffer = new StringBuffer(64);

    @Override
    public void reportEvent(ReportFields reportFields) {
        // Null input or a failed sampling check drops the event silently.
        if (reportFields != null && isReportAllowed(TYPE_PRODUCT)) {
            LiveLog.d(TAG, "reportEvent");
            reportFields.setAppVersion("1.6.0");
            reportFields.setLoginType(AccountManager.getInstance().getLoginType());
            reportFields.gameId = LiveBroadcastManager.getInstance().getCurrentGameId();
            // Writes extras slots 0, 4 and 5, so the array must have at least six entries. Slots 4
            // and 5 keep their previous contents when profile or live info is missing.
            reportFields.extras[0] = String.valueOf(LiveSdkManager.IS_PUBLIC_VERSION ? 1 : 0);//是否为公共sdk
            if (LiveDataManager.getInstance().mUserProfile != null) {
                // Uid goes in as a decimal string, the same form isReportAllowed compares against.
                reportFields.extras[4] = String.valueOf(LiveDataManager.getInstance().mUserProfile.uid);//用户UID
            }
            if (LiveDataManager.getInstance().mCurrentLiveInfo != null) {
                reportFields.extras[5] = String.valueOf(LiveDataManager.getInstance().mCurrentLiveInfo.pid);
            }
            ReportUtil.reportEvent(reportFields);
        }
    }

    @Override
    public void reportErrorMessage(ErrorFields errorFields) {
        if (errorFields != null && isReportAllowed(TYPE_ERROR)) {
            LiveLog.d(TAG, "reportErrorMessage");
            errorFields.appVersion = "1.6.0";
            errorFields.gameId = LiveBroadcastManager.getInstance().getCurrentGameId();
            // pid, sid and push_url each fall back to "" when there is no current live session.
            // getCurrentLiveInfo is called twice per field.
            errorFields.pid = LiveDataManager.getInstance().getCurrentLiveInfo() != null ? LiveDataManager.getInstance().getCurrentLiveInfo().pid : "";
            errorFields.sid = LiveDataManager.getInstance().getCurrentLiveInfo() != null ? LiveDataManager.getInstance().getCurrentLiveInfo().sid : "";
            errorFields.push_url = LiveDataManager.getInstance().getCurrentLiveInfo() != null ? LiveDataManager.getInstance().getCurrentLiveInfo().pushUrl : "";
            errorFields.uid = LiveDataManager.getInstance().mUserProfile != null ? String.valueOf(LiveDataManager.getInstance().mUserProfile.uid) : "";
            errorFields.loginType = AccountManager.getInstance().getLoginType();
            errorFields.openId = AccountManager.getInstance().getOpenId();
            errorFields.flagType = "2";
            // Replaces a null error message with "", so downstream code never sees null here.
            errorFields.errorMsg = TextUtils.isEmpty(errorFields.errorMsg) ? "" : errorFields.errorMsg;
            // Writes extras slots 8 and 9, so the array needs at least ten entries.
            errorFields.extras[8] = Build.FINGERPRINT;//手机系统版本fingerprint
            errorFields.extras[9] = Build.VERSION.SDK;//手机系统Android版本
            ReportUtil.reportErrorMessage(errorFields);
        }
    }

    @Override
    public void reportPerformanceMessage(PerformanceFields performanceFields) {
        if (performanceFields != null && isReportAllowed(TYPE_PERFORMANCE)) {
            LiveLog.d(TAG, "reportPerformanceMessage");
            performanceFields.appVersion = "1.6.0";
            performanceFields.gameId = LiveBroadcastManager.getInstance().getCurrentGameId();
            // Performance records carry flag type "4" and error records "2". Product events set
            // none here.
            performanceFields.flagType = "4";
            // Slot 0 holds the uid, or "" when no profile is loaded.
            performanceFields.extras[0] = LiveDataManager.getInstance().mUserProfile != null ? String.valueOf(LiveDataManager.getInstance().mUserProfile.uid) : "";
            ReportUtil.reportPerformanceMessage(performanceFields);
        }
    }

    /**
     * reportType=1产品上报 reportType=2错误上报 reportType=3性能上报
     */
    private static boolean isReportAllowed(int reportType) {
        // Config is looked up by the current game id. A null config leaves matchString empty.
        UserConfig config = LiveDataManager.getInstance().getUserConfigInfo(LiveBroadcastManager.getInstance().getCurrentGameId());
        String matchString = "";
        if (config != null) {
            switch (reportType) {
                case TYPE_PRODUCT:
                    matchString = config.productRandomNum;
                    break;
                case TYPE_ERROR:
                    matchString = config.errorRandomNum;
                    break;
                case TYPE_PERFORMANCE:
                    matchString = config.performanceRandomNum;
                    break;
                default:
                    break;
            }
        }

        // Reporting defaults to allowed. Only a non-empty match string can block it.
        boolean isReportAllowed = true;
        // An empty or missing match string, including a missing config or an unknown type, lets
        // every report through.
        if (TextUtils.isEmpty(matchString)) {
            LiveLog.d(TAG, "match string is empty");
        } else {
            if (LiveDataManager.getInstance().mUserProfile == null) {
                // With a match string set but no user profile, the report is blocked because there
                // is no uid to test.
                isReportAllowed = false;
            } else {
                // Suffix sampling: matchString "7" passes uid 1207 and blocks 1208. "07" passes
                // only uids ending in 07.
                isReportAllowed = String.valueOf(LiveDataManager.getInstance().mUserProfile.uid).endsWith(matchString);
            }
        }
        return isReportAllowed;
    }

    @Override
    public void cgiReport(ArrayList<String> list) {
        // A null or empty list returns at once and sends nothing.
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        JSONArray jsonData = new JSONArray();
        for (String str : list) {
            jsonData.put(str);
        }

        try {
            StringBuilder builder = new StringBuilder();
            // Builds a semicolon-separated key=value string of account fields, passed as the
            // CgiRequest's last argument. pgg_user_type is always 4 here.
            builder.append("pgg_openid=").append(AccountManager.getInstance().getOpenId());
            builder.append(";pgg_access_token=").append(AccountManager.getInstance().getAccessToken());
            builder.append(";pgg_type=").append(AccountManager.getInstance().getLoginType());
            builder.append(";pgg_user_type=").append(4);
            builder.append(";pgg_appid=").append(AccountManager.getInstance().getAppId());
            // Falls back to uid 0 when no profile is loaded.
            builder.append(";pgg_uid=").append(LiveDataManager.getInstance().mUserProfile != null ? LiveDataManager.getInstance().mUserProfile.uid : 0L);
            //reset
            urlBuffer.delete(0, urlBuffer.length());
            String url = String.format(CGI_URL_FORMAT, LiveSdkManager.IS_PUBLIC_VERSION ? "live.example" : "live-test.example");
            // Only the JSON array is URL-encoded. The template around it is inserted into the URL
            // as written.
            String params = String.format(REPORT_TEMPLATE, URLEncoder.encode(jsonData.toString(), "UTF-8"));
            // Query layout is the base URL, then param=<wrapped report>, then &app_info=<JSON from
            // getAppInfo>.
            urlBuffer.append(url).append("param=").append(params).
                    append("&app_info=").append(getAppInfo());
            // Failures are only logged and a success response is ignored, so callers get no result
            // from this method.
            CgiRequest request = new CgiRequest(urlBuffer.toString(), null, new StringResponseListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    LiveLog.d(TAG, "cgi report error");
                }

                @Override
                public void onSuccess(String data) {

                }
            }, builder.toString());
            // Queuing is asynchronous; the method returns before any response.
            LiveDataManager.getInstance().getVolleyRequestQueue().add(request);
        } catch (Exception e) {
            // Any exception, such as from encoding or request setup, is logged and no request is
            // queued.
            LiveLog.d(TAG, "cgi report error", e.getMessage());
        }

    }

    /**
     * Builds the app_info JSON with fixed version and platform values plus the current game id.
     */
    private static String getAppInfo() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("version_code", 1);
            jsonObject.put("version_name", "1.6.0");
            jsonObject.put("platform", 1);
            jsonObject.put("terminal_type", 1);
            jsonObject.put("egame_id", LiveBroadcastManager.getInstance().getCurrentGameId());
            jsonObject.put("ext_info", new JSONObject());
        } catch (Exception e) {
            // A failed put is logged, and the JSON built so far is still returned.
            LiveLog.d(TAG, "getAppInfo error=", e.getMessage());
        }
        return jsonObject.toString();
    }
}
