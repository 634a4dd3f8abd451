/*
 * Keeps one in-app web page over an Activity as a draggable overlay and moves it between normal,
 * full-screen, small and icon states. Public calls and RxBus events (URL changes, back requests,
 * state codes) only post messages to a main-looper Handler, and handleMessage does all the view
 * work, so state changes run in order on the UI thread. open must come first: it stores the
 * Activity and url, builds the handler and the url history, subscribes to the bus and posts
 * MSG_OPEN. MSG_DESTROY undoes all of this and resets the bounds. Every state change is reported
 * to the optional jsBridge and ipcBridge listeners.
 */
package com.tencent.qgame.livesdk.webview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tencent.qgame.component.utils.DisplayUtils;
import com.tencent.qgame.component.utils.RxBus;
import com.tencent.qgame.live.util.LiveLog;
import com.tencent.qgame.livesdk.R;
import com.tencent.qgame.livesdk.bridge.WebViewStatusListener;
import com.tencent.qgame.livesdk.ipc.FormTypeListener;
import com.tencent.qgame.livesdk.live_media.LiveBroadcastManager;
import com.tencent.qgame.livesdk.util.ScreenUtils;
import com.tencent.qgame.livesdk.widget.DragableLayout;
import com.tencent.smtt.sdk.QbSdk;

import java.util.ArrayList;
import java.util.List;

/**
 * 网页控制类
 */
public class WebViewManager implements Handler.Callback, LiveWebViewHost {
    private static final String TAG = "BrowserManager";
    /**
     * Message codes for handleMessage; public methods and bus subscribers post these instead of
     * touching views directly.
     */
    private static final int MSG_OPEN = 1;
    private static final int MSG_SHOW_WEB = 2;
    private static final int MSG_RESUME = 3;
    private static final int MSG_PAUSE = 4;
    private static final int MSG_STOP = 5;
    private static final int MSG_BACK = 6;
    private static final int MSG_REFRESH = 7;
    private static final int MSG_SHRINK = 8;
    private static final int MSG_RESTORE = 9;
    private static final int MSG_EXPAND = 10;
    private static final int MSG_CLOSE_ANIM = 11;
    private static final int MSG_DESTROY = 12;
    /**
     * These values are what both bridges receive: NORMAL on open, FULL on expand, SMALL on shrink
     * and restore, ICON on closing to the icon, and CLOSED after destroy.
     */
    public static final int WINDOW_STATE_NORMAL = 0;  //浏览器默认状态
    public static final int WINDOW_STATE_CLOSED = 1;  //浏览器已关闭
    public static final int WINDOW_STATE_SMALL = 2;  //小窗模式
    public static final int WINDOW_STATE_FULL = 3;   //全屏模式
    public static final int WINDOW_STATE_ICON = 4;   //最小化到图标
    /**
     * Run in the page when an animated expand ends (full) or when a landscape shrink or an icon
     * restore ends (small), so the page learns its new window size through a DOM event.
     */
    public static final String SCRIPT_SHOW_FULL_SCREEN = "(function (){var event = new Event('UIShowFullScreenEvent');document.dispatchEvent(event);})();";
    public static final String SCRIPT_SHOW_SMALL_SCREEN = "(function (){var event = new Event('UIShowSmallScreenEvent');document.dispatchEvent(event);})();";
    /**
     * Minimum gap between accepted back events from the bus; another event within 1000 ms of the
     * last accepted one is dropped.
     */
    public static final int SWITCH_INTERVAL_MS = 1000;
    /**
     * When both the current and the incoming url contain this text, the incoming url replaces the
     * current history entry instead of being pushed.
     */
    private static final String ANCHOR_ID_PARAM = "anchorid";
    /**
     * Dp sizes whose halves offset the minimize icon from the container's center: left by half of
     * 69 dp, top by half of 32 dp.
     */
    private static final int ICON_SIZE_DP = 69;
    private static final int ICON_OFFSET_DP = 32;
    /**
     * Carries the url under the "url" extra into LiveWebView.create; every init rebuilds it.
     */
    private Intent intent;
    private Handler handler;
    private DragableLayout dragLayout;
    /**
     * volatile so the double-checked locking in getInstance never hands out a half-built instance.
     */
    private static volatile WebViewManager instance;
    private LiveWebView webView = null;
    private Activity activity;

    /**
     * 视图的父组件
     */
    private RelativeLayout webContainer;
    /**
     * 视图
     */
    private View webViewChild;
    /**
     * Set from simpleMode; when true, the page opens at the saved small bounds instead of filling
     * the screen.
     */
    private boolean useSavedBounds = false;
    /**
     * Top-left of the small window. setBounds, expandToFull, the portrait expand branch and the
     * icon click write it; shrinking and restoring read it.
     */
    private int savedLeft = 0;
    private int savedTop = 0;
    /**
     * Small window size; 0 means unset, which makes init derive a 16:9 default. MSG_DESTROY resets
     * it to 0.
     */
    private int smallWidth = 0;
    private int smallHeight = 0;
    /**
     * Screen size captured once in init; isLandscape and every size calculation use these values,
     * not the current orientation.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Set while a landscape shrink animation runs, so repeated shrink messages do not stack
     * animations; cleared when the animation ends or on destroy.
     */
    private boolean animating = false;
    /**
     * Visited urls, with the current page last. The list is non-empty from init until MSG_DESTROY
     * clears it, which is how open detects a page that is still being opened.
     */
    private List<String> urlHistory;
    private ImageView minimizeIcon;  //缩小时显示的图标
    private boolean dragEnabled = true;
    /**
     * Last keyboard height posted. It is kept across opens, so an unchanged value after reopening
     * posts nothing.
     */
    private int keyboardHeight;
    private WebViewStatusListener jsBridge;
    private FormTypeListener ipcBridge;
    /**
     * Time of the last accepted back event, in System.currentTimeMillis terms; it starts at 0, so
     * the first event is always accepted.
     */
    private long lastSwitchTime;  //上次切换时间
    /**
     * Kept so MSG_DESTROY can remove the same listener from the view tree before it drops the
     * container.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /**
     * One composite per bus subscription. MSG_DESTROY calls clear, which unsubscribes but leaves
     * each composite usable for the next open.
     */
    private rx.subscriptions.CompositeSubscription urlSubscriptions = new rx.subscriptions.CompositeSubscription();
    private rx.subscriptions.CompositeSubscription eventSubscriptions = new rx.subscriptions.CompositeSubscription();
    private rx.subscriptions.CompositeSubscription stateSubscriptions = new rx.subscriptions.CompositeSubscription();

    /**
     * Lazily creates the single manager with double-checked locking.
     */
    public static WebViewManager getInstance() {
        if (instance == null) {
            synchronized (WebViewManager.class) {
                if (instance == null)
                    instance = new WebViewManager();
            }
        }
        return instance;
    }

    /**
     * Only one page is open at a time. A call while one exists or is being opened is ignored, including its url. init
     * must run before subscribeEvents because the subscribers use urlHistory and handler.
     */
    public void open(Activity activity, String url, boolean simpleMode) {
        if (null != this.webView || (urlHistory != null && !urlHistory.isEmpty()))
            return;

        init(activity, url, simpleMode);
        subscribeEvents();
        LiveBroadcastManager.getInstance().setWebViewListener(this);
        // Creation is deferred to the main looper through MSG_OPEN, so the view work runs on the
        // UI thread whichever thread calls open.
        handler.sendEmptyMessage(MSG_OPEN);
    }

    /**
     * Resets per-open state: a new main-looper handler, the url intent and a one-entry history.
     * The small size defaults to 40% of the longer screen side at 16:9, e.g. 1920x1080 gives
     * 768x432; a size from setBounds is kept when both parts are non-zero.
     */
    void init(Activity activity, String url, boolean simpleMode) {
        this.activity = activity;
        handler = new Handler(Looper.getMainLooper(), this);
        intent = new Intent();
        intent.putExtra("url", url);
        urlHistory = new ArrayList<>();
        urlHistory.add(url);
        //屏幕尺寸
        Point point = ScreenUtils.getScreenSize(activity);
        screenWidth = point.x;
        screenHeight = point.y;
        if (smallWidth == 0 || smallHeight == 0) {
            smallWidth = (int) (Math.max(screenWidth, screenHeight) * 0.4);
            smallHeight = (int) (smallWidth * 9f / 16);
        }
        useSavedBounds = simpleMode;
    }

    void subscribeEvents() {
        //订阅网页URL变化事件
        urlSubscriptions.add(RxBus.getInstance().toObservable(UrlHolder.class).subscribe(new rx.functions.Action1<UrlHolder>() {
            @Override
            public void call(UrlHolder url) {
                // A null url, or an empty history, is ignored. An anchor url that follows an
                // anchor url replaces it; any other url is pushed unless it equals the current
                // one. E.g. [p?anchorid=1] then p?anchorid=2 gives [p?anchorid=2]; then q gives
                // [p?anchorid=2, q], and q again changes nothing.
                if (urlHistory.size() > 0 && url.getUrl() != null) {
                    String latest = urlHistory.get(urlHistory.size() - 1);
                    if (latest.contains(ANCHOR_ID_PARAM) && url.getUrl().contains(ANCHOR_ID_PARAM)) {
                        urlHistory.set(urlHistory.size() - 1, url.getUrl());
                        LiveLog.d(TAG, "webView replace url " + url.getUrl());
                    } else {
                        if (!latest.equals(url.getUrl())) {
                            urlHistory.add(url.getUrl());
                            LiveLog.d(TAG, "webView add url " + url.getUrl());
                        }
                    }
                }
            }
        }));
        //订阅返回事件
        eventSubscriptions.add(RxBus.getInstance().toObservable(WebViewPlaceholder.class).subscribe(new rx.functions.Action1<WebViewPlaceholder>() {
            @Override
            public void call(WebViewPlaceholder dismiss) {
                long nowTime = System.currentTimeMillis();
                // Debounces back events, so at most one per SWITCH_INTERVAL_MS reaches goBack.
                if (nowTime - lastSwitchTime > SWITCH_INTERVAL_MS) {
                    lastSwitchTime = nowTime;
                    goBack();
                }
            }
        }));
        //订阅网页状态改变事件
        stateSubscriptions.add(RxBus.getInstance().toObservable(ResultCode.class).subscribe(new rx.functions.Action1<ResultCode>() {
            @Override
            public void call(ResultCode callback) {
                // Codes 2, 3 and 4 post shrink, expand and close-to-icon; any other code is
                // ignored.
                if (callback.getCode() == 2) {
                    //缩小
                    handler.sendEmptyMessage(MSG_SHRINK);
                } else if (callback.getCode() == 3) {
                    //扩大
                    handler.sendEmptyMessage(MSG_EXPAND);
                } else if (callback.getCode() == 4) {
                    //关闭
                    handler.sendEmptyMessage(MSG_CLOSE_ANIM);
                }
            }
        }));
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_OPEN:
                // The null check turns a repeated MSG_OPEN into a no-op. createWebView must run
                // first because the keyboard listener attaches to the container it creates;
                // listeners hear NORMAL before the resume message is posted.
                if (null == webView) {
                    createWebView();
                    registerKeyboardListener();
                    if (jsBridge != null) {
                        jsBridge.onStatusChanged(WINDOW_STATE_NORMAL);
                    }
                    if (ipcBridge != null) {
                        ipcBridge.onFormTypeChanged(WINDOW_STATE_NORMAL);
                    }
                    resumeWebView();
                    LiveLog.d(TAG, "open webView");
                }
                break;
            case MSG_SHOW_WEB:
                if (webView != null)
                    webView.onCreate();
                break;
            case MSG_RESUME:
                if (webView != null)
                    webView.onResume();
                break;
            case MSG_PAUSE:
                if (webView != null)
                    webView.onPause();
                break;
            case MSG_STOP:
                if (webView != null)
                    webView.onDestroy();
                break;
            case MSG_BACK:
                if (webView != null) {
                    // Pops the current url and reloads the previous one in the same view: [a, b,
                    // c] becomes [a, b] and b loads. With one entry left the page is closed
                    // instead; with none, nothing happens.
                    if (urlHistory.size() > 1) {
                        urlHistory.remove(urlHistory.size() - 1);
                        String url = urlHistory.get(urlHistory.size() - 1);
                        webView.setUrl(url);
                        webView.onWebViewReady();
                        LiveLog.d(TAG, "load url ", url);
                    } else if (urlHistory.size() == 1) {
                        handler.sendEmptyMessage(MSG_DESTROY);
                        LiveLog.d(TAG, "back to game");
                    }
                }
                break;
            case MSG_REFRESH:
                if (webView != null)
                    webView.addWebViewToContainer();
                break;
            case MSG_EXPAND: //网页要求放大到全屏
                if (webView != null) {
                    if (jsBridge != null) {
                        jsBridge.onStatusChanged(WINDOW_STATE_FULL);
                    }
                    if (ipcBridge != null) {
                        ipcBridge.onFormTypeChanged(WINDOW_STATE_FULL);
                    }
                    // Listeners are told before the view changes. Landscape animates through scale
                    // and translation; portrait saves the current position for the later shrink
                    // and jumps straight to full-screen params.
                    if (isLandscape()) {
                        expandToFull();
                    } else {
                        savedLeft = webContainer.getLeft();
                        savedTop = webContainer.getTop();
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) webContainer.getLayoutParams();
                        params.width = screenWidth;
                        params.height = screenHeight;
                        params.leftMargin = 0;
                        params.topMargin = 0;
                        webContainer.requestLayout();
                    }
                }
                break;
            case MSG_CLOSE_ANIM: //网页要求最小化到图标
                if (webView != null) {
                    if (jsBridge != null) {
                        jsBridge.onStatusChanged(WINDOW_STATE_ICON);
                    }
                    if (ipcBridge != null) {
                        ipcBridge.onFormTypeChanged(WINDOW_STATE_ICON);
                    }
                    closeWithAnimation();
                }
                break;
            case MSG_DESTROY:
                if (webView != null) {
                    // Clearing the history first lets the next open pass its guard, and dropping
                    // the bus subscriptions stops events from driving a closed page.
                    urlHistory.clear();
                    urlSubscriptions.clear();
                    eventSubscriptions.clear();
                    stateSubscriptions.clear();
                    // Must be removed while webContainer is still referenced, since it is set to
                    // null a few lines below.
                    webContainer.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
                    ((ViewGroup) dragLayout.getParent()).removeView(dragLayout);
                    dragLayout = null;
                    webView.onDestroy();
                    webView = null;
                    webContainer = null;
                    layoutListener = null;
                    minimizeIcon = null;
                    // Bounds return to 0 so the next init recomputes the default size, unless
                    // setBounds runs again first.
                    savedLeft = 0;
                    savedTop = 0;
                    smallWidth = 0;
                    smallHeight = 0;
                    animating = false;
                    dragEnabled = true;
                    if (jsBridge != null) {
                        jsBridge.onStatusChanged(WINDOW_STATE_CLOSED);
                    }
                    if (ipcBridge != null) {
                        ipcBridge.onFormTypeChanged(WINDOW_STATE_CLOSED);
                    }
                    // If the screen was taller than wide at open and the Activity is not already
                    // locked to portrait, portrait is requested on close.
                    if (screenWidth < screenHeight && activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                }
                break;
            case MSG_SHRINK: { //webview要求缩小
                if (webView != null) {
                    if (jsBridge != null) {
                        jsBridge.onStatusChanged(WINDOW_STATE_SMALL);
                    }
                    if (ipcBridge != null) {
                        ipcBridge.onFormTypeChanged(WINDOW_STATE_SMALL);
                    }
                    // The portrait branch restores the position saved by the last portrait expand;
                    // the landscape path animates to the same saved position.
                    if (isLandscape()) {
                        shrinkToSmall();
                    } else {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) webContainer.getLayoutParams();
                        params.width = smallWidth;
                        params.height = smallHeight;
                        params.leftMargin = savedLeft;
                        params.topMargin = savedTop;
                        webContainer.requestLayout();
                    }
                }
            }
            break;
            case MSG_RESTORE: //从最小化图标恢复
                if (webView != null) {
                    if (jsBridge != null) {
                        jsBridge.onStatusChanged(WINDOW_STATE_SMALL);
                    }
                    if (ipcBridge != null) {
                        ipcBridge.onFormTypeChanged(WINDOW_STATE_SMALL);
                    }
                    // Reports SMALL, because the icon always restores to the small window, never
                    // to full screen.
                    restoreNormal();
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Builds the overlay: a full-screen DragableLayout added to the Activity content, holding the
     * page's root layout. The container fills the overlay unless useSavedBounds is set, in which
     * case it starts at the saved small bounds. Drag is configured from dragEnabled only here.
     */
    private void createWebView() {
        dragLayout = new DragableLayout(activity);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        activity.addContentView(dragLayout, params);
        dragLayout.setNeedDrag(dragEnabled);
        webView = (LiveWebView) LiveWebView.create(activity, intent).runBuildStages(5);
        webView.getWebView().setBackgroundColor(Color.BLACK);
        if (webView.getWebView().getX5WebViewExtension() != null) {
            LiveLog.d(TAG, "X5内核 " + QbSdk.getTbsVersion(activity.getApplicationContext()));
        } else {
            LiveLog.d(TAG, "原生内核");
        }
        webViewChild = webView.getWebView().getChildAt(0);
        webContainer = webView.rootLayout;
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        if (useSavedBounds) {
            params.leftMargin = savedLeft;
            params.topMargin = savedTop;
            params.width = smallWidth;
            params.height = smallHeight;
        }
        dragLayout.addView(webContainer, params);
    }

    //缩放动画结束后更新布局参数
    private void finishScaleAnimation() {
        // Commits the visual scale and translation into real layout params, then clears them so
        // the view is not scaled twice. A 1920-wide container at left 0 scaled by 0.4 becomes 768
        // wide with leftMargin = translationX + 576; after shrinkToSmall's translationX of
        // savedLeft - 576, that is exactly savedLeft.
        int left = webContainer.getLeft();
        int top = webContainer.getTop();
        int width = webContainer.getWidth();
        int height = webContainer.getHeight();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) webContainer.getLayoutParams();
        params.width = (int) (width * webContainer.getScaleX());
        params.height = (int) (height * webContainer.getScaleY());
        params.leftMargin = (int) (left + webContainer.getTranslationX() + (width - params.width) / 2);
        params.topMargin = (int) (top + webContainer.getTranslationY() + (height - params.height) / 2);
        //尺寸吸附到全屏或小窗大小
        params.width = Math.abs(params.width - screenWidth) < Math.abs(params.width - smallWidth) ? screenWidth : smallWidth;
        // Because the comparison is strict, a size equally far from both targets snaps to the
        // small size.
        params.height = Math.abs(params.height - screenHeight) < Math.abs(params.height - smallHeight) ? screenHeight : smallHeight;
        webContainer.setScaleX(1);
        webContainer.setScaleY(1);
        webContainer.setTranslationX(0);
        webContainer.setTranslationY(0);
        webContainer.requestLayout();
    }

    /**
     * Keyboard height = root view height minus visible frame height minus status bar height (only
     * when the frame starts below it). For example, 1920 - 1000 - 60 = 860. An event is posted
     * only when the value changes.
     */
    private void registerKeyboardListener() {
        //监听软键盘高度变化
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                webContainer.getWindowVisibleDisplayFrame(r);
                int heightDiff = webContainer.getRootView().getHeight() - (r.bottom - r.top);
                // getIdentifier returns 0 when the system dimension does not exist, which skips
                // the status bar subtraction.
                int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
                if (resourceId > 0 && r.top > 0) {
                    int statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
                    heightDiff = heightDiff - statusBarHeight;
                }
                // Layout passes that leave the height unchanged post nothing.
                if (heightDiff != keyboardHeight) {
                    keyboardHeight = heightDiff;
                    RxBus.getInstance().post(new KeyboardHeightEvent(keyboardHeight));
                }
                LiveLog.d("Keyboard Size", "Size: ", heightDiff);
            }
        };
        webContainer.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    private void animateWindowBounds(float fromValue, float toValue) {
        // Moves the container between small and full bounds as the animated value goes from
        // fromValue to toValue: 0 is small at the saved position, 1 is full screen at 0,0. E.g.
        // 1920x1080 with a 768x432 window at value 0.5 gives 1344x756 at half the saved margins.
        ObjectAnimator amat = ObjectAnimator.ofFloat(webContainer, "layout", fromValue, toValue);
        amat.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                //差值
                int dw = screenWidth - smallWidth;
                int dh = screenHeight - smallHeight;
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) webContainer.getLayoutParams();
                float value = (float) valueAnimator.getAnimatedValue();
                //放大
                int width = (int) (dw * value + smallWidth);
                int height = (int) (dh * value + smallHeight);
                int left = (int) (savedLeft * (1 - value));
                int top = (int) (savedTop * (1 - value));
                params.width = width;
                params.height = height;
                params.leftMargin = left;
                params.topMargin = top;
                webContainer.requestLayout();
            }
        });
        amat.setDuration(500);
        amat.start();
    }

    private void animateScaleAndTranslate(float scaleX, float scaleY, float translateX, float translateY,
                                          AnimatorListenerAdapter listener) {
        // Animates all four properties together from their current values to the targets over 500
        // ms. Scaling pivots on the view's center by default, which is why callers offset
        // translation by half the size difference.
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator xa = ObjectAnimator.ofFloat(webContainer, "scaleX", new float[]{webContainer.getScaleX(), scaleX});
        ObjectAnimator ya = ObjectAnimator.ofFloat(webContainer, "scaleY", new float[]{webContainer.getScaleY(), scaleY});
        ObjectAnimator ta = ObjectAnimator.ofFloat(webContainer, "TranslationX", new float[]{webContainer.getTranslationX(), translateX});
        ObjectAnimator tb = ObjectAnimator.ofFloat(webContainer, "TranslationY", new float[]{webContainer.getTranslationY(), translateY});
        set.play(xa).with(ya).with(ta).with(tb);
        set.setDuration(500);
        if (listener != null)
            set.addListener(listener);
        set.start();
    }

    private void shrinkToSmall() {
        // From full 1920x1080 to 768x432, the scale is 0.4 on both axes and the translation is
        // savedLeft - 576, savedTop - 324, which moves the shrunk view's top-left onto the saved
        // position. The end callback returns early if the page was destroyed during the animation.
        if (!animating) {
            animating = true;
            float scaleX = (float) smallWidth / screenWidth;
            float scaleY = (float) smallHeight / screenHeight;
            float translateX = savedLeft - (screenWidth - smallWidth) / 2;
            float translateY = savedTop - (screenHeight - smallHeight) / 2;
            animateScaleAndTranslate(scaleX, scaleY, translateX, translateY, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (webView == null || webContainer == null) {
                        return;
                    }
                    finishScaleAnimation();
                    webView.getWebView().callJs(SCRIPT_SHOW_SMALL_SCREEN);
                    animating = false;
                }
            });
        }
    }

    private void expandToFull() {
        // Saves the current position first so the next shrink returns there. From 768x432 at (100,
        // 50) on 1920x1080, the scale is 2.5 and the translation is 476, 274, which centers the
        // view over the screen.
        savedLeft = webContainer.getLeft();
        savedTop = webContainer.getTop();
        //放大后屏幕和当前屏幕尺寸差值
        float scaleX = (float) screenWidth / smallWidth;
        float scaleY = (float) screenHeight / smallHeight;
        float translateX = (screenWidth - smallWidth) / 2 - savedLeft;
        float translateY = (screenHeight - smallHeight) / 2 - savedTop;
        animateScaleAndTranslate(scaleX, scaleY, translateX, translateY, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (webView == null || webContainer == null) {
                    return;
                }
                finishScaleAnimation();
                webView.getWebView().callJs(SCRIPT_SHOW_FULL_SCREEN);
            }
        });
    }

    private void closeWithAnimation() {
        // Scales the container toward its center to 0.001 instead of hiding it, so its layout
        // bounds stay where they were and showMinimizeIcon can place the icon from them. The icon
        // is skipped if the page closed during the animation.
        animateScaleAndTranslate(0.001f, 0.001f, 0, 0, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (webContainer == null || dragLayout == null) {
                    return;
                }
                showMinimizeIcon();
            }
        });
    }

    private void restoreNormal() {
        RelativeLayout.LayoutParams params;
        // Moves the still-tiny container to the position computed from the icon, then scales it
        // back to 1 around that spot.
        params = (RelativeLayout.LayoutParams) webContainer.getLayoutParams();
        params.leftMargin = savedLeft;
        params.topMargin = savedTop;
        webContainer.requestLayout();
        animateScaleAndTranslate(1f, 1f, 0, 0, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (webView == null) {
                    return;
                }
                webView.getWebView().callJs(SCRIPT_SHOW_SMALL_SCREEN);
            }
        });
    }

    private void showMinimizeIcon() {
        // Only one icon exists at a time. Its position comes from the container's layout bounds,
        // which the scale animation left unchanged.
        if (minimizeIcon == null) {
            minimizeIcon = new ImageView(activity);
            minimizeIcon.setImageResource(R.drawable.icon_show_small_window);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            int centerX = (webContainer.getLeft() + webContainer.getRight()) / 2;
            int centerY = (webContainer.getTop() + webContainer.getBottom()) / 2;
            params.leftMargin = centerX - (int) DisplayUtils.dpToPx(activity, ICON_SIZE_DP) / 2;
            params.topMargin = centerY - (int) DisplayUtils.dpToPx(activity, ICON_OFFSET_DP) / 2;
            dragLayout.addView(minimizeIcon, params);
            minimizeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onMinimizeIconClick();
                }
            });
        }
    }

    private void onMinimizeIconClick() {
        // Centers the small window on the icon: an icon centered at (500, 300) with a 768x432
        // window gives savedLeft 116 and savedTop 84.
        int centerX = (minimizeIcon.getLeft() + minimizeIcon.getRight()) / 2;
        int centerY = (minimizeIcon.getTop() + minimizeIcon.getBottom()) / 2;
        savedLeft = centerX - smallWidth / 2;
        savedTop = centerY - smallHeight / 2;
        dragLayout.removeView(minimizeIcon);
        minimizeIcon = null;
        handler.sendEmptyMessage(MSG_RESTORE);
    }

    private boolean isLandscape() {
        // Uses the size captured at open, so a later rotation is not seen here.
        return screenWidth > screenHeight;
    }

    public void onResume() {
    }

    @Override
    public void onReady() {
    }

    public void setBounds(int leftAnchor, int topAnchor, int width, int height) {
        // Called before open, these become the bounds init and createWebView use; init replaces
        // the size if either part is 0. MSG_DESTROY zeroes all four, so they must be set again
        // before each open.
        savedLeft = leftAnchor;
        savedTop = topAnchor;
        smallWidth = width;
        smallHeight = height;
    }

    public void setJsBridge(WebViewStatusListener jsBridge) {
        this.jsBridge = jsBridge;
    }

    public WebViewStatusListener getJsBridge() {
        return this.jsBridge;
    }

    public void setIpcBridge(FormTypeListener bridge) {
        this.ipcBridge = bridge;
    }

    /**
     * Detaches both listeners; state changes after this are no longer reported.
     */
    public void clearBridges() {
        setJsBridge(null);
        setIpcBridge(null);
    }

    public void resumeWebView() {
        // Posts only while a page exists; the handler checks again because a destroy may run
        // before the message is handled.
        if (webView != null) {
            handler.sendEmptyMessage(MSG_RESUME);
        }
    }

    public void pauseWebView() {
        if (webView != null) {
            handler.sendEmptyMessage(MSG_PAUSE);
        }
    }

    public void stopWebView() {
        if (webView != null) {
            handler.sendEmptyMessage(MSG_STOP);
        }
    }

    /**
     * 浏览器已打开且有历史记录时执行返回并返回true，否则返回false
     */
    public boolean goBack() {
        //浏览器被打开时
        if (webView != null) {
            // Returns true whenever the history is non-empty, even when the resulting MSG_BACK
            // closes the page because only one url remains.
            if (urlHistory.size() > 0) {
                handler.sendEmptyMessage(MSG_BACK);
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    public void setDragEnabled(boolean enabled) {
        // Read only by createWebView, so a change takes effect from the next open.
        dragEnabled = enabled;
    }

    public void closeWebView() {
        // The whole teardown runs later on the main looper through MSG_DESTROY.
        if (webView != null) {
            handler.sendEmptyMessage(MSG_DESTROY);
        }
    }

    @Override
    public void addWebViewToContainer() {
        // Reattaches the web view, then MSG_REFRESH re-adds it to its container on the main
        // looper.
        if (null != webView) {
            webView.getWebView().reattach();
            handler.sendEmptyMessage(MSG_REFRESH);
        }
    }
}
