/*
 * Drives a live control panel that is attached through WindowManager. start registers the screen
 * receiver and the camera-flag subscription. show adds the window and starts a self-rescheduling
 * handler message that alternates the icon between the online count and the network speed. hide
 * and release undo those steps. Danmaku batches arrive through onLatestDanmakus and go to the
 * RecyclerView adapter, the one-line ticker renderer, or both, depending on displayMode. Folding
 * and expanding run ValueAnimators on the window position and the inner container size, and Rx
 * timers resize the window and swap panels after 300 or 400 ms.
 */
package com.tencent.qgame.livesdk.widget;

import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.qgame.component.utils.CollectionUtils;
import com.tencent.qgame.component.utils.DisplayUtils;
import com.tencent.qgame.component.utils.NetworkUtils;
import com.tencent.qgame.component.utils.RxBus;
import com.tencent.qgame.component.webview.ipc.IpcServer;
import com.tencent.qgame.live.LiveSdkManager;
import com.tencent.qgame.live.data.model.UserConfig;
import com.tencent.qgame.live.data.model.VideoDanmaku;
import com.tencent.qgame.live.data.model.VideoLatestDanmakus;
import com.tencent.qgame.live.presentation.LiveDataManager;
import com.tencent.qgame.live.startup.director.LiveManager;
import com.tencent.qgame.live.util.LiveLog;
import com.tencent.qgame.live.util.LiveMonitor;
import com.tencent.qgame.livesdk.R;
import com.tencent.qgame.livesdk.bridge.LatestDanmakusListener;
import com.tencent.qgame.livesdk.config.FeatureFlag;
import com.tencent.qgame.livesdk.ipc.LiveBroadcastManager;

import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * Floating live-broadcast window: it rotates online count and network state on its icon, shows
 * incoming danmakus as a list (expanded) or a one-line ticker (folded), and holds end-live, share,
 * camera and fold buttons. initViews must run before start or show, because both use the views it
 * looks up.
 */
public class LiveWidget extends DragableWidget implements Handler.Callback, View.OnClickListener, LiveMonitor.NetStatusListener, LatestDanmakusListener {

    // 消息更新状态，显示人气/网络信息
    private static final int ICON_ONLINE = 1;
    /**
     * Values of iconState; each MSG_UPDATE_STATE tick shows one of them and stores the other for
     * the next tick.
     */
    private static final int ICON_NET = 2;


    /**
     * Message codes for the main-thread handler: resume list auto-scroll, hide the share hint, and
     * advance the icon rotation.
     */
    private static final int MSG_SCROLL_RESUME = 1;
    private static final int MSG_HIDE_TIP = 2;
    private static final int MSG_UPDATE_STATE = 3;
    /**
     * Milliseconds after the latest finger lift on the danmaku list before auto-scroll is turned
     * back on.
     */
    private static final int SCROLL_RESUME_DELAY = 3000;

    /**
     * Debounce window for the camera button, in ms, measured from the previous click whether or
     * not that click was acted on.
     */
    private static final long CAMERA_CLICK_INTERVAL = 1000;

    /**
     * How long the share hint stays visible on the first show recorded in preferences.
     */
    private static final int TIP_DISPLAY_DELAY = 10 * 1000;
    /**
     * Window after the latest show during which ending the live asks for confirmation; it is also
     * the base of the minute count in that dialog.
     */
    public static final long LIVE_REMIND_DURATION = 9 * 60 * 1000;// 9分钟
    public static final int ANIMATION_DURATION = 300;

    private View container;

    private ImageView mainIcon;
    private TextView onlineNumText;
    private ViewGroup mainIconContainer;

    private ViewGroup foldDanmakuContainer;
    private TextView foldDanmakuText;

    private ViewGroup menuContainer;
    private ImageView endLiveIcon;
    private ImageView iconShare;
    private ImageView leadToShare;
    private ImageView cameraIcon;
    private ImageView iconFold;

    private ViewGroup endLiveContainer;
    private ViewGroup cameraContainer;
    private ViewGroup shareContainer;
    private ViewGroup foldContainer;

    private RecyclerView danmakuList;

    /**
     * True from a successful addView in show until removeViewImmediate in hide. Animators, timers
     * and the icon rotation check it so they stop touching a detached window.
     */
    private boolean isAttached;

    private static final String TAG = "LiveWidget";

    // 1: 折叠, 2: 展开
    private int displayMode = 2;

    /**
     * Reset by start, so only the first show after each start moves the window to savedX/savedY at
     * expanded size.
     */
    private boolean firstShow = true;

    private Handler handler;
    /**
     * Level 1 takes the normal icon and color in showNetStatus; start resets it to 1 and the speed
     * to 0 until LiveMonitor reports.
     */
    private int netLevel = 1;
    private int netSpeed;

    private DanmakuListAdapter danmakuAdapter;

    /**
     * Wall-clock time of the latest ACTION_UP on the list, used to cancel an older pending resume.
     */
    private long lastTouchTime = 0;

    private DanmakuTextRenderer foldedDanmakuView;

    private long lastCameraClickTime;

    /**
     * uptimeMillis at the latest show; each hide/show pair restarts the 9-minute confirmation
     * window.
     */
    private long liveStartTime = 0;

    /**
     * Delay in ms between icon flips; initViews replaces the 5000 default when a user config
     * exists.
     */
    private long changeInterval = 5000L;

    /**
     * Formatted online count from the latest danmaku batch; it appears only on the next online
     * tick of the rotation.
     */
    private String onlineText = "0";
    /**
     * Holds the content the next tick will show: a tick that finds ICON_ONLINE shows the count and
     * stores ICON_NET.
     */
    private int iconState = ICON_ONLINE;

    private Context context3;

    /**
     * Read once at class load from application resources and shared by every instance.
     */
    private static int FOLDED_WIDTH;
    private static int EXPANDED_WIDTH;
    private static int EXPANDED_HEIGHT;
    private static int FOLDED_HEIGHT;

    /**
     * Window position applied on the first show after start.
     */
    private static int savedX = 0;
    private static int savedY = 0;

    private String programId;
    private boolean isLivePortrait;

    static {
        // The expanded width equals the folded width, so folding and expanding change only the
        // height.
        Resources res = LiveSdkManager.getInstance().getApplication().getResources();
        FOLDED_WIDTH = (int) res.getDimension(R.dimen.widget_live_width);
        EXPANDED_WIDTH = FOLDED_WIDTH;
        EXPANDED_HEIGHT = (int) res.getDimension(R.dimen.widget_live_unfold_height);
        FOLDED_HEIGHT = (int) res.getDimension(R.dimen.widget_live_fold_height);
    }

    public LiveWidget(Context context) {
        this(context, null);
    }

    public LiveWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        context3 = context;
        // The handler runs on the main looper and dispatches to handleMessage below, so every
        // delayed message touches views on the UI thread.
        handler = new Handler(Looper.getMainLooper(), this);
    }

    public void initViews() {
        container = findViewById(R.id.container_live_widget);
        container.setLayerType(LAYER_TYPE_SOFTWARE, null);
        onlineNumText = (TextView) findViewById(R.id.txt_room_online_num);
        mainIcon = (ImageView) findViewById(R.id.icon_main);
        mainIconContainer = (ViewGroup) findViewById(R.id.container_main_icon);
        foldDanmakuContainer = (ViewGroup) findViewById(R.id.container_fold_danmaku);
        menuContainer = (ViewGroup) findViewById(R.id.container_menu);

        endLiveIcon = (ImageView) findViewById(R.id.icon_end_live);
        iconShare = (ImageView) findViewById(R.id.icon_live_share);
        cameraIcon = (ImageView) findViewById(R.id.icon_camera);
        iconFold = (ImageView) findViewById(R.id.icon_fold);
        foldDanmakuText = (TextView) findViewById(R.id.txt_fold_danmaku);
        leadToShare = (ImageView) findViewById(R.id.lead_to_share);

        endLiveContainer = (ViewGroup) findViewById(R.id.container_end_live);
        cameraContainer = (ViewGroup) findViewById(R.id.container_camera);
        shareContainer = (ViewGroup) findViewById(R.id.container_share);
        foldContainer = (ViewGroup) findViewById(R.id.container_fold);

        endLiveContainer.setOnClickListener(this);
        cameraContainer.setOnClickListener(this);
        shareContainer.setOnClickListener(this);
        foldContainer.setOnClickListener(this);

        danmakuList = (RecyclerView) findViewById(R.id.list_chat);
        // Vertical, non-reversed list with 8dp item spacing and no item animator; the adapter
        // receives the list so it can scroll it.
        SafeLinearLayoutManager layoutMgr = new SafeLinearLayoutManager(context3);
        layoutMgr.setOrientation(LinearLayoutManager.VERTICAL);
        layoutMgr.setReverseLayout(false);
        danmakuList.setLayoutManager(layoutMgr);
        danmakuList.setItemAnimator(null);
        danmakuList.setHasFixedSize(true);
        danmakuList.addItemDecoration(new ItemSpaceDecoration((int) DisplayUtils.dp2px(context3, 8)));
        danmakuAdapter = new DanmakuListAdapter(context3, danmakuList, true);
        danmakuList.setAdapter(danmakuAdapter);
        // A touch on the list pauses auto-scroll at once. Each lift schedules a resume 3 s later.
        // A lift within 3 s of the previous one removes the pending resume first, so only the last
        // lift counts.
        danmakuList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (danmakuAdapter != null) {
                        danmakuAdapter.setAutoScroll(false);
                    }
                }

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    long now = System.currentTimeMillis();
                    if (now - lastTouchTime < SCROLL_RESUME_DELAY) {
                        handler.removeMessages(MSG_SCROLL_RESUME);
                    }
                    lastTouchTime = now;
                    handler.sendEmptyMessageDelayed(MSG_SCROLL_RESUME, SCROLL_RESUME_DELAY);
                }

                // Returning false leaves the event to the list, so manual scrolling still works.
                return false;
            }
        });

        foldedDanmakuView = new DanmakuTextRenderer(context3, foldDanmakuText);

        // The widget starts with the menu row visible and the folded ticker hidden, which matches
        // the expanded mode that start sets.
        setDanmakuPanelVisible(false);

        // 主播配置信息
        UserConfig userConfig = LiveDataManager.getInstance().getUserConfigInfo(LiveManager.getInstance().getGameId());
        // A null config keeps the 5000 ms default.
        if (userConfig != null) {
            changeInterval = userConfig.changeInterval;
        }
    }

    /**
     * 在聊天列表区域内移动时不拦截Touch事件，交给列表滚动
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // A move with both x and y beyond 35dp from the top-left is left to the list for
        // scrolling. Moves in that top and left strip go to DragableWidget.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            final int x = (int) event.getX();
            final int y = (int) event.getY();

            if (x > DisplayUtils.dp2px(context3, 35) && y > DisplayUtils.dp2px(context3, 35)) {
                return false;
            }
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Both branches defer to DragableWidget, so touches on the list and on other views get the
        // same handling.
        if (view != danmakuList) {
            return super.onTouch(view, event);
        } else {
            return super.onTouch(view, event);
        }
    }

    private void clampPosition(int duration, int newX, int newY) {
        // 动画移动到指定位置
        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) getLayoutParams();
        // Starts from the window's current x/y, wherever dragging left it, and animates to the
        // target over the given duration.
        int curX = layoutParams.x;
        int curY = layoutParams.y;

        animateWindowBounds(duration, curX, newX, curY, newY);
    }


    /**
     * Must run after initViews because it calls setMode and updates the camera icon through
     * looked-up views. Missing extras leave programId unchanged and portrait false.
     */
    public void start(Intent activityIntent) {
        // 注册广播接收者
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
        context3.registerReceiver(screenReceiver, filter);
        if (activityIntent != null) {
            programId = activityIntent.getStringExtra("KeyProgramId");
            isLivePortrait = activityIntent.getBooleanExtra("KeyIsLivePortrait", false);
        }
        firstShow = true;
        netLevel = 1;
        netSpeed = 0;
        // Starts every session in expanded mode with an empty list.
        setMode(2);
        if (danmakuAdapter != null) {
            danmakuAdapter.clear();
        }

        // Drops any subscription from an earlier start before subscribing again, so a repeated
        // start does not leave two FeatureFlag listeners.
        if (eventSubscription != null && !eventSubscription.isUnsubscribed()) {
            eventSubscription.unsubscribe();
        }
        eventSubscription = new CompositeSubscription();
        eventSubscription.add(RxBus.getInstance().toObservable(FeatureFlag.class)
                .subscribe(new Action1<FeatureFlag>() {
                    @Override
                    public void call(FeatureFlag event) {
                        updateCameraIcon(event.enabled);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LiveLog.e(TAG, "CameraEvent error", throwable);
                    }
                }));
    }

    public void setProgramId(String programId) {
        this.programId = programId;
        if (danmakuAdapter != null) {
            danmakuAdapter.clear();
        }
    }

    public String getProgramId() {
        return programId;
    }

    private CompositeSubscription eventSubscription;

    @Override
    public void onClick(View v) {

        // Clicks from the ticker text or the main icon take no action here.
        if (v.getId() == R.id.txt_fold_danmaku || v.getId() == R.id.container_main_icon) {
        } else if (v.getId() == R.id.container_end_live) {
            long current = SystemClock.uptimeMillis();
            // Ending within 9 minutes of the last show asks for confirmation; after that the live
            // stops at once. Both times use uptimeMillis, so they must stay on the same clock.
            if (current - liveStartTime < LIVE_REMIND_DURATION) {
                showEndLiveDialog();
            } else {
                LiveBroadcastManager.getInstance().stopLiveBroadcast();
                stopLive();
            }

        } else if (v.getId() == R.id.container_share) {
            LiveBroadcastManager.getInstance().shareLiveBroadcast();
        } else if (v.getId() == R.id.container_camera) {
            // 防止一秒内重复点击
            if ((System.currentTimeMillis() - lastCameraClickTime) >= CAMERA_CLICK_INTERVAL) {
                CameraPreviewWidget.toggleWidget();
            }
            lastCameraClickTime = System.currentTimeMillis();
        } else if (v.getId() == R.id.container_fold) {
            // The current mode is passed, and switchFoldState moves to the opposite one.
            switchFoldState(displayMode);
        }
    }

    private void updateCameraIcon(boolean enable) {
        cameraIcon.setImageResource(enable ? R.drawable.widget_icon_close_camera : R.drawable.widget_icon_open_camera);
    }

    /**
     * Expects the current mode: 1 (folded) expands and 2 (expanded) folds; any other value does
     * nothing.
     */
    public void switchFoldState(int mode) {
        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) getLayoutParams();
        Resources resources = context3.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        int screenHeight = displayMetrics.heightPixels;
        int x = layoutParams.x;
        int y = layoutParams.y;
        if (mode == 1) {
            // Keeps the taller expanded window on screen. With a screen height of 1920,
            // EXPANDED_HEIGHT 600 and y 1500, y becomes 1320 and the window slides up over 400 ms.
            if (layoutParams.y + EXPANDED_HEIGHT > screenHeight) {
                //调整位置，Clamp.
                y = screenHeight - EXPANDED_HEIGHT;
            }

            clampPosition(400, x, y);

            // Expanding resizes the window at once, so the growing container has room while it
            // animates.
            changeSize(false, 2);

            danmakuList.setVisibility(View.VISIBLE);

            // Waits as long as the move before swapping the ticker for the menu row.
            Observable.timer(400, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
                @Override
                public void call(Long aLong) {
                    setDanmakuPanelVisible(false);
                }
            });

        } else if (mode == 2) {
            // Folding shrinks the container first and resizes the window only after the animation,
            // so the content is not cut off mid-animation.
            changeSize(true, 1);
            Observable.timer(ANIMATION_DURATION, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
                @Override
                public void call(Long aLong) {
                    danmakuList.setVisibility(View.GONE);
                    setDanmakuPanelVisible(true);
                }
            });
        }
    }

    /**
     * Sets the window size for the mode and pushes it to WindowManager. It does nothing when
     * detached, and errors from updateViewLayout inside the try are only logged.
     */
    private void updateWidgetRegion(final int newmode) {
        if (isAttached) {
            WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) getLayoutParams();
            if (newmode == 1) {
                layoutParams.width = FOLDED_WIDTH;
                layoutParams.height = FOLDED_HEIGHT;
            } else if (newmode == 2) {
                layoutParams.width = EXPANDED_WIDTH;
                layoutParams.height = EXPANDED_HEIGHT;
                windowManager.updateViewLayout(this, layoutParams);
            }
            try {
                windowManager.updateViewLayout(this, layoutParams);
            } catch (Exception e) {
                LiveLog.e(TAG, "updateWidgetRegion, exception", e);
            }
        }
    }

    /**
     * Animates the container to the target size and resizes the window either at once or after
     * ANIMATION_DURATION. Then it records the new mode after the same delay, but only if still
     * attached.
     */
    private void changeSize(boolean layoutUpdateDelayed, final int newMode) {
        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) getLayoutParams();

        if (newMode == 1) {
            animateSize(ANIMATION_DURATION, layoutParams.width, FOLDED_WIDTH, layoutParams.height, FOLDED_HEIGHT);
        } else if (newMode == 2) {
            animateSize(ANIMATION_DURATION, layoutParams.width, EXPANDED_WIDTH, layoutParams.height, EXPANDED_HEIGHT);

        }

        if (layoutUpdateDelayed) {
            Observable.timer(ANIMATION_DURATION, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
                @Override
                public void call(Long aLong) {
                    updateWidgetRegion(newMode);
                }
            });
        } else {
            updateWidgetRegion(newMode);
        }

        Observable.timer(ANIMATION_DURATION, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                if (isAttached) {
                    setMode(newMode);
                }
            }
        });
    }

    /**
     * Moves the window: the animated Rect2 carries x and y in left and top. Each frame's
     * updateViewLayout is skipped when detached and logged if it throws.
     */
    private ValueAnimator.AnimatorUpdateListener translateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            if (isAttached) {
                try {
                    Rect2 rect = (Rect2) valueAnimator.getAnimatedValue();
                    WindowManager.LayoutParams params = (WindowManager.LayoutParams) LiveWidget.this.getLayoutParams();

                    params.x = rect.left;
                    params.y = rect.top;
                    LiveWidget.this.windowManager.updateViewLayout(LiveWidget.this, params);
                } catch (Exception e) {
                    LiveLog.e(TAG, "translateAnimator, onAnimationUpdate exception", e);
                }
            }
        }
    };

    /**
     * Resizes only the inner container. Rect2's right and bottom carry width and height here, not
     * edges.
     */
    private ValueAnimator.AnimatorUpdateListener sizeListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            Rect2 rect = (Rect2) valueAnimator.getAnimatedValue();

            ViewGroup.LayoutParams params = container.getLayoutParams();

            params.width = rect.right;
            params.height = rect.bottom;

            container.requestLayout();
        }
    };

    /**
     * Builds a new animator on every call, interpolating from (startX, startY) to (endX, endY)
     * with RectEvaluator.
     */
    protected void animateWindowBounds(int duration, int startX, int endX, int startY,
                                       int endY) {

        Rect2 start = new Rect2(startX, startY, 0, 0);
        RectEvaluator evaluator = new RectEvaluator();
        Rect2 end = new Rect2(endX, endY, 0, 0);
        final ValueAnimator valueAnimator = ValueAnimator.ofObject(evaluator, start, end);
        valueAnimator.setDuration(duration);

        valueAnimator.addUpdateListener(translateListener);
        valueAnimator.start();
    }

    private void animateSize(int duration, int startWidth, int endWidth, int startHeight, int endHeight) {
        Rect2 start = new Rect2(0, 0, startWidth, startHeight);
        RectEvaluator evaluator = new RectEvaluator();
        Rect2 end = new Rect2(0, 0, endWidth, endHeight);
        final ValueAnimator valueAnimator = ValueAnimator.ofObject(evaluator, start, end);
        valueAnimator.setDuration(duration);

        valueAnimator.addUpdateListener(sizeListener);
        valueAnimator.start();
    }

    /**
     * Records the mode that onLatestDanmakus and the fold button read; the background resource is
     * the same for both modes.
     */
    private void setMode(int newmode) {
        container.setBackgroundResource(R.drawable.widget_bg);

        displayMode = newmode;
    }

    @Override
    protected void show() {
        // Does nothing if already attached or already parented.
        if (!isAttached && getParent() == null) {
            updateCameraIcon(CameraPreviewWidget.isDisplayed());
            if (firstShow) {
                layoutParams.x = savedX;
                layoutParams.y = savedY;
                layoutParams.width = EXPANDED_WIDTH;
                layoutParams.height = EXPANDED_HEIGHT;
                firstShow = false;

                // isFirstShow clears the preference flag, so the share hint appears only once
                // until that preference is reset.
                if (isFirstShow()) {
                    leadToShare.setVisibility(View.VISIBLE);
                    handler.sendEmptyMessageDelayed(MSG_HIDE_TIP, TIP_DISPLAY_DELAY);
                }
            }

            windowManager.addView(this, layoutParams);
            isAttached = true;
            // Runs on every show, so each hide/show cycle appends the tips to the list again.
            addWelcomeTips();

            // The first rotation tick runs at once and then reschedules itself every
            // changeInterval ms.
            handler.sendEmptyMessage(MSG_UPDATE_STATE);

            LiveMonitor.getInstance().addNetStatusListener(this);
            liveStartTime = SystemClock.uptimeMillis();
        }
    }

    private void onScreenOff() {
        if (isAttached) {
        }
    }

    @Override
    protected void hide() {

        // Stops the icon rotation; show restarts it. Pending scroll-resume and hint-hide messages
        // are left queued.
        if (isAttached && getParent() != null) {
            windowManager.removeViewImmediate(this);
            isAttached = false;
            handler.removeMessages(MSG_UPDATE_STATE);
            LiveMonitor.getInstance().removeNetStatusListener(this);
        }

    }


    /**
     * Registered in start for screen-off and configuration-change broadcasts. Both are routed to
     * onScreenOff only while attached.
     */
    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (isAttached) {
                onScreenOff();
            }
        }
    };


    /**
     * Only changes visibility; the window stays attached and isAttached stays true, so the icon
     * rotation keeps running.
     */
    @Override
    protected void hideView() {
        setVisibility(View.GONE);
    }

    @Override
    protected void showView() {
        setVisibility(View.VISIBLE);
    }

    /**
     * Counts up to 9999 print as-is. Larger counts print in units of 10000 with one truncated
     * decimal and the suffix "w": 12345 gives "1.2w" and 10000 gives "1w".
     */
    private String formatCount(long count) {
        if (count <= 9999L) {
            return String.valueOf(count);
        } else {
            StringBuilder sb = new StringBuilder();
            long w = count / 10000;
            long v = count % 10000;
            v = v / 1000;
            if (v != 0L) {
                sb.append(w)
                        .append(".")
                        .append(v)
                        .append("w");
            } else {
                sb.append(w)
                        .append("w");
            }
            return sb.toString();
        }
    }

    @Override
    public void onLatestDanmakus(String pid, long scenes, VideoLatestDanmakus videoLatestDanmakus) {
        // Only batches for the current programId and of scenes 1024 are used; anything else is
        // dropped before the online count is touched.
        if (CollectionUtils.isEmpty(programId)
                || !programId.equals(pid)) {
            return;
        }
        if (scenes != 1024L) {
            return;
        }

        // The online count updates even when the batch carries no danmakus.
        if (videoLatestDanmakus != null) {
            onlineText = formatCount(videoLatestDanmakus.onlineCount);

            // The size is at least 1 past this check, so the pacing division and get(size - 1) are
            // valid.
            if (!CollectionUtils.isEmpty(videoLatestDanmakus.videoDanmakus)) {
                // Folded: the list still gets every danmaku, so expanding later shows history. The
                // ticker plays the whole batch while attached, or only the newest one when
                // detached.
                if (displayMode == 1) {
                    danmakuAdapter.addDanmakusSorted(videoLatestDanmakus.videoDanmakus, true);
                    if (isAttached) {
                        // Spreads the batch over its play period minus 100 ms. Five seconds and 10
                        // danmakus give (5000 - 100) / 10 = 490 ms each.
                        int speed = (videoLatestDanmakus.playPeroid * 1000 - 100) / videoLatestDanmakus.videoDanmakus.size();
                        foldedDanmakuView.showDanmakuListDelayed(videoLatestDanmakus.videoDanmakus, speed);
                    } else {
                        foldedDanmakuView.postDanmaku(videoLatestDanmakus.videoDanmakus.get(videoLatestDanmakus.videoDanmakus.size() - 1));
                    }
                } else if (displayMode == 2) {
                    // Expanded: entries animate into the list at the same pacing when attached, or
                    // are inserted sorted at once when not.
                    danmakuList.setVisibility(View.VISIBLE);
                    if (isAttached) {
                        int speed = (videoLatestDanmakus.playPeroid * 1000 - 100) / videoLatestDanmakus.videoDanmakus.size();
                        danmakuAdapter.addDanmakusSmoothly(videoLatestDanmakus.videoDanmakus, speed);
                    } else {
                        danmakuAdapter.addDanmakusSorted(videoLatestDanmakus.videoDanmakus, true);
                    }
                    // The ticker always holds the newest entry, so folding shows the latest
                    // message right away.
                    foldedDanmakuView.postDanmaku(videoLatestDanmakus.videoDanmakus.get(videoLatestDanmakus.videoDanmakus.size() - 1));
                } else if (displayMode == 0) {
                    danmakuAdapter.addDanmakusSorted(videoLatestDanmakus.videoDanmakus, true);
                    foldedDanmakuView.postDanmaku(videoLatestDanmakus.videoDanmakus.get(videoLatestDanmakus.videoDanmakus.size() - 1));
                }
            }
        }
    }


    /**
     * The folded ticker and the menu row take turns in the same place. Switching back to the menu
     * scrolls the list to the newest entry.
     */
    private void setDanmakuPanelVisible(boolean visible) {
        if (visible) {
            foldDanmakuContainer.setVisibility(View.VISIBLE);
            menuContainer.setVisibility(View.GONE);
            iconFold.setImageResource(R.drawable.widget_icon_arrow_down_normal);
        } else {
            foldDanmakuContainer.setVisibility(View.GONE);
            menuContainer.setVisibility(View.VISIBLE);
            iconFold.setImageResource(R.drawable.widget_icon_arrow_up_normal);
            if (danmakuAdapter != null) {
                danmakuAdapter.scrollToBottom();
            }
        }
    }

    /**
     * Undoes start: it unregisters the receiver, where any exception, such as a receiver that is
     * not registered, is printed and ignored. It drops the FeatureFlag subscription and clears the
     * list and the ticker.
     */
    public void release() {
        if (context3 != null) {
            try {
                context3.unregisterReceiver(screenReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // With programId null, every later batch is dropped at the top of onLatestDanmakus.
        programId = null;
        if (danmakuAdapter != null) {
            danmakuAdapter.clear();
        }

        if (eventSubscription != null && !eventSubscription.isUnsubscribed()) {
            eventSubscription.unsubscribe();
        }

        if (foldedDanmakuView != null) {
            foldedDanmakuView.clearText();
        }
    }

    /**
     * Returning false reports each message as unhandled, but nothing else is set to receive it.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_SCROLL_RESUME:
                if (danmakuAdapter != null) {
                    danmakuAdapter.setAutoScroll(true);
                    danmakuAdapter.scrollToBottom();
                }
                break;
            case MSG_HIDE_TIP:
                // The hint is hidden unconditionally, even if the window has since been detached.
                leadToShare.setVisibility(View.GONE);
                break;
            case MSG_UPDATE_STATE:
                if (isAttached) {
                    switch (iconState) {
                        case ICON_ONLINE:
                            iconState = ICON_NET;
                            showOnlineCount();
                            break;
                        case ICON_NET:
                            iconState = ICON_ONLINE;
                            showNetStatus();
                            break;
                    }
                    // Reschedules only while attached; hide also removes any pending tick, so the
                    // rotation stops until the next show.
                    handler.sendEmptyMessageDelayed(MSG_UPDATE_STATE, changeInterval);
                }
                break;
        }
        return false;
    }

    /**
     * Only stores the values; they appear on the next network tick of the rotation.
     */
    @Override
    public void onNetStatusUpdate(int netspeedKBS, int level) {
        this.netLevel = level;
        this.netSpeed = netspeedKBS;
        LiveLog.d(TAG, "onNetStatusUpdate...speed=", netspeedKBS);
        LiveLog.d(TAG, "onNetStatusUpdate...netLevel=", level);
    }

    private void showOnlineCount() {
        if (mainIcon != null && onlineNumText != null) {
            mainIcon.setImageResource(R.drawable.widget_icon_main);
            onlineNumText.setText(onlineText);
            onlineNumText.setTextColor(Color.WHITE);
        }
    }

    /**
     * Maps netLevel 0 to 3 to perfect, normal, low and poor icons, chosen for Wi-Fi or mobile by
     * the current network type. Levels 2 and 3 also recolor the text. Any other level keeps the
     * previous icon and uses the normal color.
     */
    private void showNetStatus() {
        if (mainIcon != null && onlineNumText != null) {
            // 网络类型 1 为 WiFi
            boolean wifi = NetworkUtils.getNetworkType(context3) == NetworkUtils.TYPE_WIFI;
            int color = getResources().getColor(R.color.net_level_normal);
            switch (netLevel) {
                case 0: {
                    mainIcon.setImageResource(wifi ? R.drawable.icon_wifi_signal_perfect : R.drawable.icon_mobile_signal_perfect);
                    break;
                }
                case 1: {
                    mainIcon.setImageResource(wifi ? R.drawable.icon_wifi_signal_normal : R.drawable.icon_mobile_signal_normal);
                    break;
                }
                case 2: {
                    color = getResources().getColor(R.color.net_level_low);
                    mainIcon.setImageResource(wifi ? R.drawable.icon_wifi_signal_low : R.drawable.icon_mobile_signal_low);
                    break;
                }
                case 3: {
                    color = getResources().getColor(R.color.net_level_poor);
                    mainIcon.setImageResource(wifi ? R.drawable.icon_wifi_signal_poor : R.drawable.icon_mobile_signal_poor);
                    break;
                }
            }
            onlineNumText.setTextColor(color);
            onlineNumText.setText(formatSpeed(netSpeed));
        }
    }

    /**
     * Below 1000 the value prints in K/s. From 1000 up it divides by 1024 with one truncated
     * decimal: 1536 gives "1.5M/s", 2048 gives "2M/s", and 1000 gives "0.9M/s".
     */
    public static String formatSpeed(int kbps) {
        StringBuilder sb = new StringBuilder();
        if (kbps < 1000) {
            sb.append(kbps).append("K/s");
        } else {
            int w = kbps / 1024;
            int v = kbps % 1024 * 10 / 1024;
            if (v != 0) {
                sb.append(w).append(".").append(v);
            } else {
                sb.append(w);
            }
            sb.append("M/s");
        }
        return sb.toString();
    }

    /**
     * Reads and clears the flag in one step with a synchronous commit, so only the first caller
     * ever gets true.
     */
    private boolean isFirstShow() {
        Context appCtx = LiveSdkManager.getInstance().getApplication().getApplicationContext();
        SharedPreferences config = appCtx.getSharedPreferences("danmaku_config" + appCtx.getPackageName(), Context.MODE_PRIVATE);
        boolean ret = config.getBoolean("first_show", true);
        if (ret) {
            SharedPreferences.Editor editor = config.edit();
            editor.putBoolean("first_show", false);
            editor.commit();
        }
        return ret;
    }

    /**
     * Builds the confirmation dialog as its own window. Cancel removes the dialog and ends the
     * live; confirm only removes the dialog.
     */
    private void showEndLiveDialog() {
        LayoutInflater inflater = LayoutInflater.from(context3);
        final DialogWidget dialog = (DialogWidget) inflater.inflate(R.layout.widget_dialog, null);
        if (dialog != null) {
            dialog.bindViews();
            long durationFromLiveStart = SystemClock.uptimeMillis() - liveStartTime;
            if (durationFromLiveStart > LIVE_REMIND_DURATION) {
                durationFromLiveStart = LIVE_REMIND_DURATION;
            }
            dialog.setTitle("结束提醒");
            // Elapsed time is capped at 9 minutes, then whole minutes remain plus one. After
            // 150000 ms elapsed, (540000 - 150000) / 60000 = 6, shown as 7. After 9 minutes or
            // more it shows 1.
            long needMoreMinute = (LIVE_REMIND_DURATION - durationFromLiveStart) / (1 * 60 * 1000) + 1;
            // 加1分钟，防止不足1分钟导致文案不正确

            dialog.setContent("继续直播" + needMoreMinute + "分钟，你将获得系统推荐，被更多观众看到。");
            dialog.setCancelText("结束直播");
            dialog.setConfirmText("继续直播");
            dialog.setOnCancelClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    windowManager.removeViewImmediate(dialog);
                    LiveBroadcastManager.getInstance().stopLiveBroadcast();
                    stopLive();
                }
            });
            dialog.setOnConfirmClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    windowManager.removeViewImmediate(dialog);
                }
            });
            // Copies the widget's window parameters so the dialog uses the same window type and
            // flags. It then centers the dialog at offset 0, 0.
            final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.copyFrom(layoutParams);
            params.x = 0;
            params.y = 0;
            params.gravity = Gravity.CENTER;
            windowManager.addView(dialog, params);
        }
    }

    /**
     * Tips saved under "live_tips" must form a JSON array of strings, and each becomes a type-1
     * entry in the list. With no saved value, three built-in tips are added instead.
     */
    private void addWelcomeTips() {
        Context appCtx = LiveSdkManager.getInstance().getApplication().getApplicationContext();
        SharedPreferences config = appCtx.getSharedPreferences("danmaku_config" + appCtx.getPackageName(), Context.MODE_PRIVATE);
        String tips = config.getString("live_tips", null);
        if (tips != null) {
            try {
                JSONArray jsonArray = new JSONArray(tips);
                for (int i = 0; i < jsonArray.length(); ++i) {
                    VideoDanmaku danmaku = new VideoDanmaku();
                    danmaku.msgType = 1;
                    danmaku.msgContent = jsonArray.getString(i);
                    danmakuAdapter.addDanmaku(danmaku);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            VideoDanmaku welcomeTips1 = new VideoDanmaku();
            welcomeTips1.msgType = 1;
            welcomeTips1.msgContent = "直播已开启！";
            danmakuAdapter.addDanmaku(welcomeTips1);

            VideoDanmaku welcomeTips2 = new VideoDanmaku();
            welcomeTips2.msgType = 1;
            welcomeTips2.msgContent = "有观众进来多打招呼，会有更多加分哦~";
            danmakuAdapter.addDanmaku(welcomeTips2);

            VideoDanmaku welcomeTips3 = new VideoDanmaku();
            welcomeTips3.msgType = 1;
            welcomeTips3.msgContent = "不知道怎么互动？讲讲接下来的打法，或者唱首歌吧！";
            danmakuAdapter.addDanmaku(welcomeTips3);
        }
    }

    /**
     * Tells the IPC client that the live stopped, sending the current live's pid. Nothing is sent
     * when there is no current live info or no pid.
     */
    private void stopLive() {
        String pid = null;
        if (LiveDataManager.getInstance().getCurrentLiveInfo() != null) {
            pid = LiveDataManager.getInstance().getCurrentLiveInfo().pid;
        }

        if (pid != null) {
            Bundle bundle = new Bundle();
            bundle.putString("pid", pid);
            IpcServer.getInstance().sendToClient(IpcServer.getInstance().buildResponse("push_liveStop", bundle));
        }
    }

}
