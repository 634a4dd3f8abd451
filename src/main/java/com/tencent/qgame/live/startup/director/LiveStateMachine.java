/*
 * Hierarchical state machine that runs the live broadcast lifecycle on top of the shared
 * StateMachine base. The constructor registers the four starting steps under StartingState and the
 * started, resumed and paused states under LiveRunningState, then begins in UninitState. Public
 * calls and callbacks from the media producer, the mixer and the projection grabber become
 * numbered messages for the states to handle, while media work goes through baseDataManager, which
 * setup picks by live type. State changes reach the status listener as small integer ids, and
 * errors are stored for getErrorCode and passed to the error listeners.
 */
package com.tencent.qgame.live.startup.director;

import android.content.Context;
import android.os.Message;
import android.widget.Toast;

import com.tencent.qgame.component.utils.RxBus;
import com.tencent.qgame.component.utils.state.StateMachine;
import com.tencent.qgame.live.LiveSdkManager;
import com.tencent.qgame.live.domain.interactor.ApplyLive;
import com.tencent.qgame.live.listener.ErrorCodeListener;
import com.tencent.qgame.live.listener.IErrorCodeTypeListener;
import com.tencent.qgame.live.listener.OnLiveStatusChangedListener;
import com.tencent.qgame.live.media.BaseManager;
import com.tencent.qgame.live.media.LiveDataManagerFactory;
import com.tencent.qgame.live.media.MediaManager;
import com.tencent.qgame.live.media.MediaProducer;
import com.tencent.qgame.live.media.MixerProduceManager;
import com.tencent.qgame.live.media.QCloudLiveMediaMixer;
import com.tencent.qgame.live.media.video.MediaProjectionGrabber;
import com.tencent.qgame.live.media.video.VideoRecorderFactory;
import com.tencent.qgame.live.report.ErrorFields;
import com.tencent.qgame.live.report.ILiveReport;
import com.tencent.qgame.live.rxevent.StartLiveEvent;
import com.tencent.qgame.live.startup.state.BaseState;
import com.tencent.qgame.live.startup.state.CreateRoomState;
import com.tencent.qgame.live.startup.state.ErrorState;
import com.tencent.qgame.live.startup.state.LiveRunningState;
import com.tencent.qgame.live.startup.state.MediaProduceState;
import com.tencent.qgame.live.startup.state.PausedState;
import com.tencent.qgame.live.startup.state.QCloudPushState;
import com.tencent.qgame.live.startup.state.RequestPushUrlState;
import com.tencent.qgame.live.startup.state.ResumeState;
import com.tencent.qgame.live.startup.state.SetupState;
import com.tencent.qgame.live.startup.state.StartedState;
import com.tencent.qgame.live.startup.state.StartingState;
import com.tencent.qgame.live.startup.state.StoppedState;
import com.tencent.qgame.live.startup.state.StoppingState;
import com.tencent.qgame.live.startup.state.UninitState;
import com.tencent.qgame.live.util.LiveLog;

import java.nio.ByteBuffer;

public class LiveStateMachine extends StateMachine implements MediaProducer.MediaProducerListener,
        QCloudLiveMediaMixer.LiveMediaMixingListener, MediaProjectionGrabber.OnPermissionResultListener {
    private static final String TAG = "LiveStateMachine";

    /**
     * Codes returned by setup; isSetupSuccess treats any code except SETUP_ERROR as success.
     */
    public static final int SETUP_SUCCESS = 0;
    public static final int SETUP_REPET = 1;
    public static final int SETUP_ERROR = -1;
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_ERROR = 1;

    /**
     * Error code passed to onErrorOccur, together with error type 6, when screen projection
     * permission is refused.
     */
    public static final int PERMISSION_DENIAL_CODE = -100;

    // ------State------
    public UninitState mUninitState = new UninitState();
    public SetupState mSetupState = new SetupState();

    public StartingState mStartingState = new StartingState();
    public RequestPushUrlState mRequestPushUrlState = new RequestPushUrlState();
    public MediaProduceState mMediaProduceState = new MediaProduceState();
    public QCloudPushState mQCloudPushState = new QCloudPushState();
    public CreateRoomState mCreateRoomState = new CreateRoomState();

    public LiveRunningState mLiveRunningState = new LiveRunningState();
    public StartedState mStartedState = new StartedState();
    public ResumeState mResumeState = new ResumeState();
    public PausedState mPausedState = new PausedState();

    public StoppingState mStoppingState = new StoppingState();
    public StoppedState mStoppedState = new StoppedState();
    public ErrorState mErrorState = new ErrorState();
    // ^^^^^^State^^^^^^

    private int setupCode = SETUP_ERROR;

    //------Message------
    // Starting
    public static final int MSG_SETUP = 1;
    public static final int MSG_START_LIVE_BROADCAST = 2;
    public static final int MSG_LIVE_MIXING_SUCCEED = 3;
    public static final int MSG_REQUEST_PUSH_URL_SUCCEED = 4;
    public static final int MSG_LIVE_STARTING_SUCCEED = 5;
    public static final int MSG_LIVE_STARTING_FAILED = 6;
    public static final int MSG_START_QCLOUD_PUSH_SUCCEED = 7;
    public static final int MSG_CREATE_ROOM_BEGIN = 8;
    public static final int MSG_RENEW_LIVE_INFO = 9;

    // Stopping
    public static final int MSG_STOP_LIVE_BROADCAST = 16;

    /**
     * Carries ST_PRODUCER_PREPARED or ST_PRODUCER_STOPPED as its first int argument,
     * RESULT_SUCCESS as its second and the producer as its object.
     */
    public static final int MSG_PRODUCE_STATE_CHANGED = 17;
    public static final int MSG_LIVE_STOPPING_SUCCEED = 18;
    public static final int MSG_LIVE_STOPPING_FAILED = 19;
    public static final int MSG_RESET = 20;
    public static final int MSG_GRABBER_TEARDOWN = 21;
    public static final int MSG_LIVE_PUSH_ERROR = 22;

    // Pause
    public static final int MSG_PAUSE_LIVE_BORADCAST = 23;
    public static final int MSG_RESUME_LIVE_BORADCAST = 24;

    public static final int MSG_PRIVATE_MODE_TIMEOUT = 25;

    public static final int MSG_CHECK_TX_CLOUD_PUSH_TIMEOUT = 32;
    //------^^^^^^Message^^^^^^


    // 媒体流生产状态
    public static final int ST_PRODUCER_STOPPED         = -1;   // 停止
    public static final int ST_PRODUCER_PREPARED        = 1;    // 就绪 (PREPARED)


    /**
     * These fields are volatile so that a value written by a setter or by onErrorOccur on one
     * thread is visible to the thread that later reads it.
     */
    private volatile int mErrorCode;
    private volatile IErrorCodeTypeListener errorCodeTypeListener;
    private volatile ErrorCodeListener errorCodeListener;
    private volatile OnLiveStatusChangedListener mStatusListener;

    // 直播信息
    public ApplyLive mLiveInfo;

    // 抽象的直播管理器
    public BaseManager baseDataManager;
    /**
     * Created in the constructor and needed by setup to pick baseDataManager; destroy sets it to
     * null, so the machine is not reused after destroy.
     */
    private LiveDataManagerFactory liveDataManagerFactory;
    public volatile Context mContext;

    /**
     * Taken from LiveManager in the constructor, so LiveManager must set its report listener
     * before it creates the machine. It becomes null after destroy, which the permission-denial
     * callback checks for.
     */
    private ILiveReport liveReport;

    /**
     * Every state and the initial state are registered before start is called, so the tree is
     * complete when the machine begins running. Debug mode is on only in non-public builds.
     */
    public LiveStateMachine(Context context) {
        super(TAG);

        setDbg(!LiveSdkManager.IS_PUBLIC_VERSION);

        this.mContext = context;

        this.liveReport = LiveManager.getInstance().getLiveReport();
        this.liveDataManagerFactory = new LiveDataManagerFactory();

        addStateInfo(mUninitState);
        addStateInfo(mSetupState);

        addStateInfo(mRequestPushUrlState, mStartingState);
        addStateInfo(mMediaProduceState, mStartingState);
        addStateInfo(mQCloudPushState, mStartingState);
        addStateInfo(mCreateRoomState, mStartingState);

        addStateInfo(mStartedState, mLiveRunningState);
        addStateInfo(mResumeState, mLiveRunningState);
        addStateInfo(mPausedState, mLiveRunningState);

        addStateInfo(mStoppingState);
        addStateInfo(mStoppedState);
        addStateInfo(mErrorState);


        setInitialState(mUninitState);

        start();
    }

    /**
     * 判断初始化是否成功
     */
    public boolean isSetupSuccess() {
        // False before any setup call, because setupCode starts at SETUP_ERROR.
        return this.setupCode != SETUP_ERROR;
    }

    /**
     * Registers a child under its parent and gives both of them the back-reference to this
     * machine. StartingState and LiveRunningState are only ever passed here as parents, so this is
     * where they receive it.
     */
    public void addStateInfo(com.tencent.qgame.component.utils.state.StateNode state, com.tencent.qgame.component.utils.state.StateNode parentState) {
        super.addState(state, parentState);
        if (state instanceof BaseState) {
            ((BaseState) state).setLiveStateMachine(LiveStateMachine.this);
        }
        if (parentState instanceof BaseState) {
            ((BaseState) parentState).setLiveStateMachine(LiveStateMachine.this);
        }
    }

    /**
     * 不建议外面调用，请使用
     *
     * @see {@link LiveStateMachine#addStateInfo(com.tencent.qgame.component.utils.state.StateNode, com.tencent.qgame.component.utils.state.StateNode)}
     */
    protected void addStateInfo(com.tencent.qgame.component.utils.state.StateNode state) {
        super.addState(state);
        if (state instanceof BaseState) {
            ((BaseState) state).setLiveStateMachine(LiveStateMachine.this);
        }
    }

    /**
     * 销毁
     */
    public void destroy() {
        // Requires setup to have run, because baseDataManager is cleared first. The looper is quit
        // last, after the references are dropped.
        baseDataManager.clear();
        mContext = null;
        mLiveInfo = null;
        mStatusListener = null;
        errorCodeListener = null;
        errorCodeTypeListener = null;
        liveReport = null;
        baseDataManager = null;
        liveDataManagerFactory = null;
        getLooper().quit();
    }

    /**
     * 初始化
     */
    public void init() {

        // Only a MediaManager gets this machine as its producer and permission listener; any other
        // manager is only initialised with the context.
        if (baseDataManager instanceof MediaManager) {
            ((MediaManager) baseDataManager).setMediaProducerListener(this);
            baseDataManager.setPermissionResultListener(this);
        }
        baseDataManager.init(mContext);
    }

    /**
     * These thin public wrappers expose the base class's halting transition, message deferral,
     * message removal and state transition to the state classes.
     */
    public void transitionToHTState() {
        transitionToHaltingState();
    }

    public void deferMessageInfo(Message mess) {
        deferMessage(mess);
    }

    public void removeMessageInfo(int what) {
        removeMessages(what);
    }

    public void transitionToState(com.tencent.qgame.component.utils.state.StateNode state) {
        transitionTo(state);
    }

    //生产层的状态变化回调
    @Override
    public void onProducePrepared(MediaProducer producer) {

        // With recorder type 2, a StartLiveEvent is posted on the RxBus before the state message
        // is sent.
        if (VideoRecorderFactory.VIDEO_RECORDER_TYPE == 2) {
            RxBus.getInstance().post(new StartLiveEvent("start_live_event", 0, ""));
        }

        sendMessage(MSG_PRODUCE_STATE_CHANGED, ST_PRODUCER_PREPARED, RESULT_SUCCESS, producer);
        LiveLog.v(TAG, "onPrepared:producer=", producer);
    }

    /**
     * Sends the same message as onProducePrepared but with ST_PRODUCER_STOPPED, so one handler
     * sees both producer states.
     */
    @Override
    public void onProduceStopped(MediaProducer producer) {
        LiveLog.v(TAG, "onStopped:producer=", producer);
        sendMessage(MSG_PRODUCE_STATE_CHANGED, ST_PRODUCER_STOPPED, RESULT_SUCCESS, producer);
    }

    //实时音视频互动\推流服务异常回调
    @Override
    public void onMixingPushError(int errorCode, String errorMsg, int extraInfo) {
        // Sent as MSG_LIVE_PUSH_ERROR, with the error code and extra info as the int arguments and
        // the message as the object.
        LiveLog.e(TAG, "onMixingPushError");
        sendMessage(LiveStateMachine.MSG_LIVE_PUSH_ERROR, errorCode, extraInfo, errorMsg);
    }

    /**
     * A requested bind advances startup with MSG_START_QCLOUD_PUSH_SUCCEED; otherwise
     * MSG_LIVE_STARTING_FAILED is sent without any error arguments.
     */
    @Override
    public void onCreateRoomBegin(boolean isRequestBind) {
        LiveLog.d(TAG, "onCreateRoomBegin");
        if (isRequestBind) {
            sendMessage(MSG_START_QCLOUD_PUSH_SUCCEED);
        } else {
            sendMessage(MSG_LIVE_STARTING_FAILED);
        }
    }

    @Override
    public void onQCloudPushBegin() {
        LiveLog.d(TAG, "onQCloudPushBegin");
        sendMessage(MSG_LIVE_MIXING_SUCCEED);
    }

    /**
     * Unlike onMixingPushError, this failure is sent as MSG_LIVE_STARTING_FAILED, using the same
     * argument layout.
     */
    @Override
    public void onQCloudPushError(int errorCode, String errorMsg, int extraInfo) {
        LiveLog.d(TAG, "onQCloudPushError");
        sendMessage(LiveStateMachine.MSG_LIVE_STARTING_FAILED, errorCode, extraInfo, errorMsg);
    }

    // 启动QCloud推流
    public void initQCloudPush() {
        // Passes this machine, which implements the mixer callbacks above, to the manager.
        LiveLog.d(TAG, "startQCloudPush");
        baseDataManager.startQCloudPush(this);
    }

    // 关闭QCloud推流
    public void stopQCloudPush() {
        baseDataManager.stopQCloudPush();
    }

    // 通知接口直播失败
    public void startLiveFailed() {
        baseDataManager.startLiveFailed();
    }

    // 暂停直播
    public void pauseLive() {
        baseDataManager.pauseLive();
    }

    // 恢复直播
    public void resumeLive() {
        baseDataManager.resumeLive();
    }

    //----Public API
    public int setup(int liveType) {
        // The factory picks the manager from liveType, and setupCode keeps the manager's result.
        // Only SETUP_SUCCESS sends MSG_SETUP, so SETUP_REPET is returned without advancing the
        // machine.
        baseDataManager = liveDataManagerFactory.getLiveDataManager(liveType);

        setupCode = baseDataManager.setup(mContext);

        if (setupCode == SETUP_SUCCESS) {
            sendMessage(MSG_SETUP);
        }


        return setupCode;
    }

    /**
     * The live info is stored before the permission check so it is present whichever path sends
     * the start message. Without permission nothing is sent here; MSG_START_LIVE_BROADCAST then
     * comes from onProjectionPermissionGrant.
     */
    public void start(ApplyLive squareLiveBean) {

        mLiveInfo = squareLiveBean;
        if (baseDataManager.checkPermission()) {
            sendMessage(MSG_START_LIVE_BROADCAST);
        } else {
            LiveLog.d(TAG, "current state=", getLiveState());
        }
    }

    /**
     * Records the grant on the manager, then sends the start message that start held back.
     */
    @Override
    public void onProjectionPermissionGrant() {
        LiveLog.i(TAG, "onProjectionPermissionGrant");
        baseDataManager.setPermission(true);
        sendMessage(MSG_START_LIVE_BROADCAST);
    }

    /**
     * The report is skipped once destroy has cleared liveReport, but the error still goes through
     * onErrorOccur.
     */
    @Override
    public void onProjectionPermissionDenial() {
        LiveLog.w(TAG, "onProjectionPermissionDenial!");
        if (liveReport != null) {
            liveReport.reportErrorMessage(new ErrorFields(6));
        }
        onErrorOccur(6, PERMISSION_DENIAL_CODE, "permission denial!");
    }

    /**
     * stop, pause and resume only send messages, so their effect depends on the state that
     * receives them.
     */
    public void stop() {
        sendMessage(MSG_STOP_LIVE_BROADCAST);
    }

    public void pause() {
        sendMessage(MSG_PAUSE_LIVE_BORADCAST);
    }

    public void resume() {
        sendMessage(MSG_RESUME_LIVE_BORADCAST);
    }

    public void setMute(boolean mute) {
        baseDataManager.setMute(mute);
    }

    /**
     * Sends MSG_RESET with delay and limit as its two int arguments only when the manager allows a
     * reset; otherwise it sends nothing and returns false.
     */
    public boolean reset(int delay, int limit) {
        boolean res = true;
        if (baseDataManager.isCanReset()) {
            sendMessage(MSG_RESET, delay, limit);
        } else {
            res = false;
        }
        return res;
    }

    /**
     * The manager is cleared at once on the caller's thread, before the teardown message reaches
     * the states.
     */
    public void tearDown() {
        baseDataManager.clear();
        sendMessage(MSG_GRABBER_TEARDOWN);
    }

    /**
     * Frame and audio data reach only the manager type that handles them. They are dropped
     * silently for any other manager, and before setup, because instanceof is false for null.
     */
    public void frameUpdated() {
        if (baseDataManager instanceof MediaManager) {
            ((MediaManager) baseDataManager).frameUpdated();
        }
    }

    public void sendAudioData(ByteBuffer buffer) {
        if (baseDataManager instanceof MixerProduceManager) {
            ((MixerProduceManager) baseDataManager).sendAudioData(buffer);
        }
    }

    //------Listeners------
    public void setOnLiveStatusChangedListener(OnLiveStatusChangedListener listener) {
        this.mStatusListener = listener;
    }

    public void setErrorCodeListener(ErrorCodeListener listener) {
        this.errorCodeListener = listener;
    }

    public void setErrorCodeTypeListener(IErrorCodeTypeListener listener) {
        this.errorCodeTypeListener = listener;
    }

    /**
     * 异常监听
     *
     * @param errorType    错误类型：注意：不同的错误类型需要执行不同的操作
     * @param what  错误码
     * @param extra 额外的携带信息
     */
    public void onErrorOccur(int errorType, int what, String extra) {
        // The code is stored first so that getErrorCode sees it even with no listeners. Without a
        // code listener, non-public builds show a toast instead, and the type listener is called
        // independently of the code listener.
        mErrorCode = what;
        if (errorCodeListener != null) {
            LiveLog.d(TAG, "onErrorOccur...errorCode=", what, "errorMessage=", extra);
            errorCodeListener.onResult(what, extra);
        } else if (!LiveSdkManager.IS_PUBLIC_VERSION) {
            Toast.makeText(mContext, "Error code(" + what + "):" + extra, Toast.LENGTH_SHORT)
                .show();
        }

        if (errorCodeTypeListener != null) {
            errorCodeTypeListener.onResult(errorType, what, extra);
        }
    }

    /**
     * 获取直播状态
     *
     * @return 直播流程状态
     */
    public int getLiveState() {
        return getStateId(getCurrentState());
    }

    /**
     * 获取最后的一次的错误码
     *
     * @return 错误码
     */
    public int getErrorCode() {
        // Read and clear: after an error of -100, the first call returns -100 and the next returns
        // ERR_NO until onErrorOccur runs again.
        int er = mErrorCode;
        mErrorCode = ERR_NO;
        return er;
    }

    /**
     * The listener is read once into a local, so a concurrent setter that clears it between the
     * null check and the call cannot cause a NullPointerException.
     */
    @Override
    protected void onStateChanged(com.tencent.qgame.component.utils.state.State state) {
        super.onStateChanged(state);
        OnLiveStatusChangedListener listener = mStatusListener;
        if (listener != null) {
            LiveLog.d(TAG, "onStateChanged=", getStateId(state));
            listener.onLiveStatusChanged(getStateId(state));
        } else if (!LiveSdkManager.IS_PUBLIC_VERSION) {
            Toast.makeText(mContext, "State change to:" + state.getName(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Ids are 1 uninit, 2 any SetupState, 3 any of the four starting steps, 4 started, 5 paused, 6
     * resumed, 7 stopping, 8 stopped and 9 error. Anything else gives 0, including the parents
     * StartingState and LiveRunningState and a null state, which is not logged. For example,
     * MediaProduceState reports 3.
     */
    private int getStateId(com.tencent.qgame.component.utils.state.State state) {
        int retval = 1;
        if (mUninitState == state) {
            retval = 1;
        } else if (state instanceof SetupState) {
            retval = 2;
        } else if (mRequestPushUrlState == state ||
            mMediaProduceState == state ||
            mQCloudPushState == state ||
            mCreateRoomState == state) {
            retval = 3;
        } else if (mStartedState == state) {
            retval = 4;
        } else if (mPausedState == state) {
            retval = 5;
        } else if (mResumeState == state) {
            retval = 6;
        } else if (mStoppingState == state) {
            retval = 7;
        } else if (mStoppedState == state) {
            retval = 8;
        } else if (mErrorState == state) {
            retval = 9;
        } else {
            retval = 0;
            if (state != null) {
                LiveLog.i(TAG, "Can't convert ", state.getName(), " to ID");
            }
        }
        return retval;
    }

    /**
     * 错误码
     */
    public static final int ERR_NO = 0;
}
