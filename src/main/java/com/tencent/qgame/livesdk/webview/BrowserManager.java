/*
 * Floats a web page over a host activity as a draggable overlay that can be full screen, a small
 * window, or a small logo, and closes it once its stack of pages is popped empty. Public calls
 * (start, closeWebView, lifecycle hooks, back press) and events from RxBus (new page URLs,
 * pop-back requests, window-mode requests) are turned into messages on a main-looper Handler, and
 * handleMessage starts the view changes on the UI thread. The singleton keeps the shared state for
 * these steps: the URL stack, the screen and small-window geometry, and the builder and layouts,
 * which exist only between open and close. Every mode change is reported to both the plain and the
 * IPC status listener. start must come first, because it creates the handler and the URL list that
 * the other paths use.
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

import com.tencent.qgame.component.utils.DensityUtil;
import com.tencent.qgame.component.utils.RxBus;
import com.tencent.qgame.live.util.LiveLog;
import com.tencent.qgame.livesdk.R;
import com.tencent.qgame.livesdk.bridge.WebViewStatusChangedListener;
import com.tencent.qgame.livesdk.ipc.IPCWebViewStatusListener;
import com.tencent.qgame.livesdk.live_media.LiveBroadcastManager;
import com.tencent.qgame.livesdk.util.ScreenUtils;
import com.tencent.qgame.livesdk.widget.DragableLayout;
import com.tencent.smtt.sdk.QbSdk;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * Acts as the callback of its own main-looper handler, and as the login listener registered in
 * start so that a finished login reloads the page.
 */
public class BrowserManager implements Handler.Callback, LoginListener {

    /**
     * Passed to callJs when a resize animation ends; each dispatches a DOM event on the document
     * so the page can react to the new window mode.
     */
    public static final String FULL_SCREEN_JAVASCRIPT = "(function (){var event = new Event('UIShowFullScreenEvent');document.dispatchEvent(event);})();";
    public static final String SMALL_SCREEN_JAVASCRIPT = "(function (){var event = new Event('UIShowSmallScreenEvent');document.dispatchEvent(event);})();";

    private static final String TAG = "BrowserManager";

    /**
     * Status codes sent to both listeners; from WebViewChangedEvent only SMALL_WINDOW, FULL_SCREEN
     * and HIDE_WINDOW are acted on.
     */
    public static final int WEBVIEW_OPEN = 0;
    public static final int WEBVIEW_CLOSED = 1;
    public static final int WEBVIEW_SMALL_WINDOW = 2;
    public static final int WEBVIEW_FULL_SCREEN = 3;
    public static final int WEBVIEW_HIDE_WINDOW = 4;

    /**
     * When both the top of the URL stack and a newly opened URL contain this substring, the new
     * URL replaces the top instead of being pushed.
     */
    private static final String LIVE_ROOM_URL_KEY = "anchorid";

    /**
     * Message codes for handleMessage; all are sent with sendEmptyMessage, so they carry no data
     * beyond what.
     */
    private static final int MSG_WEBVIEW_OPEN = 1;
    private static final int MSG_WEBVIEW_ONCREATE = 2;
    private static final int MSG_WEBVIEW_ONRESUME = 3;
    private static final int MSG_WEBVIEW_ONPAUSE = 4;
    private static final int MSG_WEBVIEW_ONDESTROY = 5;
    private static final int MSG_WEBVIEW_ONBACKPRESSED = 6;
    private static final int MSG_WEBVIEW_LOGIN_FINISHED = 7;
    private static final int MSG_WEBVIEW_SMALL_WINDOW_FROM_FULL_SCREEN = 8;
    private static final int MSG_WEBVIEW_SMALL_WINDOW_FROM_LOGO = 9;
    private static final int MSG_WEBVIEW_FULL_SCREEN = 10;
    private static final int MSG_WEBVIEW_HIDE_WINDOW = 11;
    private static final int MSG_WEBVIEW_CLOSE_WINDOW = 12;

    /**
     * Logo size in dp, converted with dp2px only to centre the logo image on the vanished window.
     */
    private static final int SMALL_WINDOW_LOGO_HEIGHT = 32;
    private static final int SMALL_WINDOW_LOGO_WIDTH = 69;

    /**
     * Minimum gap in milliseconds between two accepted PopBackEvents; any event within 1000 ms of
     * the last accepted one is dropped.
     */
    public static final int POP_BACK_INTERVAL = 1000;

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static BrowserManager sInstance;

    private Activity mActivity;
    private LiveWebViewBuilder mBuilder = null;
    private Intent mIntent;
    private Handler mHandler;
    /**
     * Back stack of page URLs whose last element is the page on screen; created in initData and
     * cleared on close, so an empty list together with a null builder means no window is open.
     */
    private List<String> mWebViewUrls;

    /**
     * Real screen size captured in initData; it decides orientation in isLandscape and is the
     * target size of full-screen mode.
     */
    private int mScreenWidth;
    private int mScreenHeight;
    /**
     * Chooses whether the first open lays the content out with the small-window geometry or lets
     * it fill the overlay.
     */
    private boolean mIsSmallWindow = false;
    /**
     * Small-window top-left margin and size in pixels; a zero width or height makes initData
     * compute a default size, and close resets all four to zero.
     */
    private int mSmallWindowPosX = 0;
    private int mSmallWindowPosY = 0;
    private int mSmallWindowWidth = 0;
    private int mSmallWindowHeight = 0;

    private boolean mIsNeedDrag = true;
    /**
     * Set while the full-screen-to-small animation runs, so a second request is ignored until
     * onAnimationEnd clears it.
     */
    private boolean mShowingSmallWindow = false;
    /**
     * Last keyboard height posted on RxBus; a new KeyboardEvent is posted only when the measured
     * height differs from it.
     */
    private int mKeyboardHeight;

    private View mWebView;
    private RelativeLayout mContentLayout;
    private DragableLayout mDragableLayout;
    private ImageView mLogoView;
    /**
     * Kept as three composites so close can clear each; clear() unsubscribes everything but leaves
     * the composite usable for the next registerSubscriber.
     */
    private CompositeSubscription mOpenUrlSubscriber = new CompositeSubscription();
    private CompositeSubscription mPopBackSubscriber = new CompositeSubscription();
    private CompositeSubscription mWebViewStatusSubscriber = new CompositeSubscription();

    private WebViewStatusChangedListener mWebViewListener;
    private IPCWebViewStatusListener ipcWebViewStatusListener;

    /**
     * Time in ms of the last accepted PopBackEvent; it starts at zero, so the first event is
     * always accepted.
     */
    private long mLastPopBackTime;

    public static BrowserManager getInstance() {
        if (sInstance == null) {
            synchronized (BrowserManager.class) {
                // The second null check under the lock stops two threads that both passed the
                // first check from creating two instances.
                if (sInstance == null) {
                    sInstance = new BrowserManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Ignored while a builder exists or is being opened, so a second start before close does not
     * open a second window.
     */
    public void start(Activity activity, String url, boolean isSmallWindow) {
        if (mBuilder == null && (mWebViewUrls == null || mWebViewUrls.isEmpty())) {
            // initData must run before the subscribers and the open message, because both read
            // mHandler and the URL list that it creates.
            initData(activity, url, isSmallWindow);
            registerSubscriber();
            // Routes onLoginFinished to this manager, which resets the web view and posts
            // MSG_WEBVIEW_LOGIN_FINISHED.
            LiveBroadcastManager.instance().setLoginListener(this);
            // Opening is deferred to the main-looper handler, so the overlay views are built on
            // the UI thread whatever thread calls start.
            mHandler.sendEmptyMessage(MSG_WEBVIEW_OPEN);
        }
    }

    void initData(Activity activity, String url, boolean isSmallWindow) {
        mActivity = activity;
        mHandler = new Handler(Looper.getMainLooper(), this);
        mIntent = new Intent();
        // The builder created in initWebViewBuilder receives the start URL from this intent under
        // the key "url".
        mIntent.putExtra("url", url);
        mWebViewUrls = new ArrayList<>();
        mWebViewUrls.add(url);
        Point point = ScreenUtils.getRealSize(activity);
        mScreenWidth = point.x;
        mScreenHeight = point.y;

        // Default size: width is 40% of the longer screen side and height keeps 16:9; for
        // 1920x1080 that gives 768x432. Sizes preset by setSmallWindow are kept when both are
        // non-zero.
        if (mSmallWindowWidth == 0 || mSmallWindowHeight == 0) {
            mSmallWindowWidth = (int) (Math.max(mScreenWidth, mScreenHeight) * 0.4);
            mSmallWindowHeight = (int) (mSmallWindowWidth * 9f / 16f);
        }
        mIsSmallWindow = isSmallWindow;
    }

    void registerSubscriber() {
        mOpenUrlSubscriber.add(RxBus.getInstance().toObservable(OpenUrlEvent.class)
                .subscribe(new Action1<OpenUrlEvent>() {
                    @Override
                    public void call(OpenUrlEvent openUrlEvent) {
                        // Events are ignored while the stack is empty or the URL is null. Example:
                        // with [hall, room?anchorid=1], the event room?anchorid=2 gives [hall,
                        // room?anchorid=2]; an event equal to the top is dropped, and any other
                        // URL is pushed.
                        if (mWebViewUrls.size() > 0 && openUrlEvent.getUrl() != null) {
                            String url = mWebViewUrls.get(mWebViewUrls.size() - 1);
                            if (url.contains(LIVE_ROOM_URL_KEY) && openUrlEvent.getUrl().contains(LIVE_ROOM_URL_KEY)) {
                                mWebViewUrls.set(mWebViewUrls.size() - 1, openUrlEvent.getUrl());
                                LiveLog.d(TAG, "webView replace url " + openUrlEvent.getUrl());
                            } else if (!url.equals(openUrlEvent.getUrl())) {
                                mWebViewUrls.add(openUrlEvent.getUrl());
                                LiveLog.d(TAG, "webView add url " + openUrlEvent.getUrl());
                            }
                        }
                    }
                }));

        mPopBackSubscriber.add(RxBus.getInstance().toObservable(PopBackEvent.class)
                .subscribe(new Action1<PopBackEvent>() {
                    @Override
                    public void call(PopBackEvent popBackEvent) {
                        // Debounce: the timestamp is updated only when an event is accepted, so a
                        // burst of events inside one second triggers a single back step.
                        long currentTime = System.currentTimeMillis();
                        if (currentTime - mLastPopBackTime > POP_BACK_INTERVAL) {
                            mLastPopBackTime = currentTime;
                            // doOnBackPressed only posts a message, so the stack is popped later
                            // in handleMessage on the main thread.
                            doOnBackPressed();
                        }
                    }
                }));

        mWebViewStatusSubscriber.add(RxBus.getInstance().toObservable(WebViewChangedEvent.class)
                .subscribe(new Action1<WebViewChangedEvent>() {
                    @Override
                    public void call(WebViewChangedEvent webViewChangedEvent) {
                        // Every accepted mode change is handed to the handler; a small-window
                        // request from the page always takes the from-full-screen path, and any
                        // other status is ignored.
                        if (webViewChangedEvent.getWebViewStatus() == WEBVIEW_SMALL_WINDOW) {
                            mHandler.sendEmptyMessage(MSG_WEBVIEW_SMALL_WINDOW_FROM_FULL_SCREEN);
                        } else if (webViewChangedEvent.getWebViewStatus() == WEBVIEW_FULL_SCREEN) {
                            mHandler.sendEmptyMessage(MSG_WEBVIEW_FULL_SCREEN);
                        } else if (webViewChangedEvent.getWebViewStatus() == WEBVIEW_HIDE_WINDOW) {
                            mHandler.sendEmptyMessage(MSG_WEBVIEW_HIDE_WINDOW);
                        }
                    }
                }));
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Each case re-checks mBuilder, because a message may still be queued after close has
        // nulled it. Returning false lets the Handler's own handleMessage run, which does nothing
        // for a plain Handler.
        switch (msg.what) {
            case MSG_WEBVIEW_OPEN:
                if (mBuilder == null) {
                    initWebViewBuilder();
                    // The keyboard listener is attached to mContentLayout, which
                    // initWebViewBuilder sets, so these two calls must stay in this order.
                    initKeyboardListener();
                    if (mWebViewListener != null) {
                        mWebViewListener.onWebViewStatusChanged(WEBVIEW_OPEN);
                    }
                    if (ipcWebViewStatusListener != null) {
                        ipcWebViewStatusListener.onWebViewStatusChanged(WEBVIEW_OPEN);
                    }
                    // mBuilder exists now, so doOnResume actually posts MSG_WEBVIEW_ONRESUME and
                    // the new page is resumed right after it is built.
                    doOnResume();
                    LiveLog.d(TAG, "open webView");
                }
                break;
            case MSG_WEBVIEW_ONCREATE:
                if (mBuilder != null) {
                    mBuilder.onCreate();
                }
                break;
            case MSG_WEBVIEW_ONRESUME:
                if (mBuilder != null) {
                    mBuilder.onResume();
                }
                break;
            case MSG_WEBVIEW_ONPAUSE:
                if (mBuilder != null) {
                    mBuilder.onPause();
                }
                break;
            case MSG_WEBVIEW_ONDESTROY:
                if (mBuilder != null) {
                    mBuilder.onDestroy();
                }
                break;
            case MSG_WEBVIEW_ONBACKPRESSED:
                if (mBuilder != null) {
                    // Back pops the current URL and reloads the one beneath it; with one URL left
                    // it closes the window, and an empty list does nothing. Example: [a, b] loads
                    // a; [a] closes.
                    if (mWebViewUrls.size() > 1) {
                        mWebViewUrls.remove(mWebViewUrls.size() - 1);
                        String lastUrl = mWebViewUrls.get(mWebViewUrls.size() - 1);
                        mBuilder.setUrl(lastUrl);
                        mBuilder.loadUrl();
                        LiveLog.d(TAG, "load url ", lastUrl);
                    } else if (mWebViewUrls.size() == 1) {
                        // Closing is queued as its own message rather than done inline, so it runs
                        // after this message finishes.
                        mHandler.sendEmptyMessage(MSG_WEBVIEW_CLOSE_WINDOW);
                        LiveLog.d(TAG, "back to game");
                    }
                }
                break;
            case MSG_WEBVIEW_LOGIN_FINISHED:
                if (mBuilder != null) {
                    mBuilder.onLoginFinished();
                }
                break;
            case MSG_WEBVIEW_SMALL_WINDOW_FROM_FULL_SCREEN:
                if (mBuilder != null) {
                    if (mWebViewListener != null) {
                        mWebViewListener.onWebViewStatusChanged(WEBVIEW_SMALL_WINDOW);
                    }
                    if (ipcWebViewStatusListener != null) {
                        ipcWebViewStatusListener.onWebViewStatusChanged(WEBVIEW_SMALL_WINDOW);
                    }

                    // In landscape the window animates with scale and translation; in portrait it
                    // jumps straight to the stored small-window geometry with no animation.
                    if (isLandscape()) {
                        showSmallWindowFormFullScreen();
                    } else {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mContentLayout.getLayoutParams();
                        params.width = mSmallWindowWidth;
                        params.height = mSmallWindowHeight;
                        params.leftMargin = mSmallWindowPosX;
                        params.topMargin = mSmallWindowPosY;
                        mContentLayout.requestLayout();
                    }
                }
                break;
            case MSG_WEBVIEW_SMALL_WINDOW_FROM_LOGO:
                if (mBuilder != null) {
                    if (mWebViewListener != null) {
                        mWebViewListener.onWebViewStatusChanged(WEBVIEW_SMALL_WINDOW);
                    }
                    if (ipcWebViewStatusListener != null) {
                        ipcWebViewStatusListener.onWebViewStatusChanged(WEBVIEW_SMALL_WINDOW);
                    }
                    showSmallWindowFromLogo();
                }
                break;
            case MSG_WEBVIEW_FULL_SCREEN:
                if (mBuilder != null) {
                    if (mWebViewListener != null) {
                        mWebViewListener.onWebViewStatusChanged(WEBVIEW_FULL_SCREEN);
                    }
                    if (ipcWebViewStatusListener != null) {
                        ipcWebViewStatusListener.onWebViewStatusChanged(WEBVIEW_FULL_SCREEN);
                    }
                    if (isLandscape()) {
                        showFullScreen();
                    } else {
                        // The current position is saved before growing, so a later return to the
                        // small window puts it back where it was.
                        mSmallWindowPosX = mContentLayout.getLeft();
                        mSmallWindowPosY = mContentLayout.getTop();

                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mContentLayout.getLayoutParams();
                        params.width = mScreenWidth;
                        params.height = mScreenHeight;
                        params.leftMargin = 0;
                        params.topMargin = 0;
                        mContentLayout.requestLayout();
                    }
                }
                break;
            case MSG_WEBVIEW_HIDE_WINDOW:
                if (mBuilder != null) {
                    if (mWebViewListener != null) {
                        mWebViewListener.onWebViewStatusChanged(WEBVIEW_HIDE_WINDOW);
                    }
                    if (ipcWebViewStatusListener != null) {
                        ipcWebViewStatusListener.onWebViewStatusChanged(WEBVIEW_HIDE_WINDOW);
                    }
                    hideLiveHallWindow();
                }
                break;
            case MSG_WEBVIEW_CLOSE_WINDOW:
                if (mBuilder != null) {
                    // Teardown order: empty the stack, stop the bus subscriptions, detach the
                    // layout listener while mContentLayout is still set, remove the overlay,
                    // destroy the builder, then drop the view references.
                    mWebViewUrls.clear();

                    mOpenUrlSubscriber.clear();
                    mPopBackSubscriber.clear();
                    mWebViewStatusSubscriber.clear();

                    // Must run before mContentLayout and mGlobalLayoutListener are nulled below.
                    mContentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);

                    ViewGroup parentView = (ViewGroup) mDragableLayout.getParent();
                    parentView.removeView(mDragableLayout);
                    mDragableLayout = null;

                    mBuilder.onDestroy();
                    mBuilder = null;
                    mContentLayout = null;
                    mGlobalLayoutListener = null;
                    mLogoView = null;

                    // Zero sizes make the next initData compute the default size again, so sizes
                    // set by setSmallWindow last for only one open.
                    mSmallWindowPosX = 0;
                    mSmallWindowPosY = 0;
                    mSmallWindowWidth = 0;
                    mSmallWindowHeight = 0;
                    mShowingSmallWindow = false;
                    mIsNeedDrag = true;

                    if (mWebViewListener != null) {
                        mWebViewListener.onWebViewStatusChanged(WEBVIEW_CLOSED);
                    }
                    if (ipcWebViewStatusListener != null) {
                        ipcWebViewStatusListener.onWebViewStatusChanged(WEBVIEW_CLOSED);
                    }
                    // If the screen was captured as portrait, the activity is forced back to
                    // portrait orientation on close.
                    if (mScreenWidth < mScreenHeight) {
                        if (mActivity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        }
                    }
                }
                break;
            default:
                break;
        }
        return false;
    }

    private void initWebViewBuilder() {
        // The overlay is a DragableLayout that fills the activity content on top of the existing
        // views, and it holds the builder's content layout; dragging is set from mIsNeedDrag at
        // this point only.
        mDragableLayout = new DragableLayout(mActivity);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        mActivity.addContentView(mDragableLayout, params);
        mDragableLayout.setNeedDrag(mIsNeedDrag);

        mBuilder = (LiveWebViewBuilder) LiveWebViewBuilder.createBuilder(mActivity, mIntent).build(5);
        mBuilder.getWebView().setBackgroundColor(Color.BLACK);
        if (mBuilder.getWebView().getX5WebViewExtension() != null) {
            LiveLog.d(TAG, "X5内核 " + QbSdk.getTbsVersion(mActivity.getApplicationContext()));
        } else {
            LiveLog.d(TAG, "原生内核");
        }
        // mWebView holds the first child of the builder's web view.
        mWebView = mBuilder.getWebView().getChildAt(0);
        mContentLayout = mBuilder.mContentLayout;
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // A small-window start uses the stored margins and size; otherwise the content fills the
        // overlay.
        if (mIsSmallWindow) {
            params2.leftMargin = mSmallWindowPosX;
            params2.topMargin = mSmallWindowPosY;
            params2.width = mSmallWindowWidth;
            params2.height = mSmallWindowHeight;
        }
        mDragableLayout.addView(mContentLayout, params2);
    }

    /**
     * Turns the scale and translation left by an animation into real layout params, then clears
     * the transforms so later drags and animations start from the real layout. Scaling is about
     * the view's centre, so the visible left is left + translation + half the shrink. Example:
     * full 1920 wide scaled 0.4 gives 768; margin = translationX + 576, and with translationX =
     * posX - 576 the margin comes out as posX. Width and height are then snapped to the nearer of
     * the full-screen or small-window size.
     */
    private void adjustContentLayout() {
        int left = mContentLayout.getLeft();
        int top = mContentLayout.getTop();
        int width = mContentLayout.getWidth();
        int height = mContentLayout.getHeight();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mContentLayout.getLayoutParams();
        params.width = (int) ((width * mContentLayout.getScaleX()));
        params.height = (int) ((height * mContentLayout.getScaleY()));
        params.leftMargin = (int) (mContentLayout.getTranslationX() + (left + (width - params.width) / 2));
        params.topMargin = (int) (mContentLayout.getTranslationY() + (top + (height - params.height) / 2));
        params.width = Math.abs(params.width - mScreenWidth) < Math.abs(params.width - mSmallWindowWidth) ?
                mScreenWidth : mSmallWindowWidth;
        params.height = Math.abs(params.height - mScreenHeight) < Math.abs(params.height - mSmallWindowHeight) ?
                mScreenHeight : mSmallWindowHeight;
        mContentLayout.setScaleX(1);
        mContentLayout.setScaleY(1);
        mContentLayout.setTranslationX(0);
        mContentLayout.setTranslationY(0);
        mContentLayout.requestLayout();
    }

    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;

    private void initKeyboardListener() {
        // Kept in a field so that close can remove exactly this listener from the view tree
        // observer.
        mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                Rect r = new Rect();
                mContentLayout.getWindowVisibleDisplayFrame(r);
                int screenHeight = mContentLayout.getRootView().getHeight();
                // The keyboard height is the root view height minus the visible frame height,
                // minus the status bar when the frame starts below it. It is posted only when it
                // changes, so repeated layouts with no change stay quiet.
                int heightDifference = screenHeight - (r.bottom - r.top);
                // getIdentifier returns 0 when no such resource exists, and then the status bar is
                // not subtracted.
                int resourceId = mActivity.getResources()
                        .getIdentifier("status_bar_height", "dimen", "android");
                if (resourceId > 0 && r.top > 0) {
                    heightDifference -= mActivity.getResources().getDimensionPixelSize(resourceId);
                }
                if (heightDifference != mKeyboardHeight) {
                    mKeyboardHeight = heightDifference;
                    RxBus.getInstance().post(new KeyboardEvent(mKeyboardHeight));
                }
                LiveLog.d("Keyboard Size", "Size: ", heightDifference);
            }
        };
        mContentLayout.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
    }

    /**
     * 小窗到全屏的尺寸与位置插值动画
     */
    private void showLayoutAnimation(float start, float end) {
        // Maps the animated value to geometry: at 0 the window has the small size at its stored
        // position, and at 1 it has the full size at 0,0. Example: small width 768, screen 1920,
        // value 0.5 gives width 1344 and half the stored margins.
        final ObjectAnimator animator = ObjectAnimator.ofFloat(mContentLayout, "layout", start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator arg0) {
                int delWidth = -1 * (mScreenWidth - mSmallWindowWidth);
                int delHeight = -1 * (mScreenHeight - mSmallWindowHeight);
                float value = (Float) arg0.getAnimatedValue();
                int width = (int) (mSmallWindowWidth - (value) * delWidth);
                int height = (int) (mSmallWindowHeight - (value) * delHeight);
                int posX = (int) ((1 - value) * mSmallWindowPosX);
                int posY = (int) ((1 - value) * mSmallWindowPosY);

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mContentLayout.getLayoutParams();
                params.width = width;
                params.height = height;
                params.leftMargin = posX;
                params.topMargin = posY;

                mContentLayout.requestLayout();
            }
        });

        animator.setDuration(500);
        animator.start();
    }

    /**
     * Animates scale and translation together from their current values to the targets over 500
     * ms. Layout params stay unchanged during the animation, so the listener must convert the
     * result if the change is to last.
     */
    private void showCustomAnimation(float scaleX, float scaleY, float translationX, float translationY,
                                     AnimatorListenerAdapter listenerAdapter) {
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(mContentLayout, "scaleX", mContentLayout.getScaleX(),
                scaleX);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(mContentLayout, "scaleY", mContentLayout.getScaleY(),
                scaleY);
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(mContentLayout, "TranslationX", mContentLayout.getTranslationX(),
                translationX);
        ObjectAnimator animator4 = ObjectAnimator.ofFloat(mContentLayout, "TranslationY", mContentLayout.getTranslationY(),
                translationY);
        set.play(animator1).with(animator2).with(animator3).with(animator4);

        set.setDuration(500);
        if (listenerAdapter != null) {
            set.addListener(listenerAdapter);
        }

        set.start();
    }

    /**
     * 全屏到小窗
     */
    private void showSmallWindowFormFullScreen() {
        // Only one shrink animation runs at a time; the flag is cleared in onAnimationEnd, and it
        // stays set if that early return is taken.
        if (!mShowingSmallWindow) {
            mShowingSmallWindow = true;
            // x,y取左上角
            float scaleX = ((float) mSmallWindowWidth) / mScreenWidth;

            // For 1920x1080 shrinking to 768x432 both scales are 0.4; the translations move the
            // centre of the scaled view so its top-left corner lands on the stored position.
            float scaleY = ((float) mSmallWindowHeight) / mScreenHeight;

            float translationX = mSmallWindowPosX - (mScreenWidth - mSmallWindowWidth) / 2;

            float translationY = mSmallWindowPosY - (mScreenHeight - mSmallWindowHeight) / 2;
            showCustomAnimation(scaleX, scaleY, translationX, translationY, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (mBuilder == null || mContentLayout == null) {
                        return;
                    }
                    adjustContentLayout();
                    // The page is told about the new mode only after adjustContentLayout has fixed
                    // the real layout.
                    mBuilder.getWebView().callJs(SMALL_SCREEN_JAVASCRIPT);
                    mShowingSmallWindow = false;
                }
            });
        }
    }

    /**
     * 小窗到全屏
     */
    private void showFullScreen() {
        // The current layout position becomes the stored small-window position before growing.
        mSmallWindowPosX = mContentLayout.getLeft();
        mSmallWindowPosY = mContentLayout.getTop();

        float scaleX = ((float) mScreenWidth) / mSmallWindowWidth;

        float scaleY = ((float) mScreenHeight) / mSmallWindowHeight;

        // Scaling the small window by W/w about its centre leaves that centre at posX + w/2, and
        // this translation moves it to W/2. Example: posX 100, widths 1920 and 768 give 576 - 100
        // = 476.
        float translationX = (mScreenWidth - mSmallWindowWidth) / 2 - mSmallWindowPosX;

        float translationY = (mScreenHeight - mSmallWindowHeight) / 2 - mSmallWindowPosY;

        showCustomAnimation(scaleX, scaleY, translationX, translationY, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (mBuilder == null || mContentLayout == null) {
                    return;
                }
                adjustContentLayout();
                mBuilder.getWebView().callJs(FULL_SCREEN_JAVASCRIPT);
            }
        });
    }

    private void hideLiveHallWindow() {
        // Shrinks the window almost to nothing about its centre; layout params are not converted,
        // so the window keeps its layout box and the logo is centred on that box.
        showCustomAnimation(0.001f, 0.001f, 0f, 0f, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (mContentLayout == null || mDragableLayout == null) {
                    return;
                }
                showLogoView();
            }
        });
    }

    private void showSmallWindowFromLogo() {
        // Only the margins move, to the position taken from the logo; width and height keep their
        // layout values, and the scale-up then grows the window in place.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mContentLayout.getLayoutParams();
        params.leftMargin = mSmallWindowPosX;
        params.topMargin = mSmallWindowPosY;
        mContentLayout.requestLayout();

        showCustomAnimation(1f, 1f, 0f, 0f, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (mBuilder == null) {
                    return;
                }
                mBuilder.getWebView().callJs(SMALL_SCREEN_JAVASCRIPT);
            }
        });
    }

    private void showLogoView() {
        // The null check means repeated hides add only one logo.
        if (mLogoView == null) {
            mLogoView = new ImageView(mActivity);
            mLogoView.setImageResource(R.drawable.icon_show_small_window);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The logo is centred on the content's layout box. Example: content from 100 to 868
            // gives centreX 484; a 69 dp logo at density 2 is 138 px, so leftMargin is 415.
            int centerX = (mContentLayout.getLeft() + mContentLayout.getRight()) / 2;
            int centerY = (mContentLayout.getTop() + mContentLayout.getBottom()) / 2;
            params.leftMargin = centerX - (int) DensityUtil.dp2px(mActivity, SMALL_WINDOW_LOGO_WIDTH) / 2;
            params.topMargin = centerY - (int) DensityUtil.dp2px(mActivity, SMALL_WINDOW_LOGO_HEIGHT) / 2;
            mDragableLayout.addView(mLogoView, params);
            mLogoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideLogoView();
                }
            });
        }
    }

    private void hideLogoView() {
        // The small window is re-centred on the logo's current centre; example: logo centre x 484
        // with window width 768 gives posX 100.
        mSmallWindowPosX = (mLogoView.getLeft() + mLogoView.getRight()) / 2 - mSmallWindowWidth / 2;
        mSmallWindowPosY = (mLogoView.getTop() + mLogoView.getBottom()) / 2 - mSmallWindowHeight / 2;
        mDragableLayout.removeView(mLogoView);
        mLogoView = null;
        // Restoring goes through the handler so the listeners are told about the small-window mode
        // as with other mode changes.
        mHandler.sendEmptyMessage(MSG_WEBVIEW_SMALL_WINDOW_FROM_LOGO);
    }

    private boolean isLandscape() {
        // A square screen counts as portrait.
        return mScreenWidth > mScreenHeight;
    }

    /**
     * Read by the next initData only when width and height are both non-zero; close resets them to
     * zero, so this must be called again before each start.
     */
    public void setSmallWindow(int posX, int posY, int width, int height) {
        mSmallWindowPosX = posX;
        mSmallWindowPosY = posY;
        mSmallWindowWidth = width;
        mSmallWindowHeight = height;
    }

    public void setWebViewStatusListener(WebViewStatusChangedListener listener) {
        this.mWebViewListener = listener;
    }

    public WebViewStatusChangedListener getWebViewStatusListener() {
        return mWebViewListener;
    }

    public void setIpcWebViewStatusListener(IPCWebViewStatusListener listener) {
        this.ipcWebViewStatusListener = listener;
    }

    /**
     * Clears only the two listeners; an open window and its bus subscriptions stay in place.
     */
    public void tearDown() {
        setWebViewStatusListener(null);
        setIpcWebViewStatusListener(null);
    }

    public void doOnCreate() {
    }

    /**
     * The lifecycle hooks post only while a builder exists; handleMessage checks again because
     * close may run first.
     */
    public void doOnResume() {
        if (mBuilder != null) {
            mHandler.sendEmptyMessage(MSG_WEBVIEW_ONRESUME);
        }
    }

    public void doOnPause() {
        if (mBuilder != null) {
            mHandler.sendEmptyMessage(MSG_WEBVIEW_ONPAUSE);
        }
    }

    public void doOnDestroy() {
        if (mBuilder != null) {
            mHandler.sendEmptyMessage(MSG_WEBVIEW_ONDESTROY);
        }
    }

    /**
     * Returns true when a back step was queued, telling the caller the press is consumed; the pop
     * or close happens later in handleMessage.
     */
    public boolean doOnBackPressed() {
        boolean consume = false;
        if (mBuilder != null && mWebViewUrls.size() > 0) {
            mHandler.sendEmptyMessage(MSG_WEBVIEW_ONBACKPRESSED);
            consume = true;
        }
        return consume;
    }

    public void setNeedDrag(boolean needDrag) {
        // Read only when the overlay is built, so it applies from the next open; close resets it
        // to true.
        mIsNeedDrag = needDrag;
    }

    /**
     * Closing is queued, so it runs after any messages already waiting in the handler.
     */
    public void closeWebView() {
        if (mBuilder != null) {
            mHandler.sendEmptyMessage(MSG_WEBVIEW_CLOSE_WINDOW);
        }
    }

    @Override
    public void onLoginFinished() {
        if (mBuilder != null) {
            // The web view is reset at once, while the builder's onLoginFinished runs later on the
            // handler.
            mBuilder.getWebView().reset();
            mHandler.sendEmptyMessage(MSG_WEBVIEW_LOGIN_FINISHED);
        }
    }

    @Override
    public void onLogout() {
    }
}
