/*
 * Full-screen activity that hosts a LiveWebView page for the live SDK. onCreate reads optional
 * account and process settings from the launch intent, records timing extras, builds the
 * LiveWebView, then sets up the window from its rule flags. Lifecycle calls and a few load
 * callbacks are forwarded to that LiveWebView; the other toolbar and view callbacks do nothing. A
 * global-layout listener measures the soft keyboard and posts height changes on RxBus. The
 * activity registers with LiveBroadcastManager in onCreate and unregisters in onDestroy.
 */
package com.tencent.qgame.livesdk.webview;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qgame.component.utils.RxBus;
import com.tencent.qgame.component.webview.plugin2.WebViewListeners;
import com.tencent.qgame.live.presentation.LiveDataManager;
import com.tencent.qgame.live.report.ReportUtil;
import com.tencent.qgame.live.util.LiveLog;
import com.tencent.qgame.livesdk.R;
import com.tencent.qgame.livesdk.activity.IphoneTitleBarActivity;
import com.tencent.qgame.livesdk.ipc.LiveIpcClient;
import com.tencent.qgame.livesdk.live_media.LiveBroadcastManager;

public class BrowserActivity extends IphoneTitleBarActivity implements WebViewListeners.LoadCallback,
        WebViewListeners.ToolbarCallback, WebViewListeners.ViewCallback, LiveWebViewHost {

    /**
     * Built in onCreate; every forwarding call checks it for null.
     */
    private LiveWebView delegate = null;
    /**
     * Bitmask from loadRuleFlags; applyFlags and hideTitleViews read its bits.
     */
    private long flags = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // A value of 0 means the extra is missing. The timing extras are only filled then, so a
        // time stamped by start() is kept.
        long uptimeMillis = intent.getLongExtra("pageClickTime", 0L);
        long currentTimeMillis = intent.getLongExtra("webPageClickTime", 0L);
        if (uptimeMillis == 0L) {
            intent.putExtra("pageClickTime", SystemClock.uptimeMillis());
        }
        String appId = intent.getStringExtra("appId");
        // An appId in the intent replaces the manager's account with one built from the extras;
        // missing extras give loginType 0 and null strings. A later refreshAccount can still swap
        // in a pending or listener account.
        if (!TextUtils.isEmpty(appId)) {
            AccountInfo accountInfo = new AccountInfo(intent.getIntExtra("loginType", 0),
                    intent.getStringExtra("appId"),
                    intent.getStringExtra("openId"),
                    intent.getStringExtra("accessToken"));
            AccountManager.getInstance().setAccount(accountInfo);
        }

        if (intent.hasExtra("webviewType")) {
            // hasExtra is checked first, so the default 1 is used only when the key holds a
            // non-int value.
            int processType = intent.getIntExtra("webviewType", 1);
            LiveIpcClient.getInstance().setProcessType(processType);
        }

        if (currentTimeMillis == 0L) {
            intent.putExtra("webPageClickTime", System.currentTimeMillis());
        }
        // These uptime stamps go into the same intent that LiveWebView.create receives below.
        intent.putExtra("webViewActivityOnCreateTime", SystemClock.uptimeMillis());
        super.onCreate(savedInstanceState);
        intent.putExtra("window_no_title", true);
        intent.putExtra("createBuilderTime", SystemClock.uptimeMillis());
        // Orientation starts from the broadcast state; applyFlags may override it.
        landscape = LiveBroadcastManager.getInstance().isLandscapeScreen();

        // rootLayout and flags come from the built LiveWebView, so applyFlags and setContentView
        // must follow this line.
        this.delegate = (LiveWebView) LiveWebView.create(this, intent).runBuildStages(5);
        rootLayout = this.delegate.rootLayout;
        flags = this.delegate.loadRuleFlags();
        // 应用Flags
        applyFlags();

        // Both branches remove the title and go full screen; only the locked sensor orientation
        // differs.
        if (landscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        setContentView(this.rootLayout);
        hideTitleViews();

        titleBarHelper.setLeftText(getResources().getString(R.string.back));
        setupKeyboardListener();
        LiveBroadcastManager.getInstance().setWebViewListener(this);
        LiveDataManager.getInstance().dealConfigRequest(LiveBroadcastManager.getInstance().getCurrentGameId(), AccountManager.getInstance().getOpenId());
    }

    public static void start(Context context, String url, Intent intent) {
        start(context, url, "", "", 0, intent);
    }

    /**
     * Extras from the given intent are copied first, so the keys set below override any of the
     * same name. A clickTime of 0 means none was given, and the current wall-clock time is used.
     */
    public static void start(Context context, String url, String leftName, String title, long clickTime, Intent intent) {
        Intent i = new Intent(context, BrowserActivity.class);
        if (intent != null) i.putExtras(intent);
        i.putExtra("url", url);
        i.putExtra("webview_show_loading", true);
        i.putExtra("webview_left_name", leftName);
        i.putExtra("webview_title", title);
        i.putExtra("pageClickTime", SystemClock.uptimeMillis());
        if (clickTime != 0L) {
            i.putExtra("webPageClickTime", clickTime);
        } else {
            i.putExtra("webPageClickTime", System.currentTimeMillis());
        }
        context.startActivity(i);
    }

    RelativeLayout rootLayout;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private int keyboardHeight;

    /**
     * Keyboard height = root view height − visible frame height − status bar height (only when the
     * frame starts below it), e.g. 2000 − 1100 − 60 = 840 px. When only the status bar covers the
     * screen, the result is 0.
     */
    private void setupKeyboardListener() {
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootLayout.getWindowVisibleDisplayFrame(r);

                int screenHeight = rootLayout.getRootView().getHeight();
                int heightDifference = screenHeight - (r.bottom - r.top);
                int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");

                if (resourceId > 0 && r.top > 0) {
                    heightDifference -= getResources().getDimensionPixelSize(resourceId);
                }

                // Posts only when the height changes, so layout passes that leave it unchanged
                // send no event.
                if (heightDifference != keyboardHeight) {
                    keyboardHeight = heightDifference;
                    // 增加Keyboard变化事件用于改变监听
                    RxBus.getInstance().post(new KeyboardHeightEvent(keyboardHeight));
                }

                LiveLog.d("Keyboard Size", "Size: ", heightDifference);
            }
        };

        // Removed again in onDestroy.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    public int getKeyboardHeight() {
        return keyboardHeight;
    }

    private boolean landscape;
    private int windowFlags;

    /**
     * Flag 4 makes both status and title bars transparent with a white tint; flag 8 makes only the
     * title bar transparent. The portrait flag 0x400 is tested after the landscape flag 0x20, so
     * with both set the activity is portrait.
     */
    private void applyFlags() {
        // transparent status bar and title bar
        if ((flags & 4L) != 0) {
            statusTransparent = true;
            titleTransparent = true;
            tintViewColor = 0xFFFFFF;
            windowFlags = 0;
        }
        // transparent title bar
        if ((flags & 8L) != 0) {
            titleTransparent = true;
            windowFlags = 0;
        }
        // force landscape
        if ((flags & 0x20L) != 0) {
            landscape = true;
        }
        // force portrait
        if ((flags & 0x400L) != 0) {
            landscape = false;
        }
    }

    /**
     * Flag 1 hides the common title and flag 0x10 hides the right-hand container. Each is skipped
     * when the helper or its view is missing.
     */
    private void hideTitleViews() {
        if ((flags & 1L) != 0 &&
                titleBarHelper != null &&
                titleBarHelper.getCommonTitle() != null) {
            titleBarHelper.getCommonTitle().setVisibility(View.GONE);
        }
        if ((flags & 0x10L) != 0 &&
                titleBarHelper != null &&
                titleBarHelper.getRightContainer() != null) {
            titleBarHelper.getRightContainer().setVisibility(View.GONE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LiveLog.d("BrowserActivity", "onConfigurationChanged " + newConfig.orientation);
    }

    public void setTitleBarVisible2(boolean isShow) {
        if (isShow) {
            titleBarHelper.setTitleVisibility(View.VISIBLE);
        } else {
            titleBarHelper.setTitleVisibility(View.GONE);
        }
    }

    /**
     * Results go to the super call first, then to the LiveWebView.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (this.delegate != null) this.delegate.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.delegate != null) this.delegate.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (this.delegate != null) this.delegate.onPause();
    }

    /**
     * Undoes the two registrations made in onCreate, the layout listener and the
     * LiveBroadcastManager web view listener. It then destroys the LiveWebView and flushes pending
     * report data.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        LiveBroadcastManager.getInstance().setWebViewListener(null);
        if (this.delegate != null) this.delegate.onDestroy();
        ReportUtil.flushReportData();
    }

    /**
     * From here on the callbacks ignore their arguments or return null or false. The exceptions
     * are addWebViewToContainer, onLoadStart and onLoadFinish, which pass through to the
     * LiveWebView.
     */
    @Override
    public void onLoadResult(boolean isSuccess, String errorInfo) {
    }

    @Override
    public void onReady() {
    }

    @Override
    public void setTitleRes(int res) {
    }

    @Override
    public void setTitle2(String title) {
    }

    @Override
    public void hideToolbar() {
    }

    @Override
    public void setBackIcon(int resid) {
    }

    @Override
    public void setMenuIcon(int resid) {
    }

    @Override
    public void setRightButton(String title, View.OnClickListener listener) {
    }

    @Override
    public void setDialogInfo(String title, String msg, String btn, boolean isUrl, int dialogId, int dialogType, View.OnClickListener listener) {
    }

    @Override
    public TextView getTitleView() {
        return null;
    }

    @Override
    public ImageView getIconView() {
        return null;
    }

    @Override
    public void setEnabled(boolean isEnabled) {
    }

    @Override
    public void addWebViewToContainer() {
        if (BrowserActivity.this.delegate != null) BrowserActivity.this.delegate.addWebViewToContainer();
    }

    @Override
    public boolean isLoading() {
        return false;
    }

    @Override
    public void onLoadStart() {
        if (BrowserActivity.this.delegate != null) BrowserActivity.this.delegate.onLoadStart();
    }

    @Override
    public void onLoadFinish() {
        if (BrowserActivity.this.delegate != null) BrowserActivity.this.delegate.onLoadFinish();
    }

    @Override
    public void onReport(int code, String msg, int level, String deviceType, String url) {
    }
}
