/*
 * Polls the latest danmaku for each (programId, scenes) pair in a loop that schedules itself, and
 * hands each result to registered listeners on the main thread. startLoad marks the pair as
 * loading, raises its loop id and sends the first request. Each success posts the result to the
 * main Handler, then waits playPeroid seconds (or no time) before asking again with the previous
 * result. A failure retries after 5 seconds when there is no network, and after the last
 * playPeroid otherwise. Every step checks keepLoading, so stopLoad or a newer startLoad for the
 * same pair ends the old loop at its next check.
 */
package com.tencent.qgame.live.data;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.qgame.component.utils.NetworkUtils;
import com.tencent.qgame.live.data.model.VideoDanmaku;
import com.tencent.qgame.live.data.model.VideoLatestDanmakus;
import com.tencent.qgame.live.domain.interactor.GetLatestDanmaks;
import com.tencent.qgame.live.util.LiveLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Description:
 * 实时评论数据加载
 */
public class DanmakuLoader implements Handler.Callback {

    // 默认全部弹幕
    public static final int DM_ALL_MSG = 0;

    // 只显示送gif消息
    public static final int DM_GIF_MSG = 1;

    // 不显示系统公告和广播
    public static final int DM_NOSYS_MSG = 2;

    private static final String TAG = "DanmakuLoader";

    // 过滤弹幕：默认全部弹幕
    private static volatile int sDanmuFilterType = DM_ALL_MSG;
    
    // 网络不可用时，延迟重试时间：秒
    private static final int NET_UNAVAILABLE_RETRY_DELAY = 5;

    /**
     * The what value used to post a fetched result from the request callbacks to handleMessage on
     * the main looper.
     */
    private static final int MSG_NOTIFY_LATEST_DANMAKUS = 1;

    /**
     * Bundle keys carrying the pair a posted result belongs to; handleMessage reads them back.
     */
    private static final String KEY_PROGRAM_ID = "key_program_id";

    private static final String KEY_SCENES = "key_scenes";

    /**
     * Shared instance built lazily by getInstance; destroy sets it back to null so the next
     * getInstance builds a new one.
     */
    protected static DanmakuLoader sInstance;

    // 主线程Handler
    private Handler mMainHandler = new Handler(Looper.getMainLooper(), this);

    // 监听器
    private List<DanmakuLoadListener> mListeners = new ArrayList<>();

    // 上下文
    private Context mContext;

    // 是否debug
    private boolean mIsDebug;

    // 状态控制
    private HashMap<String, Boolean> mLoadStatus = new HashMap<>();

    // The loop last started for each pair; an older loop of the pair stops at its next check
    private HashMap<String, Integer> mLoopIds = new HashMap<>();

    /**
     * Static and volatile, so the setting covers every instance and takes effect at the next
     * result handleMessage filters; results already delivered are not filtered again.
     */
    public static void setsDanmuFilterType(int filterType) {
        LiveLog.i(TAG, "setsDanmuFilterType, filterType=", filterType);
        sDanmuFilterType = filterType;
    }

    /**
     * Protected; callers normally obtain the loader through getInstance.
     */
    protected DanmakuLoader(Context context) {
        mContext = context;
    }

    /**
     * Synchronized lazy creation; the context of the first call is kept, and later contexts are
     * ignored until destroy clears the instance.
     */
    public static synchronized DanmakuLoader getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DanmakuLoader(context);
        }
        return sInstance;
    }

    /**
     * Null and duplicate listeners are ignored, so each listener is called at most once per
     * result.
     */
    public void addDanmakuLoadListener(DanmakuLoadListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (mListeners) {
            if (!mListeners.contains(listener)) {
                mListeners.add(listener);
            }
        }
    }

    /**
     * Takes the same lock as the delivery loop in handleMessage, so a removal from another thread
     * waits until the current delivery finishes.
     */
    public void removeDanmakuLoadListener(DanmakuLoadListener listener) {
        synchronized (mListeners) {
            mListeners.remove(listener);
        }
    }

    public void setDebug(boolean debug) {
        mIsDebug = debug;
    }

    /**
     * Returns false for an empty programId or when this pair is already loading; stopLoad must
     * come first before restarting. The first request is sent with lastTime 0; a loop of an
     * earlier start of the pair that has not ended yet stops at its next check.
     */
    public synchronized boolean startLoad(String programId, long scenes) {
        LiveLog.i(TAG, "startLoad, pid=", programId, ", scenes=", scenes);

        if (TextUtils.isEmpty(programId)) {
            LiveLog.e(TAG, "startLoad, pid null");
            return false;
        }
        if (isLoading(programId, scenes)) {
            LiveLog.w(TAG, String.format("startLoad, danmaku for pid(%s) is loading, call stopLoad first", programId));
            return false;
        }
        String statusKey = buildStatusKey(programId, scenes);
        mLoadStatus.put(statusKey, true);
        // Loop ids count up from 0 for each pair: the first start gets 0, a restart after stopLoad
        // gets 1, and so on. The new id makes keepLoading fail for any callback or timer still
        // carrying the older id.
        int loopId = mLoopIds.containsKey(statusKey) ? mLoopIds.get(statusKey) + 1 : 0;
        mLoopIds.put(statusKey, loopId);
        getLatestDanmakus(null, programId, scenes, loopId);
        return true;
    }

    /**
     * 主线程通知
     */
    @Override
    public boolean handleMessage(Message msg) {
        // Runs on the main looper because mMainHandler was built with Looper.getMainLooper().
        // Returning false lets the Handler's own handleMessage run as well, which does nothing for
        // a plain Handler.
        switch (msg.what) {
            case MSG_NOTIFY_LATEST_DANMAKUS: {
                // 评论加载成功，通知
                VideoLatestDanmakus detail = (VideoLatestDanmakus) msg.obj;
                Bundle bundle = msg.getData();
                String pid = bundle.getString(KEY_PROGRAM_ID);
                long scenes = bundle.getLong(KEY_SCENES);
                if (mIsDebug) {
                    LiveLog.d(TAG, "handleMessage, MSG_NOTIFY_LATEST_DANMAKUS, pid=", pid, ", scenes=", scenes, ", detail=", detail);
                }
                // There is no keepLoading check here, so a result that arrives after its pair was
                // stopped is still delivered.
                if (detail != null && !TextUtils.isEmpty(pid)) {
                    // 通知弹幕数据更新
                    detail.videoDanmakus = getAfterFilter(detail.videoDanmakus);
                    synchronized (mListeners) {
                        for (DanmakuLoadListener listener : mListeners) {
                            listener.onDanmakuLoaded(pid, scenes, detail);
                        }
                    }
                }
            }
            break;
            default:
        }
        return false;
    }

    /**
     * 根据弹幕过滤类型，对评论详情过滤
     */
    private List<VideoDanmaku> getAfterFilter(List<VideoDanmaku> mData) {
        // Builds a new list. With DM_NOSYS_MSG, items of msgType 1 and 8 are dropped and the rest
        // are kept. With DM_GIF_MSG, only msgType 7 is kept. A filter value other than the three
        // constants keeps nothing.
        List<VideoDanmaku> tmpList = new ArrayList<>();
        for (int i = 0; i < mData.size(); i++) {
            VideoDanmaku danmu = mData.get(i);
            if (DM_GIF_MSG == sDanmuFilterType) {
                if (7 == danmu.msgType) {
                    tmpList.add(danmu);
                }
            } else if (DM_NOSYS_MSG == sDanmuFilterType) {
                if (1 != danmu.msgType
                    && 8 != danmu.msgType) {
                    tmpList.add(danmu);
                }
            } else if (DM_ALL_MSG == sDanmuFilterType) {
                tmpList.add(danmu);
            }
        }
        return tmpList;
    }

    /**
     * 获取弹幕数据
     */
    private void getLatestDanmakus(final VideoLatestDanmakus lastDetail, final String programId, final long scenes, final int loopId) {
        // Stays 0 on the first call, when lastDetail is null; otherwise it takes the previous
        // result's lastTime and passes it to the request.
        long lastTime = 0;
        if (mIsDebug) {
            LiveLog.d(TAG, "getLatestDanmakus, pid=", programId, ", lastDetail=", lastDetail, ", scenes=", scenes);
        }

        if (TextUtils.isEmpty(programId)) {
            LiveLog.w(TAG, "getLatestDanmakus, pid is null");
            return;
        }

        // Checked before every request, so a stopped or superseded loop sends nothing more.
        if (!keepLoading(programId, scenes, loopId)) {
            LiveLog.w(TAG, "getLatestDanmakus, already stop load for pid:", programId, ", scenes=", scenes);
            return;
        }

        if (lastDetail != null) {
            lastTime = lastDetail.lastTime;
        }

        if (mIsDebug) {
            LiveLog.d(TAG, "getLatestDanmakus, lastTime=", lastTime);
        }
        final long startTime = System.currentTimeMillis();
        // No scheduler is set here, so the thread the callbacks run on depends on the Observable
        // that GetLatestDanmaks.execute returns.
        createGetLatestDanmakus(programId, lastTime, scenes).execute().subscribe(new Action1<VideoLatestDanmakus>() {
            @Override
            public void call(VideoLatestDanmakus d) {
                if (mIsDebug) {
                    LiveLog.i(TAG, "get danmaku success, duration", System.currentTimeMillis() - startTime);
                }
                handleGetDanmakuSuccess(programId, scenes, d, loopId);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                LiveLog.e(TAG, "get danmaku failed, duration", System.currentTimeMillis() - startTime);
                LiveLog.e(TAG, "get danmaku failed, exception", throwable);
                // Passes the old lastDetail, not a new one, so the retry repeats the same lastTime
                // and uses the previous playPeroid as its delay.
                handleGetDanmakuFailed(programId, scenes, lastDetail, loopId);
            }
        });
    }

    protected GetLatestDanmaks createGetLatestDanmakus(String programId, long lastTime, long scenes) {
        return new GetLatestDanmaks(programId, lastTime, scenes);
    }

    /**
     * 获取弹幕数据成功
     */
    private void handleGetDanmakuSuccess(final String programId, final long scenes, final VideoLatestDanmakus lastDanmakus, final int loopId) {
        if (mIsDebug) {
            LiveLog.d(TAG, "handleGetDanmakuSuccess, pid=", programId, ", scenes=", scenes, ", detail=", lastDanmakus);
        }
        if (TextUtils.isEmpty(programId)) {
            LiveLog.e(TAG, "handleGetDanmakuSuccess, pid is null");
            return;
        }
        // 在主线程通知框架层
        if (lastDanmakus != null) {
            // The result is posted before the keepLoading check, so the last response of a stopped
            // loop still reaches listeners.
            Message msg = mMainHandler.obtainMessage(MSG_NOTIFY_LATEST_DANMAKUS);
            msg.obj = lastDanmakus;
            Bundle data = new Bundle();
            data.putString(KEY_PROGRAM_ID, programId);
            data.putLong(KEY_SCENES, scenes);
            msg.setData(data);
            mMainHandler.sendMessage(msg);
        }

        if (!keepLoading(programId, scenes, loopId)) {
            LiveLog.w(TAG, "handleGetDanmakuSuccess, already stop load for pid:", programId, ", scenes=", scenes);
            return;
        }

        // 按playPeriod延时后，重新获取弹幕数据；为0时立即获取
        long playPeriod = 0;
        // A null result keeps playPeriod at 0, so the next request goes out at once and, carrying
        // a null lastDanmakus, starts again from lastTime 0.
        if (lastDanmakus != null) {
            playPeriod = lastDanmakus.playPeroid;
        }
        if (playPeriod != 0) {
            // For example, playPeroid 3 waits 3 seconds and then sends the next request on the
            // main thread.
            Observable.timer(playPeriod, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
                @Override
                public void call(Long aLong) {
                    getLatestDanmakus(lastDanmakus, programId, scenes, loopId);
                }
            });
        } else {
            // With no delay, the next request starts directly on the thread running this callback.
            getLatestDanmakus(lastDanmakus, programId, scenes, loopId);
        }
    }

    /**
     * 获取弹幕数据失败
     */
    private void handleGetDanmakuFailed(final String programId, final long scenes, final VideoLatestDanmakus lastDanmakus, final int loopId) {
        LiveLog.i(TAG, "handleGetDanmakuFailed, pid=", programId, "scenes=", scenes, ", lastDetail=", lastDanmakus);
        if (TextUtils.isEmpty(programId)) {
            LiveLog.e(TAG, "handleGetDanmakuFailed, pid is null");
            return;
        }

        if (!keepLoading(programId, scenes, loopId)) {
            LiveLog.w(TAG, "handleGetDanmakuFailed, already stop load for pid:", programId, ", scenes=", scenes);
            return;
        }

        // Without network, retries every NET_UNAVAILABLE_RETRY_DELAY seconds whatever playPeroid
        // is. A null mContext, as after destroy, skips this check and falls through to the
        // playPeriod delay.
        if (mContext != null && !NetworkUtils.isNetworkAvailable(mContext)) {
            LiveLog.d(TAG, "handleGetDanmakuFailed, network unavailable, delay load for pid:", programId);
            Observable.timer(NET_UNAVAILABLE_RETRY_DELAY, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
                @Override
                public void call(Long aLong) {
                    getLatestDanmakus(lastDanmakus, programId, scenes, loopId);
                }
            });
            return;
        }

        long playPeriod = 0;
        if (lastDanmakus != null) {
            playPeriod = lastDanmakus.playPeroid;
        }

        LiveLog.d(TAG, "handleGetDanmakuFailed, network available, delay load for pid:", programId, ", delay:", playPeriod);
        // With no previous result, or a playPeroid of 0, the retry is sent immediately.
        if (playPeriod != 0) {
            Observable.timer(playPeriod, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
                @Override
                public void call(Long aLong) {
                    getLatestDanmakus(lastDanmakus, programId, scenes, loopId);
                }
            });
        } else {
            getLatestDanmakus(lastDanmakus, programId, scenes, loopId);
        }
    }


    /****************************************load state control****************************************/
    private boolean isLoading(String pid, long scenes) {
        String statusKey = buildStatusKey(pid, scenes);
        // A pair that was never started, or was stopped, reads as not loading.
        return mLoadStatus.containsKey(statusKey) ? mLoadStatus.get(statusKey).booleanValue() : false;
    }

    /**
     * Both conditions must hold: the pair is marked loading, and the stored loop id equals the
     * caller's. After stopLoad and then startLoad, a loop still holding id 0 ends once the new
     * loop holds id 1. Synchronized, so it reads the values startLoad and stopLoad wrote under the
     * same lock.
     */
    private synchronized boolean keepLoading(String pid, long scenes, int loopId) {
        return isLoading(pid, scenes) && mLoopIds.get(buildStatusKey(pid, scenes)) == loopId;
    }

    private String buildStatusKey(String pid, long scenes) {
        // For example, pid "abc" with scenes 2 gives "pid_abc_scenes_2", so the same program loads
        // independently for each scenes value.
        return String.format("pid_%s_scenes_%d", pid, scenes);
    }

    /**
     * Only marks the pair as not loading. Pending requests and timers still run, and their
     * callbacks end at keepLoading. The loop id is kept, so the next startLoad increments it.
     */
    public synchronized void stopLoad(String programId, long scenes) {
        LiveLog.d(TAG, "stopLoad, pid=", programId, ", scenes=", scenes);
        mLoadStatus.put(buildStatusKey(programId, scenes), false);
    }

    /**
     * 释放
     */
    public void destroy() {
        // Clearing the status map makes keepLoading fail for every loop in flight, so they end at
        // their next check. Results already posted reach an empty listener list.
        synchronized (mListeners) {
            mListeners.clear();
        }
        mLoadStatus.clear();
        mContext = null;
        sInstance = null;
    }

    /**
     * 评论加载回调接口：在主线程回调
     */
    public interface DanmakuLoadListener {
        /**
         * Called on the main thread with the result for the pair, already filtered by the current
         * filter type.
         */
        void onDanmakuLoaded(String pid, long scenes, VideoLatestDanmakus detail);
    }
}
