/*
 * Turns outcomes of SDK network requests into StatReporter events keyed by a request-head name.
 * reportSuccess and reportFailure act only for heads in REPORTED_REQUESTS. reportSuccess trims the
 * response to a per-head list of JSON fields before sending, while reportFailure sends the raw
 * response plus the current network type. reportRequest, independent of that set, sends a filtered
 * copy of the outgoing request body for any head it has a field list for. The network type comes
 * from the active ConnectivityManager network and is mapped to wifi, 2G, 3G, 4G, unknown or nonet.
 */
package com.tencent.msdk.report;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.tencent.msdk.MsdkCore;
import com.tencent.msdk.request.json.JsonRequestObject;
import com.tencent.msdk.util.StringUtils;

import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * MSDK的所有接口对接统计接口
 * 
 */
public class NetReporter {
       
    /**
     * Whitelist shared by reportSuccess and reportFailure; it is filled once in the static block
     * and only read afterwards.
     */
    private static final HashSet<String> REPORTED_REQUESTS = new HashSet<String>();
    /**
     * Reported as the network type when no active network is found.
     */
    private static final String NOT_A_MEMBER = "nonet";
    private static final String NET_UNKNOWN = "unknown";

    private static final String NET_2G = "2G";
    private static final String NET_3G = "3G";
    private static final String NET_4G = "4G";
    private static final String NET_WIFI = "wifi";
    
    static {
        REPORTED_REQUESTS.add("QueryQQFriends");
        REPORTED_REQUESTS.add("QueryQQUserInfo");
        REPORTED_REQUESTS.add("ShareToQQ");
        REPORTED_REQUESTS.add("QueryNearbyPlayer");
        REPORTED_REQUESTS.add("GetLocationInfo");
        REPORTED_REQUESTS.add("CleanLocation");

        REPORTED_REQUESTS.add("QueryWXFriends");
        REPORTED_REQUESTS.add("QueryWXUserInfo");
        REPORTED_REQUESTS.add("SendMessageToWechatGameCenter");
        REPORTED_REQUESTS.add("ShareToWX");

        REPORTED_REQUESTS.add("WxRequestMng");
        REPORTED_REQUESTS.add("PfKeyRequestMng");
        REPORTED_REQUESTS.add("QQA8RequestMng");
    }

    public static void reportSuccess(String reqHead, String rsp, int ret,
            Integer tag) {
        // Heads outside the whitelist produce no event at all.
        if (!REPORTED_REQUESTS.contains(reqHead)){
            return;
        }

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("result", "success");
        
        // Left empty, the set means no filtering: filterJsonString then returns rsp unchanged.
        HashSet<String> needed = new HashSet<String>();
        if ("PfKeyRequestMng".equals(reqHead)) {
            needed.add("ret");
            needed.add("msg");
            needed.add("pf");
            needed.add("pfKey");
        } else if ("WxRequestMng".equals(reqHead)) {
            // Only this head also carries the code held by StatReporter, read at the moment the
            // success is reported.
            params.put("wxcode", StatReporter.getInstance().getWxCode());
            needed.add("ret");
            needed.add("msg");
            needed.add("pf");
            needed.add("pfKey");
            needed.add("accessToken");
        } else if("QQA8RequestMng".equals(reqHead)){
        	// no field filter: the whole response is kept
        }else if ("QueryQQFriends".equals(reqHead)) {
            needed.add("ret");
            needed.add("msg");
        } else if ("QueryQQUserInfo".equals(reqHead)) {
            needed.add("ret");
            needed.add("msg");
        } else if ("ShareToQQ".equals(reqHead)) {
            needed.add("ret");
            needed.add("msg");
            needed.add("err_type");
        } else if ("Feedback".equals(reqHead)) {
            needed.add("ret");
            needed.add("msg");
        } else if ("QueryNearbyPlayer".equals(reqHead)) {
            needed.add("ret");
            needed.add("msg");
        } else if ("GetLocationInfo".equals(reqHead)) {
            needed.add("ret");
            needed.add("msg");
        } else if ("CleanLocation".equals(reqHead)) {
            needed.add("ret");
            needed.add("msg");
        }else if ("QueryWXFriends".equals(reqHead)) {
            needed.add("ret");
            needed.add("msg");
        }else if ("QueryWXUserInfo".equals(reqHead)) {
            needed.add("ret");
            needed.add("msg");
        }else if ("SendMessageToWechatGameCenter".equals(reqHead)) {
            needed.add("ret");
            needed.add("msg");
            needed.add("msdkExtInfo");
        }else if ("ShareToWX".equals(reqHead)) {
            needed.add("ret");
            needed.add("msg");
        }else if ("NoticeMsgMng".equals(reqHead)) {
            needed.add("ret");
            needed.add("msg");
            needed.add("rptType");
        }else if ("ADReqManage".equals(reqHead)) {
            needed.add("ret");
            needed.add("msg");
            needed.add("rptType");
            needed.add("adPosList");
        }
        // For example, ShareToQQ with rsp {"ret":0,"msg":"ok","extra":1} keeps only ret, msg and
        // err_type where present, dropping extra. If rsp fails to parse, the original text is
        // sent.
        String r = filterJsonString(rsp, needed);
        params.put("net", r);
        
        // sCode is the numeric result and key the caller's tag; a null tag is sent as the text
        // "null".
        params.put("sCode", "" + ret);
        params.put("key", "" + tag);
        // Unlike reportFailure, success events carry no current network type.
        StatReporter.getInstance().report(reqHead, params, false);
    }
    
    private static String netTypeOf(NetworkInfo network) {
        if (network == null) {
            return NOT_A_MEMBER; // no connection found
        }

        String value;
        // Called only for mobile networks; the subtype groups radio technologies by generation,
        // e.g. EDGE gives 2G, HSPAP gives 3G and LTE gives 4G.
        switch (network.getSubtype()) {
        // unknown
        case TelephonyManager.NETWORK_TYPE_UNKNOWN:
            value = NET_UNKNOWN;
            break;
        // 2G
        case TelephonyManager.NETWORK_TYPE_1xRTT:
        case TelephonyManager.NETWORK_TYPE_CDMA:
        case TelephonyManager.NETWORK_TYPE_EDGE:
        case TelephonyManager.NETWORK_TYPE_IDEN:
        case TelephonyManager.NETWORK_TYPE_GPRS:
        	value = NET_2G;
            break;
        // 3G
        case TelephonyManager.NETWORK_TYPE_EVDO_0:
        case TelephonyManager.NETWORK_TYPE_EVDO_A:
        case TelephonyManager.NETWORK_TYPE_HSDPA:
        case TelephonyManager.NETWORK_TYPE_HSPA:
        case TelephonyManager.NETWORK_TYPE_HSUPA:
        case TelephonyManager.NETWORK_TYPE_UMTS:
        case TelephonyManager.NETWORK_TYPE_EHRPD:
        case TelephonyManager.NETWORK_TYPE_EVDO_B:
        case TelephonyManager.NETWORK_TYPE_HSPAP:
            value = NET_3G;
            break;
        // 4G
        case TelephonyManager.NETWORK_TYPE_LTE:
            value = NET_4G;
            break;
        // unknown
        default:
            // Any subtype constant not listed above falls back to unknown.
            value = NET_UNKNOWN;
        }
        return value;
    }

    private static String currentNetType() {
        String type = NET_UNKNOWN;
        Context ctx = MsdkCore.getInstance().getAppContext();
        // Without an app context the type stays unknown rather than nonet.
        if (ctx == null) {
            return type;
        }

        ConnectivityManager connectivityManager = (ConnectivityManager) ctx
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, and that is reported as
        // nonet.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null) {
            type = NOT_A_MEMBER;
        } else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            type = NET_WIFI;
        } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            type = netTypeOf(networkInfo);
        } else {
            // Transports other than wifi and mobile, such as Ethernet, are reported as unknown.
            type = NET_UNKNOWN;
        }
        return type;
    }

    public static void putNetType(HashMap<String, String> params) {
        // Stored under currnet, overwriting any earlier value for that key in params.
        params.put("currnet", currentNetType());
    }
    
    public static void reportFailure(String reqHead, String rsp, int ret,
            Integer tag) {
    	if (!REPORTED_REQUESTS.contains(reqHead)) {
            return;
        }
    	HashMap<String, String> params = new HashMap<String, String>();
        params.put("result", "fail");
        // The response is sent whole here, with no field filtering.
        params.put("net", rsp);
        params.put("sCode", "" + ret);
        params.put("key", "" + tag);
        putNetType(params);
        StatReporter.getInstance().report(reqHead, params, false);
   }
    
    public static String filterJsonString(String json,
            HashSet<String> field) {
        // A null input, or a null or empty field set, returns json as given, so the caller gets
        // the full text.
        if (json == null || field==null || field.size()==0) {
            return json;
        }
        try {
            JsonRequestObject obj = new JsonRequestObject(json);
            
            JSONObject newObj = new JSONObject();
            for (String key : field) {
                if (obj.has(key)) {
                	// Only listed keys present in the response are copied, each stored as a
                	// string.
                	String value = obj.getString(key);
                    if(value!=null){
                    	newObj.put(key,value);
                    } 
                }
            }

            // Assigned only after every key is copied, so on JSONException the original string is
            // returned.
            json = newObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static String filterJson(JSONObject obj,
            HashSet<String> field) {
        // Unlike filterJsonString, null input or no fields gives an empty string, and a failure
        // part-way also returns empty rather than a partial result.
        if (obj == null || field==null || field.size()==0) {
            return "";
        }
        JSONObject newObj = new JSONObject();
        try {
            for (String key : field) {
                if (obj.has(key)) {
                	// JSONObject.getString turns non-string values into text, so platform 1 is
                	// copied as "1".
                	String value = obj.getString(key);
                    if(value!=null){
                    	newObj.put(key,value);
                    } 
                }
            }
            return newObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }
    
    /**
     * Sends the request side of a call as stat req, with a body holding only the listed fields of
     * params; for example, ShareToWX keeps accessToken and fopenid. extParams is attached as
     * extras only when it is non-empty.
     */
    public static void reportRequest(String reqHead, JSONObject params,
            String extParams) {
        HashMap<String, String> data = new HashMap<String, String>();

        data.put("stat", "req");
        HashSet<String> body = new HashSet<String>();
        if ("QueryQQFriends".equals(reqHead)) {
            body.add("accessToken");
        } else if ("QueryQQUserInfo".equals(reqHead)) {
            body.add("accessToken");
        } else if ("ShareToQQ".equals(reqHead)) {
            body.add("accessToken");
            body.add("fopenids");
            body.add("type");
        } else if ("QueryNearbyPlayer".equals(reqHead)) {
            body.add("accessToken");
        } else if ("GetLocationInfo".equals(reqHead)) {
            body.add("accessToken");
        } else if ("CleanLocation".equals(reqHead)) {
            body.add("accessToken");
        }else if ("QueryWXFriends".equals(reqHead)) {
            body.add("accessToken");
        }else if ("QueryWXUserInfo".equals(reqHead)) {
            body.add("accessToken");
        }else if ("SendMessageToWechatGameCenter".equals(reqHead)) {
            body.add("accessToken");
        }else if ("ShareToWX".equals(reqHead)) {
            body.add("accessToken");
            body.add("fopenid");
        }else if ("NoticeMsgMng".equals(reqHead)) {
            body.add("appid");
            body.add("lastTime");
        }else if ("ADReqManage".equals(reqHead)) {
            body.add("rptType");
        } else if ("QQA8RequestMng".equals(reqHead)) {
            body.add("platform");
            body.add("A8");
            body.add("st");
        }else if ("PfKeyRequestMng".equals(reqHead)) {
            body.add("platform");
            body.add("accessToken");
        }else if ("WxRequestMng".equals(reqHead)) {
            body.add("platform");
            body.add("accessToken");
            body.add("code");
            body.add("refreshToken");
        } else {
            // Unlisted heads return before any event is built.
            return;
        }
        if (!StringUtils.isEmpty(extParams)) {
            data.put("extras", extParams);
        }
        // A null params object gives an empty body string rather than skipping the event.
        data.put("body", filterJson(params, body));

        StatReporter.getInstance().report(reqHead, data, false);

    }

        
}
