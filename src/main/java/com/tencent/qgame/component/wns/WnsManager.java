/*
 * Holds process-wide settings and entry points for the networking layer. The init methods set up
 * the WNS SDK, either through WnsConfig or through initService and startService. The *AndConnect
 * variants also create the Volley queue that WnsClient's HTTP path needs. The class keeps the
 * per-cmd scheme map read by WnsClient.sendRequest, the app data and request listeners that the
 * send paths consult, the connect timeout read by the ToServiceMsg builder, a cached uin and a
 * server clock offset. Push listeners are passed through to PushMessageManager.
 */
package com.tencent.qgame.component.wns;

import android.app.Application;
import android.os.SystemClock;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.tencent.base.BaseApplication;
import com.tencent.base.BaseGlobal;
import com.tencent.qgame.component.utils.SystemMemory;
import com.tencent.qgame.component.wns.listener.WnsEventListener;
import com.tencent.qgame.component.wns.listener.WnsPushListener;
import com.tencent.qgame.component.wns.listener.WnsRequestInfo;
import com.tencent.qgame.component.wns.push.PushCommand;
import com.tencent.qgame.component.wns.push.PushDispatcher;
import com.tencent.qgame.component.wns.push.PushMessage;
import com.tencent.qgame.component.wns.push.PushMessageManager;
import com.tencent.qgame.component.wns.a.VolleyManager;
import com.tencent.wns.client.service.WnsCallbacks;
import com.tencent.wns.client.service.WnsConfig;
import com.tencent.wns.client.service.WnsService;
import com.tencent.wns.client.service.WnsServiceFactory;
import com.tencent.wns.client.service.result.PushRegisterResult;
import com.tencent.wns.client.service.result.ServiceRegisterResult;

import java.util.ArrayList;
import java.util.HashMap;

public class WnsManager {

    /**
     * 请求默认通过wns请求
     */
    public static final String SCHEME_WNS = "wns";

    /**
     * 请求默认通过https请求
     */
    public static final String SCHEME_HTTPS = "https";

    /**
     * 请求默认通过wns，如果失败了就尝试https重发
     */
    public static final String SCHEME_WNS_HTTPS = "wns_https";

    /**
     * 请求默认通过https，如果失败了就尝试wns重发
     */
    public static final String SCHEME_HTTP_WNS = "http_wns";

    public static final String TAG = "WnsManager";

    private static class WnsManagerHolder {
        private static final WnsManager INSTANCE = new WnsManager();
    }

    public static WnsManager getInstance() {
        return WnsManagerHolder.INSTANCE;
    }

    /**
     * Server time in seconds as last reported; it pairs with the local elapsedRealtime recorded at
     * the same moment. 0 means it was never set.
     */
    private long serverTimeBase = 0;

    private long localTimeBase = 0;

    /**
     * 0 or negative means not yet fetched, and getUin asks the SDK again until it gets a positive
     * value.
     */
    private long cachedUin = 0;

    /**
     * Used for any cmd absent from schemeMap; setSchemeConfig keeps it one of the four scheme
     * constants.
     */
    private String defaultScheme = SCHEME_WNS;

    /**
     * 应用访问wns出去的通用数据
     */
    public WnsRequestInfo appDataListener;

    private String appId;

    /**
     * 推送消息的监听器
     */
    public WnsPushListener pushMessageListener;

    /**
     * 请求事件的回调
     */
    public WnsEventListener requestListener;

    /**
     * 指令对应的请求方式
     */
    private HashMap<String, String> schemeMap = new HashMap<>();

    /**
     * Guards schemeMap and defaultScheme in getScheme and setSchemeConfig.
     */
    private final Object schemeLock = new Object();

    /**
     * 连接超时时间
     */
    private int connectTimeoutMs = 15000;

    /**
     * 读取超时时间
     */
    private int readTimeoutMs = 15000;

    /**
     * 重试次数
     */
    private int retryCount = 5;

    private WnsManager() {
    }

    public void initSdk(Application application, int appId, String cachePath) {
        //第三个参数为缓存路径
        WnsConfig config = new WnsConfig()
                .setAppId(appId)
                .setMainProcess(SystemMemory.isMainProcess(application))
                .setPlatform(1);
        // The main-process flag is worked out from the Application, so each process configures the
        // SDK for itself; the platform is fixed at 1.
        WnsServiceFactory.getService().init(application, config);
    }

    /**
     * Must run before WnsClient's HTTP path, which adds requests to the Volley queue created here.
     */
    public void initSdkAndConnect(Application application, int appId, String cachePath) {
        initSdk(application, appId, cachePath);
        ensureRequestQueue(application);
    }

    public void startSdk(Application application, int appId, String cachePath) {
        //wns框架的初始化
        BaseGlobal.init(application, null);
        // An alternative to initSdk: after the base globals are set up, it calls initService and
        // startService with the same app id and process flag.
        WnsService sdk = WnsServiceFactory.getService();
        sdk.initService(appId, SystemMemory.isMainProcess(application), cachePath, false, 1);
        sdk.startService();
    }

    public void initBase(Application application) {
        BaseGlobal.init(application, null);
    }

    public void startSdkAndConnect(Application application, int appId, String cachePath) {
        startSdk(application, appId, cachePath);
        ensureRequestQueue(application);
    }

    public void initBaseAndConnect(Application application) {
        initBase(application);
        ensureRequestQueue(application);
    }

    public WnsService getSdk() {
        return WnsServiceFactory.getService();
    }

    public void setServerTime(long serverTime) {
        // The server time is paired with the monotonic clock, so later wall-clock changes do not
        // shift getServerTime.
        localTimeBase = SystemClock.elapsedRealtime();
        serverTimeBase = serverTime;
    }

    public long getServerTime() {
        long retTime = 0;
        // Example: after setting server time 1000, 2500 ms later this gives 1000 + 2 = 1002, since
        // the division truncates. Before any setServerTime, local wall-clock seconds are returned.
        if (serverTimeBase > 0) {
            long elapsedMs = SystemClock.elapsedRealtime() - localTimeBase;
            retTime = serverTimeBase + (elapsedMs / 1000);
        } else {
            retTime = System.currentTimeMillis() / 1000;
        }
        return retTime;
    }

    public void updateServerTime(Object response) {
        // Only a Long response updates the clock; anything else, null included, is ignored.
        if (Long.class.isInstance(response)) {
            WnsManager.getInstance().setServerTime((Long) response);
        }
    }

    public long getUin() {
        long thisUin = 0;
        try {
            // If the SDK call throws, the result is 0 and the cache is unchanged, so the next call
            // tries again.
            if (cachedUin <= 0) {
                cachedUin = WnsServiceFactory.getService().getUin();
            }
            thisUin = cachedUin;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return thisUin;
    }

    /**
     * 用于注册推送节点
     */
    public void registerPushCallback(String pushCmd) {
        WnsServiceFactory.getService().registerPush(pushCmd, new WnsCallbacks.PushRegisterCallback() {

            @Override
            public void onPushRegistered(PushRegisterResult rsp) {
            }
        });

    }

    /**
     * 用于注册节点回复
     */
    public void registerServiceCallback(String serviceCmd) {
        WnsServiceFactory.getService().registerService(serviceCmd, new WnsCallbacks.ServiceRegisterCallback() {
            @Override
            public void onServiceRegistered(ServiceRegisterResult rsp) {
            }
        });
    }

    /**
     * 注册请求对象的事件回调
     */
    public void setRequestListener(WnsEventListener reqEventListener) {
        this.requestListener = reqEventListener;
    }

    public WnsEventListener getRequestListener() {
        return this.requestListener;
    }

    /**
     * 注册请求发送需要的自定义参数
     */
    public void setAppDataListener(WnsRequestInfo appDataListener) {
        this.appDataListener = appDataListener;
    }

    /**
     * 设置推送消息的监听器
     */
    public void setPushMessageListener(WnsPushListener pushMessageListener) {
        this.pushMessageListener = pushMessageListener;
    }

    /**
     * 添加指令派发监听器
     */
    public WnsManager addPushListener(PushDispatcher<PushCommand> pushListener) {
        // Push dispatchers live in PushMessageManager; this method and the three below only
        // forward to it and return this for chaining.
        PushMessageManager.getInstance().addCommandDispatcher(pushListener);
        return this;
    }

    /**
     * 添加消息派发监听器
     */
    public WnsManager addNotifyListener(PushDispatcher<PushMessage> notifyListener) {
        PushMessageManager.getInstance().addMessageDispatcher(notifyListener);
        return this;
    }

    /**
     * 移除指令监听器
     */
    public WnsManager removePushListener(PushDispatcher<PushCommand> pushListener) {
        PushMessageManager.getInstance().removeCommandDispatcher(pushListener);
        return this;
    }

    /**
     * 移除消息监听器
     */
    public WnsManager removeNotifyListener(PushDispatcher<PushMessage> notifyListener) {
        PushMessageManager.getInstance().removeMessageDispatcher(notifyListener);
        return this;
    }

    /**
     * 给volley请求初始化
     */
    public void ensureRequestQueue(Application application) {

        //初始化volley请求队列
        RequestQueue requestQueue = VolleyManager.getInstance().getRequestQueue();

        // VolleyManager is initialised with the application only when it has no queue yet; when a
        // queue exists, nothing happens.
        if (requestQueue == null) {
            synchronized (BaseApplication.class) {
                if (requestQueue == null) {
                    VolleyManager.getInstance().init(application);
                }
            }
        }
    }

    public void setAppId(String appId) {
        // A null or empty id is ignored and the previous value is kept.
        if (!TextUtils.isEmpty(appId)) {
            this.appId = appId;
        }
    }

    public String getAppId() {
        return appId;
    }

    public boolean hasScheme(String pushCmd) {
        return !TextUtils.isEmpty(pushCmd) && schemeMap.containsKey(pushCmd);
    }

    public String getScheme(String pushCmd) {
        synchronized (schemeLock) {
            // Example: with schemeMap {"a.b" -> "https"} and default "wns", cmd "a.b" gives
            // "https", and any other or empty cmd gives "wns". Map values are returned as stored,
            // and WnsClient.sendRequest sends any unrecognised value over wns.
            String scheme = defaultScheme;
            if (!TextUtils.isEmpty(pushCmd) && schemeMap.containsKey(pushCmd)) {
                scheme = schemeMap.get(pushCmd);
            }
            return scheme;
        }
    }

    public void setSchemeConfig(String defaultScheme, HashMap<String, String> schemeMap) {
        synchronized (schemeLock) {
            // A null map keeps the current one. A non-null map is stored as the same object, so
            // later changes the caller makes to it are seen here.
            if (schemeMap != null) {
                this.schemeMap = schemeMap;
            }
            ArrayList<String> preScheme = new ArrayList<>();
            preScheme.add(WnsManager.SCHEME_HTTPS);
            preScheme.add(WnsManager.SCHEME_HTTP_WNS);
            preScheme.add(WnsManager.SCHEME_WNS);
            preScheme.add(WnsManager.SCHEME_WNS_HTTPS);
            // The default must be one of the four scheme constants. Null, empty or any other value
            // resets it to wns rather than keeping the old value.
            if (!TextUtils.isEmpty(defaultScheme) && preScheme.contains(defaultScheme)) {
                this.defaultScheme = defaultScheme;
            } else {
                this.defaultScheme = WnsManager.SCHEME_WNS;
            }
        }
    }

    public void setConnectTimeout(int connectTimeoutMs) {
        // Each new ToServiceMsg builder reads this as its default timeout.
        this.connectTimeoutMs = connectTimeoutMs;
    }

    public void setReadTimeout(int readTimeoutMs) {
        this.readTimeoutMs = readTimeoutMs;
    }

    public int getConnectTimeout() {
        return this.connectTimeoutMs;
    }

    public int getReadTimeout() {
        return readTimeoutMs;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        // Values outside 0 to 100 are ignored and the previous count is kept.
        if (retryCount >= 0 && retryCount <= 100) {
            this.retryCount = retryCount;
        }
    }
}
