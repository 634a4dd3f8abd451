/*
 * Decides whether the device's network counts as outside China by having a random host name looked
 * up, then asking a query service about the resolvers recorded for it. A first GET to a random
 * subdomain (request id 2019) makes the lookup happen. A 200 reply with a body triggers a POST
 * carrying that host name (request id 2020). The localDns entries in that reply set the
 * ChinaNetFlag singleton and may send a ForeignNetReq stat. The two steps share the tmpHost field,
 * so queryNetDns must follow sendFirstProbe, and a second probe started before the first finishes
 * replaces the name the query asks about.
 */
package com.tencent.msdk.report;

import com.tencent.msdk.communicator.HttpCallback;
import com.tencent.msdk.communicator.HttpRequest;
import com.tencent.msdk.switcher.ChinaNetFlag;
import com.tencent.msdk.util.Logger;
import com.tencent.msdk.util.StringUtils;

import java.util.HashMap;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForeignNetDetector implements HttpCallback {

    private static final String DNS_QUERY_URL = "http://aq.msdk.qq.com/mobileassist/getdns";

    /**
     * Created lazily by getInstance with double-checked locking; volatile keeps another thread
     * from seeing a half-built instance.
     */
    private static volatile ForeignNetDetector instance = null;

    public static ForeignNetDetector getInstance() {
        if (instance == null) {
            synchronized (ForeignNetDetector.class) {
                if (instance == null) {
                    instance = new ForeignNetDetector();
                }
            }
        }
        return instance;
    }

    /**
     * Random label of the latest probe. sendFirstProbe sets it, and queryNetDns reads it back with
     * the same fixed domain suffix.
     */
    private String tmpHost;

    private static String randomToken() {
        // A UUID string without its four dashes leaves 32 hex characters, giving each probe a new
        // label.
        UUID id = UUID.randomUUID();
        return id.toString().replace("-", "");
    }

    public static void queryFirstForeignNet() {
        Logger.debug("foreignet queryFirstForeignNet...");
        ForeignNetDetector.getInstance().sendFirstProbe();
    }

    public void sendFirstProbe() {
        tmpHost = randomToken();
        String urlStr = "http://" + tmpHost + ".iegsk.imtmp.net/s";
        Logger.debug("foreignet " + urlStr);
        HttpRequest httpReq = new HttpRequest(this);
        // Request id 2019 marks this GET so onResponse can tell the probe reply from the query
        // reply.
        httpReq
                .get(urlStr,
                        2019);
    }

    public void queryNetDns() {
        Logger.debug("foreignet queryNetDns...");
        JSONObject reqBody = new JSONObject();
        try {
            // Sends the full probed host name, the label plus the same suffix used in
            // sendFirstProbe.
            reqBody.put("tmpDns", tmpHost + ".iegsk.imtmp.net");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequest httpReq = new HttpRequest(this);
        // Request id 2020 routes the reply into the localDns parsing branch of onResponse.
        httpReq.post(DNS_QUERY_URL,
                reqBody.toString(), 2020);
    }

    @Override
    public void onResponse(String response, int httpStatusCode, int requestId) {
        // The probe's body is not logged; only the query reply's content is.
        if (2019 == requestId) {
            Logger.debug("foreignet state:" + httpStatusCode + ",what:"
                    + requestId + ",content:not null");
        } else {
            Logger.debug("foreignet state:" + httpStatusCode + ",what:"
                    + requestId + ",content:" + response);
        }

        // Only a successful probe with a non-empty body starts the query. Any other status, or an
        // empty query reply, ends the chain here with the flag unchanged.
        if (2019 == requestId && httpStatusCode == 200
                && !StringUtils.isEmpty(response)) {
            queryNetDns();
        } else if (2020 == requestId && !StringUtils.isEmpty(response)) {
            try {
                JSONObject jsonRsp = new JSONObject(response);
                if (jsonRsp.has("ret")) {
                    int ret = jsonRsp.getInt("ret");
                    // A non-zero ret, or a missing data or localDns key, leaves the flag
                    // untouched.
                    if (ret == 0) {
                        if (jsonRsp.has("data")) {
                            JSONObject jsonData = jsonRsp.getJSONObject("data");
                            if (jsonData.has("localDns")) {
                                JSONArray dnsArr = jsonData
                                        .getJSONArray("localDns");
                                // Every entry that has a country sets the flag in turn, so with
                                // several entries the last one decides. For example, an exact
                                // China entry followed by a foreign entry ends with
                                // setForeignNet(true) and one report, for the foreign one.
                                for (int index = 0; index < dnsArr.length(); index++) {
                                    JSONObject dnsObj = dnsArr
                                            .getJSONObject(index);
                                    if (dnsObj != null) {
                                        if (dnsObj.has("country")) {
                                            String country = dnsObj.getString("country");
                                            if (null == country) {
                                                ChinaNetFlag.getInstance().setForeignNet(false);
                                                return;
                                            }
                                            country = country.trim();
                                            // Matched by substring, so any country text containing
                                            // the Chinese name for China counts as in-China. Only
                                            // names with extra text around it are reported; an
                                            // exact match sends no stat.
                                            if (country.contains("中国")) {
                                                Logger.debug("foreignet judge in china net");
                                                ChinaNetFlag.getInstance().setForeignNet(false);
                                                if (!country.equals("中国")) {
                                                    HashMap<String, String> params = new HashMap<String, String>();
                                                    params.put("country",
                                                            country);
                                                    StatReporter
                                                            .getInstance()
                                                            .report("ForeignNetReq",
                                                                    params, true);
                                                }
                                            } else {
                                                Logger.debug("foreignet judge not in china net");
                                                // Any country text without that substring, including
                                                // an empty string after trim, marks the network
                                                // foreign and reports the country.
                                                ChinaNetFlag.getInstance().setForeignNet(true);
                                                HashMap<String, String> params = new HashMap<String, String>();
                                                params.put("country", country);
                                                StatReporter.getInstance()
                                                        .report("ForeignNetReq",
                                                                params, true);
                                            }
                                        }

                                    }
                                }
                            }
                        }
                    }

                }
            } catch (JSONException e) {
                // Malformed JSON or a wrongly typed field stops the rest of the loop; flags
                // already set by earlier entries stay set.
                Logger.error("foreignet jsonException" + e.getMessage());
            }
        }
    }

    @Override
    public void onError(String response, int httpStatusCode, int requestId) {
        // Errors are only logged; there is no retry, so ChinaNetFlag keeps whatever value it had.
        Logger.debug("foreignet state:" + httpStatusCode + ",what:" + requestId
                + ",content:" + response);
    }
}
