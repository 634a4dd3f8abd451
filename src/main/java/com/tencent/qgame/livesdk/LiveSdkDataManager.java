/*
 * Fetches a URL configuration and builds page addresses from it. updateUrlConfig fetches the
 * configuration JSON with Volley and stores the raw text in a SharedPreferences file named per
 * egame id. The getters read that stored JSON back and build page URLs from it. They take the host
 * from "domain" ("release" in public builds, "debug" otherwise) and fill placeholders in a "page"
 * template. If no config is stored, or any needed key is missing, each getter falls back to the
 * format templates in LiveSdkConstants. All paths need LiveSdkManager to already hold the
 * Application.
 */
package com.tencent.qgame.livesdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.tencent.qgame.live.LiveSdkManager;
import com.tencent.qgame.live.presentation.LiveDataManager;
import com.tencent.qgame.live.util.LiveLog;

import org.json.JSONObject;

public class LiveSdkDataManager {

    public static final String TAG = "LiveSdkDataManager";

    private static LiveSdkDataManager instance;


    /**
     * Lazily creates the single instance under the class lock; every call takes the lock, even
     * after creation.
     */
    public static LiveSdkDataManager getInstance() {
        synchronized (LiveSdkDataManager.class) {
            if (instance == null) {
                instance = new LiveSdkDataManager();
            }
            return instance;
        }
    }

    /**
     * 更新url配置
     */
    public void updateUrlConfig(final String egameId) {
        // The three-argument JsonObjectRequest constructor issues a GET, and the response is
        // parsed as a JSON object before reaching the listener.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(LiveSdkConstants.SDK_CONFIG_URL,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The response is stored without checking its structure, replacing any
                        // earlier config for this egame id; the getters detect missing keys later.
                        if (response != null) {
                            LiveLog.d(TAG, "updateUrlConfig " + response.toString());
                            SharedPreferences pref = LiveSdkManager.getInstance().getApplication()
                                    .getSharedPreferences(LiveSdkConstants.URL_CONFIG_PREFS_NAME + egameId, Context.MODE_PRIVATE);
                            SharedPreferences.Editor edit = pref.edit();
                            edit.putString(LiveSdkConstants.URL_CONFIG_JSON_KEY, response.toString());
                            // commit writes synchronously, so the new config is on disk before the
                            // callback returns.
                            edit.commit();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure nothing is written, so a previously stored config remains in
                        // use.
                        LiveLog.e(TAG, "updateUrlConfig error!");
                    }
                });

        LiveDataManager.getInstance().getVolleyRequestQueue().add(jsonObjectRequest);
    }


    /**
     * Returns null when nothing is stored for this egame id or the stored text is not valid JSON;
     * callers treat both as "use defaults".
     */
    public JSONObject getUrlConfig(String egameId) {
        SharedPreferences prefs = LiveSdkManager.getInstance().getApplication().getSharedPreferences(
                LiveSdkConstants.URL_CONFIG_PREFS_NAME + egameId, Context.MODE_PRIVATE);
        String urlConfigStr = prefs.getString(LiveSdkConstants.URL_CONFIG_JSON_KEY, "");

        if (!TextUtils.isEmpty(urlConfigStr)) {
            try {
                return new JSONObject(urlConfigStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    public String getLiveHallUrl(String egameId) {
        String hallUrl = null;
        JSONObject jsonObject = getUrlConfig(egameId);
        if (jsonObject != null) {
            try {
                // getJSONObject and getString throw JSONException on a missing key. The catch
                // below then leaves hallUrl null and the default is used. For example, a debug
                // build whose config has only a "release" domain falls back to HALL_TEST_URL.
                JSONObject domainJson = jsonObject.getJSONObject("domain");
                String domain = LiveSdkManager.IS_PUBLIC_VERSION ?
                        domainJson.getString("release") : domainJson.getString("debug");

                JSONObject pageJson = jsonObject.getJSONObject("page");
                hallUrl = pageJson.getString("index").replace("{domain}", domain).replace("{egameid}", egameId);

                LiveLog.d(TAG, "getLiveHallUrl form sp");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Reached when there is no stored config or the catch above fired partway; any partial
        // result was never assigned.
        if (hallUrl == null) {
            if (LiveSdkManager.IS_PUBLIC_VERSION) {
                hallUrl = String.format(LiveSdkConstants.HALL_URL, egameId);
            } else {
                hallUrl = String.format(LiveSdkConstants.HALL_TEST_URL, egameId);
            }
            LiveLog.d(TAG, "default getLiveHallUrl");
        }

        return hallUrl;
    }

    /**
     * @param isSmallWindow 是否小窗模式
     */
    public String getLiveRoomUrl(String egameId, String anchorId, boolean isSmallWindow) {
        String roomUrl = null;
        JSONObject jsonObject = getUrlConfig(egameId);
        if (jsonObject != null) {
            try {
                JSONObject domainJson = jsonObject.getJSONObject("domain");
                String domain = LiveSdkManager.IS_PUBLIC_VERSION ?
                        domainJson.getString("release") : domainJson.getString("debug");

                JSONObject pageJson = jsonObject.getJSONObject("page");
                roomUrl = pageJson.getString("live").replace("{domain}", domain)
                        .replace("{anchorid}", anchorId)
                        .replace("{egameid}", egameId);

                // The flag is appended with "&", so the template is expected to already carry a
                // query string, as both defaults do.
                if (roomUrl != null && isSmallWindow) {
                    roomUrl = roomUrl + "&smallwindow=1";
                }

                LiveLog.d(TAG, "getLiveHoomUrl form sp");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (roomUrl == null) {
            if (LiveSdkManager.IS_PUBLIC_VERSION) {
                // Arguments go in LIVE_URL order, anchor id then egame id; swapping them would put
                // the ids into the wrong parameters.
                roomUrl = String.format(LiveSdkConstants.LIVE_URL, anchorId, egameId);
            } else {
                roomUrl = String.format(LiveSdkConstants.LIVE_TEST_URL, anchorId, egameId);
            }
            if (roomUrl != null && isSmallWindow) {
                roomUrl = roomUrl + "&smallwindow=1";
            }

            LiveLog.d(TAG, "default getLiveHoomUrl");
        }

        return roomUrl;
    }

    public String getLiveStopUrl(String egameId, String pid) {
        String stopUrl = null;
        JSONObject jsonObject = getUrlConfig(egameId);
        if (jsonObject != null) {
            try{
                JSONObject domainJson = jsonObject.getJSONObject("domain");
                String domain = LiveSdkManager.IS_PUBLIC_VERSION ?
                        domainJson.getString("release") : domainJson.getString("debug");

                JSONObject pageJson = jsonObject.getJSONObject("page");
                // Uses the "livestatus" page template and fills {pid} as well as the domain and
                // egame id.
                stopUrl = pageJson.getString("livestatus").replace("{domain}", domain)
                        .replace("{pid}", pid)
                        .replace("{egameid}", egameId);

                LiveLog.d(TAG, "getLiveStopUrl form sp");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Unlike the room URL, no extra flag is added on this fallback path.
        if (stopUrl == null) {
            if (LiveSdkManager.IS_PUBLIC_VERSION) {
                stopUrl = String.format(LiveSdkConstants.LIVE_STATUS_URL, pid, egameId);
            } else {
                stopUrl = String.format(LiveSdkConstants.LIVE_STATUS_TEST_URL, pid, egameId);

            }

            LiveLog.d(TAG, "default getLiveStopUrl");
        }

        return stopUrl;
    }
}
