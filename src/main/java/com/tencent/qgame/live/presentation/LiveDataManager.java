/*
 * Holds, as one shared instance, the live-streaming data fetched from the server, together with
 * the calls that fetch it. Each request method builds a domain interactor, subscribes to its
 * execute() observable, logs completion and errors, and stores the emitted value in a public
 * field. startLive and endLive also report a result code to a caller-supplied listener. The config
 * getters return the cached field when set; otherwise they parse JSON from SharedPreferences named
 * per openId and cache what they get. dealConfigRequest drives loginAuth and getUserConfig, and
 * openIdMap records which accounts have already logged in so repeat logins are skipped.
 */
package com.tencent.qgame.live.presentation;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.google.gson.Gson;
import com.tencent.qgame.component.net.VolleyManager;
import com.tencent.qgame.component.utils.SystemMemory;
import com.tencent.qgame.component.wns.WnsManager;
import com.tencent.qgame.component.wns.c.WnsCmdException;
import com.tencent.qgame.component.wns.c.WnsException;
import com.tencent.qgame.live.LiveSdkManager;
import com.tencent.qgame.live.data.model.LiveApplyRspInfo;
import com.tencent.qgame.live.data.model.LiveRenewRspInfo;
import com.tencent.qgame.live.data.model.LiveStartRspInfo;
import com.tencent.qgame.live.data.model.ModelConfig;
import com.tencent.qgame.live.data.model.ShareContentInfo;
import com.tencent.qgame.live.data.model.UserConfig;
import com.tencent.qgame.live.data.model.UserConfigRspInfo;
import com.tencent.qgame.live.data.model.UserProfile;
import com.tencent.qgame.live.data.model.VideoLatestDanmakus;
import com.tencent.qgame.live.domain.interactor.ApplyLive;
import com.tencent.qgame.live.domain.interactor.EndLive;
import com.tencent.qgame.live.domain.interactor.GetLatestDanmaks;
import com.tencent.qgame.live.domain.interactor.GetModelConfig;
import com.tencent.qgame.live.domain.interactor.GetShareContent;
import com.tencent.qgame.live.domain.interactor.GetUserConfig;
import com.tencent.qgame.live.domain.interactor.LoginAuth;
import com.tencent.qgame.live.domain.interactor.RenewLive;
import com.tencent.qgame.live.domain.interactor.ReportInfo;
import com.tencent.qgame.live.domain.interactor.StartLive;
import com.tencent.qgame.live.listener.LiveStartingListener;
import com.tencent.qgame.live.listener.LiveStoppingListener;
import com.tencent.qgame.live.startup.director.LiveManager;
import com.tencent.qgame.live.util.LiveLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import rx.Subscriber;

/**
 * 从网络获取的数据, 缓存到这里面
 */
public class LiveDataManager {
    private static final String TAG = "LiveDataManager";

    /**
     * Written by applyLive's onNext and by setCurrentLiveInfo; read through getCurrentLiveInfo.
     */
    public LiveApplyRspInfo mCurrentLiveInfo;
    public UserProfile mUserProfile;
    public LiveStartRspInfo liveStartRspInfo;
    public UserConfigRspInfo userConfigRspInfo;
    public LiveRenewRspInfo liveRenewRspInfo;
    /**
     * Has three writers: applyLive (from the apply response), the deprecated getModelConfig, and
     * getModelConfigInfo, which fills it lazily from preferences. Whichever writes first wins for
     * later getModelConfigInfo calls, since that method returns any non-null value as is.
     */
    public ModelConfig modelConfig;
    public VideoLatestDanmakus videoLatestDanmakus;
    public ShareContentInfo shareContent;
    public UserConfig userConfig;
    public String mLiveTitle;
    public String mLiveNotify;
    /**
     * Monitor used only by getVolleyRequestQueue while it initializes VolleyManager.
     */
    private Object lock = new Object();
    /**
     * Keys are account strings for which loginAuth returned a uid above zero, and each value is
     * true. Only key presence is ever checked: dealConfigRequest skips login for a present key,
     * and updateAccount clears the map when it sees an absent one.
     */
    private Map<String, Boolean> openIdMap = new HashMap<>();

    /**
     * Private, so the only instance is the one SingletonHolder creates.
     */
    private LiveDataManager() {}

    /**
     * Holder idiom: SingletonHolder is initialized on the first call, and JVM class initialization
     * creates INSTANCE exactly once without explicit locking.
     */
    public static LiveDataManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Fire-and-forget request; nothing is returned, and callers read mCurrentLiveInfo afterwards.
     * On error the failure is only logged and the previous field values stay in place.
     */
    public void applyLive(String roomId, String userIp, String gameName, int platform) {

        ApplyLive applyLive = new ApplyLive(LiveSdkManager.getInstance().getApplication().getApplicationContext(), roomId, userIp, gameName, platform);
        applyLive.execute().subscribe(new Subscriber<LiveApplyRspInfo>() {
            @Override
            public void onCompleted() {
                LiveLog.d(TAG, "applyLive...onCompleted");
            }

            @Override
            public void onError(Throwable throwable) {
                if (throwable != null) {
                    LiveLog.d(TAG, "applyLive...error=", throwable.getMessage());
                }
            }

            @Override
            public void onNext(LiveApplyRspInfo info) {
                LiveLog.d(TAG, "applyLive...onNext");
                mCurrentLiveInfo = info;
                // Also seeds modelConfig from the apply response, so a later getModelConfigInfo
                // returns the server's model config instead of reading preferences.
                modelConfig = info.modelConfigInfo;
            }
        });
    }

    /**
     * Stores the renew response in liveRenewRspInfo; errors are only logged.
     */
    public void renewLive(String pid, int chargeType) {
        RenewLive renewLive = new RenewLive(pid, chargeType);
        renewLive.execute().subscribe(new Subscriber<LiveRenewRspInfo>() {
            @Override
            public void onCompleted() {
                LiveLog.d(TAG, "renewLive...onCompleted");
            }

            @Override
            public void onError(Throwable throwable) {
                if (throwable != null) {
                    LiveLog.d(TAG, "renewLive...error=", throwable.getMessage());
                }
            }

            @Override
            public void onNext(LiveRenewRspInfo info) {
                LiveLog.d(TAG, "renewLive...onNext");
                liveRenewRspInfo = info;
            }
        });
    }

    /**
     * Executes an already-built StartLive; the listener hears only about completion or failure.
     * Under Rx's contract any onNext arrives before onCompleted, so liveStartRspInfo is already
     * set when the listener receives code 0.
     */
    void startLive(String pid, String title, String notifyTitle, String cover, String pushUrl, String gameName, String appId, int streamFmt, int orientation, int width,
                   int height, String playUrl, int framerate, final LiveStartingListener listener, StartLive startLive) {


        startLive.execute().subscribe(new Subscriber<LiveStartRspInfo>() {
            @Override
            public void onCompleted() {
                LiveLog.d(TAG, "StartLive...onCompleted");
                if (listener != null) {
                    listener.onResult(0, null);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                if (throwable != null) {
                    LiveLog.d(TAG, "StartLive...error=", throwable.getMessage());
                }
                if (listener != null) {
                    // A null throwable fails instanceof, so it also falls through to the generic
                    // 300000 result.
                    if (throwable instanceof WnsException) {
                        WnsException e = (WnsException) throwable;
                        listener.onResult(e.getErrorCode(), e.getErrorMessage());
                    } else {
                        // Non-WNS failures all map to the single code 300000, so a listener cannot
                        // tell them apart.
                        listener.onResult(300000, "Unknown Error!");
                    }
                }

            }

            @Override
            public void onNext(LiveStartRspInfo info) {
                LiveLog.d(TAG, "StartLive...onNext");
                liveStartRspInfo = info;
            }
        });
    }

    /**
     * Public entry point: builds StartLive, including the request timeout, and hands it to the
     * overload above, which does the subscribing and listener reporting.
     */
    public void startLive(String pid, String title, String notifyTitle, String cover, String pushUrl, String gameName, String appId, int streamFmt, int orientation, int width,
                          int height, String playUrl, int framerate, final LiveStartingListener listener, long timeout) {
        // Four ints, as CreateRoomState passes them and as the repository's live_start takes them.
        StartLive startLive = new StartLive(pid, title, notifyTitle, cover, pushUrl, gameName, appId, streamFmt, orientation, width,
                height, playUrl, framerate, timeout);
        startLive(pid, title, notifyTitle, cover, pushUrl, gameName, appId, streamFmt, orientation, width, height, playUrl, framerate, listener, startLive);
    }

    /**
     * Ends the live session and reports it the same way as startLive: 0 on completion, the
     * WnsCmdException code and message on that error type, and 300000 "Unknown Error" otherwise.
     * The string emitted on success is only logged.
     */
    public void endLive(String pid, final LiveStoppingListener listener) {
        EndLive endLive = new EndLive(pid);
        endLive.execute().subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {
                LiveLog.d(TAG, "endLive...onCompleted");
                if (listener != null) {
                    listener.onResult(0, null);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                if (throwable != null) {
                    LiveLog.d(TAG, "endLive...error=", throwable.getMessage());
                }
                if (listener != null) {
                    if (throwable instanceof WnsCmdException) {
                        WnsCmdException e = (WnsCmdException) throwable;
                        listener.onResult(e.getErrorCode(), e.getErrorMessage());
                    } else {
                        listener.onResult(300000, "Unknown Error");
                    }
                }
            }

            @Override
            public void onNext(String s) {
                LiveLog.d(TAG, "endLive...result=", s);
            }
        });
    }

    /**
     * accountType is not sent with the request; it is only used as the openIdMap key once the
     * returned profile proves valid.
     */
    public void loginAuth(final String accountType) {
        LoginAuth getUinInfo = new LoginAuth();
        getUinInfo.execute().subscribe(new Subscriber<UserProfile>() {
            @Override
            public void onCompleted() {
                LiveLog.d(TAG, "loginAuth...onCompleted");
            }

            @Override
            public void onError(Throwable throwable) {
                if (throwable != null) {
                    LiveLog.d(TAG, "loginAuth...error=", throwable.getMessage());
                }
            }

            @Override
            public void onNext(UserProfile userProfile) {
                LiveLog.d(TAG, "loginAuth...onNext");
                // Assigned before the null check, so a null emission clears any previously cached
                // profile.
                mUserProfile = userProfile;
                if (userProfile != null) {
                    // Only a positive uid counts as logged in. Only then is the account recorded
                    // and the WNS push callback registered, keyed by the uid as a decimal string,
                    // e.g. uid 12345 registers "12345".
                    if (userProfile.uid > 0) {
                        // Empty account types are never recorded, so dealConfigRequest, which also
                        // skips empty ids, never depends on them.
                        if (!TextUtils.isEmpty(accountType) && !openIdMap.containsKey(accountType)) {
                            openIdMap.put(accountType, true);
                        }
                        WnsManager.getInstance().registerPushCallback(String.valueOf(userProfile.uid));
                    }
                }
                LiveLog.d(TAG, "loginAuth...onNext...wid=", WnsManager.getInstance().getUin());
            }
        });
    }

    /**
     * deperecated
     * Get Video Config By Machine&Network
     *
     * @param deviceId
     */
    @Deprecated
    public void getModelConfig(String deviceId) {
        // Gathers device capability figures (SoC level and two memory totals) and sends them with
        // the device id to get a model config.
        Application application = LiveSdkManager.getInstance().getApplication();
        int socLevel = SystemMemory.getSocLevel(application);
        int totalPhyMem = (int) SystemMemory.getTotalPhyMem(application);
        int totalVideoMen = (int) SystemMemory.getTotalVideoMem(application);
        int temp;
        // Swaps the two totals so the larger is always sent first: physical 2048 and video 3072
        // are sent as 3072 and 2048. The long-to-int casts above truncate before this comparison.
        if (totalPhyMem < totalVideoMen) {
            temp = totalPhyMem;
            totalPhyMem = totalVideoMen;
            totalVideoMen = temp;
        }

        GetModelConfig getVideoConfig = new GetModelConfig(socLevel, totalPhyMem, totalVideoMen, deviceId);
        getVideoConfig.execute().subscribe(new Subscriber<ModelConfig>() {
            @Override
            public void onCompleted() {
                LiveLog.d(TAG, "getModelConfig...onCompleted");
            }

            @Override
            public void onError(Throwable throwable) {
                if (throwable != null) {
                    LiveLog.d(TAG, "getModelConfig...error=", throwable.getMessage());
                }
            }

            @Override
            public void onNext(ModelConfig modelconfig) {
                LiveLog.d(TAG, "getModelConfig...onNext");
                modelConfig = modelconfig;
            }
        });
    }

    public void getLatestDanmakus(String showId, long ts) {
        GetLatestDanmaks getLatestDanmakus = new GetLatestDanmaks(showId, ts, 1024L);
        getLatestDanmakus.execute().subscribe(new Subscriber<VideoLatestDanmakus>() {
            @Override
            public void onCompleted() {
                LiveLog.d(TAG, "getLatestDanmakus...onCompleted");
            }

            @Override
            public void onError(Throwable throwable) {
                if (throwable != null) {
                    LiveLog.d(TAG, "getLatestDanmakus...error=", throwable.getMessage());
                }
            }

            @Override
            public void onNext(VideoLatestDanmakus latestDanmakus) {
                LiveLog.d(TAG, "getLatestDanmakus...onNext");
                videoLatestDanmakus = latestDanmakus;
            }
        });
    }

    /**
     * Fetches the per-show user config; only onNext has side effects.
     */
    public void getUserConfig(String showId) {
        GetUserConfig getUserConfig = new GetUserConfig(showId);
        getUserConfig.execute().subscribe(new Subscriber<UserConfigRspInfo>() {
            @Override
            public void onCompleted() {
                LiveLog.d(TAG, "getUserConfig...onCompleted");
            }

            @Override
            public void onError(Throwable throwable) {
                if (throwable != null) {
                    LiveLog.d(TAG, "getUserConfig...error=", throwable.getMessage());
                }
            }

            @Override
            public void onNext(UserConfigRspInfo configRspInfo) {
                // Dereferences configRspInfo before storing it; the stored response then decides
                // both getDumpYUVEnable and whether dealConfigRequest fetches again.
                LiveLog.d(TAG, "onNext:getUserConfig, Log Level=", configRspInfo.logLevel);

                userConfigRspInfo = configRspInfo;
                userConfig = configRspInfo.userConfig;
                // Applies the server-sent log level to LiveLog for the whole process, not just
                // this manager.
                LiveLog.setLogLevel(userConfigRspInfo.logLevel);
            }
        });
    }

    public void getShareContent(String showId) {
        GetShareContent getShareContent = new GetShareContent(showId);
        getShareContent.execute().subscribe(new Subscriber<ShareContentInfo>() {
            @Override
            public void onCompleted() {
                LiveLog.d(TAG, "getShareContent...onCompleted");
            }

            @Override
            public void onError(Throwable throwable) {
                if (throwable != null) {
                    LiveLog.d(TAG, "getShareContent...error=", throwable.getMessage());
                }
            }

            @Override
            public void onNext(ShareContentInfo shareContent) {
                LiveLog.d(TAG, "getShareContent...onNext");
                // Qualified with LiveDataManager.this because the callback parameter shadows the
                // field of the same name.
                LiveDataManager.this.shareContent = shareContent;
            }
        });
    }

    /**
     * data is final so the error callback can reuse the same list for the fallback report.
     */
    public void report(final ArrayList<String> data) {
        ReportInfo reportInfo = new ReportInfo(data);
        reportInfo.execute().subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {
                LiveLog.d(TAG, "report...onCompleted");
            }

            @Override
            public void onError(Throwable throwable) {
                // On failure the same data is passed to LiveManager's live report via cgiReport,
                // when one is set, before the error is logged.
                if (LiveManager.getInstance().getLiveReport() != null) {
                    LiveManager.getInstance().getLiveReport().cgiReport(data);
                }
                if (throwable != null) {
                    LiveLog.d(TAG, "report...error=", throwable.getMessage());
                }
            }

            @Override
            public void onNext(String s) {
                LiveLog.d(TAG, "report...onNext:", s);
            }
        });
    }

    public synchronized void setCurrentLiveInfo(LiveApplyRspInfo currentLiveInfo) {
        mCurrentLiveInfo = currentLiveInfo;
    }

    public LiveApplyRspInfo getCurrentLiveInfo() {
        return mCurrentLiveInfo;
    }

    /**
     * The server response wins once loaded: any nonzero dumpYUVEnabled, e.g. 2, yields true.
     * Before that it reads the boolean "dump_yuv_enable" from the "sdk_user_config" preferences
     * for this openId, defaulting to false.
     */
    public boolean getDumpYUVEnable(String openId) {
        if (userConfigRspInfo != null) {
            return userConfigRspInfo.dumpYUVEnabled == 0 ? false : true;
        } else {
            SharedPreferences sharedPreferences =
                    LiveSdkManager.getInstance().getApplication().getApplicationContext().getSharedPreferences("sdk_user_config" + openId, Context.MODE_PRIVATE);
            return sharedPreferences.getBoolean("dump_yuv_enable", false);
        }
    }

    /**
     * Returns the cached config if any writer has set it. Otherwise it parses "key_configure" from
     * the "sdk_model_config" preferences for this openId and caches the result, so later calls
     * skip the preferences even when openId differs.
     */
    public ModelConfig getModelConfigInfo(String openId, Context application) {
        if (modelConfig != null) {
            LiveLog.d(TAG, "return cache config");
            return modelConfig;
        } else {
            SharedPreferences sharedPreferences = application.getSharedPreferences("sdk_model_config" + openId, Context.MODE_PRIVATE);
            // A missing key yields the default empty string, which Gson parses to null; that sends
            // control to the fresh-object branch.
            modelConfig = new Gson().fromJson(sharedPreferences.getString("key_configure", ""), ModelConfig.class);
            if (modelConfig == null) {
                LiveLog.d(TAG, "can't get local config");
                modelConfig = new ModelConfig();
                // isDefaultValue is false for a freshly built ModelConfig and true for one read
                // from preferences.
                modelConfig.isDefaultValue = false;
            } else {
                LiveLog.d(TAG, "get sp config");
                modelConfig.isDefaultValue = true;
            }
            return modelConfig;
        }
    }

    /**
     * Same cache-then-preferences pattern as getModelConfigInfo, reading "user_config" from the
     * "sdk_user_config" preferences of this openId; it uses the SDK's application context, not a
     * caller-supplied one.
     */
    public UserConfig getUserConfigInfo(String openId) {
        if (userConfig != null) {
            return userConfig;
        } else {
            SharedPreferences sharedPreferences =
                    LiveSdkManager.getInstance().getApplication().getApplicationContext().getSharedPreferences("sdk_user_config" + openId, Context.MODE_PRIVATE);
            // getUserConfig's onNext also sets userConfig, so once that response arrives this
            // branch is no longer reached.
            userConfig = new Gson().fromJson(sharedPreferences.getString("user_config", ""), UserConfig.class);
            if (userConfig == null) {
                LiveLog.d(TAG, "can't get local user config");
                userConfig = new UserConfig();
            }
            return userConfig;
        }
    }

    /**
     * Seeing an account not yet recorded clears every recorded account, so the next
     * dealConfigRequest logs in again. It adds nothing to the map itself.
     */
    public void updateAccount(String openId) {
        if (!TextUtils.isEmpty(openId) && !openIdMap.containsKey(openId)) {
            LiveLog.d(TAG, "updateAccount");
            openIdMap.clear();
        }
    }

    /**
     * Requests only what is missing. Login runs only for a non-empty openId that is not yet
     * recorded, and the user config is fetched only while no response is stored. After that, a
     * different showId does not trigger a new fetch.
     */
    public void dealConfigRequest(String showId, String openId) {
        //get config
        if (!TextUtils.isEmpty(openId) && !openIdMap.containsKey(openId)) {
            LiveLog.d(TAG, "loginAuth...");
            // openId is passed as loginAuth's accountType, and that key is what gets stored in
            // openIdMap on success.
            loginAuth(openId);
        }
        if (userConfigRspInfo == null) {
            LiveLog.d(TAG, "getUserConfig...");
            getUserConfig(showId);
        }
    }

    /**
     * Returns VolleyManager's shared queue. If none exists yet, it initializes VolleyManager with
     * the SDK application while holding lock, then reads the queue again.
     */
    public RequestQueue getVolleyRequestQueue() {
        RequestQueue mRequestQueue = VolleyManager.getInstance().getRequestQueue();
        if (mRequestQueue == null) {
            synchronized (lock) {
                if (mRequestQueue == null) {
                    VolleyManager.getInstance().init(LiveSdkManager.getInstance().getApplication());
                    mRequestQueue = VolleyManager.getInstance().getRequestQueue();
                }
            }
        }
        return mRequestQueue;
    }

    /**
     * Nested so INSTANCE is created on first access to getInstance, not when LiveDataManager
     * itself loads.
     */
    private static class SingletonHolder {
        private static final LiveDataManager INSTANCE = new LiveDataManager();
    }
}
