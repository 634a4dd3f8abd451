/*
 * Hosts a web page inside a root layout that stacks a centred loading spinner over the web view,
 * and hides that spinner once per page load or when the launching intent asks for no loading view.
 * The static factory first configures the shared WebViewManager singleton and then builds the
 * instance. The base builder's hooks then run in order: buildLayout creates the root layout, and
 * composeView attaches the web view beneath the overlay. File uploads from the page open a system
 * picker; the pending callback is kept in a field until onActivityResult answers it, matched by
 * request code. A query parameter on the intent's "url" extra can carry numeric rule flags, one
 * bit of which turns on full screen.
 */
package com.tencent.qgame.livesdk.webview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tencent.qgame.component.utils.DisplayUtils;
import com.tencent.qgame.component.webview.WebViewManager;
import com.tencent.qgame.component.webview.builder.WebViewBaseBuilder;
import com.tencent.qgame.component.webview.jsbridge.DefaultParserRegistry;
import com.tencent.qgame.component.webview.jsbridge.ParserRegistry;
import com.tencent.qgame.component.webview.plugin2.WebAccelerateHelper.PluginListProvider;
import com.tencent.qgame.component.webview.plugin2.WebViewListeners.LoadCallback;
import com.tencent.qgame.component.webview.plugin2.WebViewListeners.ToolbarCallback;
import com.tencent.qgame.live.LiveSdkManager;
import com.tencent.qgame.live.util.LiveLog;
import com.tencent.qgame.livesdk.R;
import com.tencent.qgame.livesdk.ipc.LiveIpcClient;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;

public class LiveWebView extends WebViewBaseBuilder implements LoadCallback, LiveWebViewHost {

  private static final String TAG = "WebViewBaseBuilder";

  /**
   * Request codes that let onActivityResult tell the single-image picker apart from the multi-file
   * chooser.
   */
  private static final int REQUEST_CODE_IMAGE = 1;
  private static final int REQUEST_CODE_FILE = 2;

  protected RelativeLayout loadingContainer;
  protected AnimatedPathView loadingView;
  public RelativeLayout rootLayout;
  /**
   * Set false by onPageStarted and true by onPageFinished, so the overlay is hidden only on the
   * first finish of each page load.
   */
  private boolean pageFinished = false;

  private long ruleFlags = 0;
  private boolean fullScreen = false;

  /**
   * Pending single-URI callback from openFileChooser; answered and cleared in onActivityResult.
   */
  private ValueCallback<Uri> uploadCallback;
  /**
   * Pending multi-URI callback from onShowFileChooser; a newer request answers the older one with
   * null before replacing it.
   */
  private ValueCallback<Uri[]> uploadCallbacks;

  public LiveWebView(Activity activity, Intent intent, ParserRegistry parserRegistry,
                     PluginListProvider pluginListProvider) {
    super(activity, intent, parserRegistry, pluginListProvider);
  }

  /**
   * The WebViewManager singleton is initialised with the application before its settings, cookie
   * config, logger and plugin client are set, and only then is the builder constructed.
   */
  public static LiveWebView create(Activity activity, Intent intent) {
    WebViewManager.getInstance().init(activity.getApplication());
    WebViewManager.getInstance()
        .setSettings(new WebViewInfoProvider())
        .setConfig(new LiveCookieProvider())
        .setLogger(new WebViewLogger())
        .setPluginClient(new WebViewDownloadListener());

    return new LiveWebView(activity, intent, new DefaultParserRegistry(),
        new WebViewJsHandlerProvider());
  }

  @Override
  public void buildLayout() {
    if (activity != null) {
      rootLayout = new RelativeLayout(activity);
      ViewGroup.LayoutParams rootLayoutParams = new ViewGroup.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      rootLayout.setLayoutParams(rootLayoutParams);

      loadingContainer = new RelativeLayout(activity);
      ViewGroup.LayoutParams loadingLayoutParams = new ViewGroup.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

      // The 46dp spinner starts animating at once, so it is already running before any page load
      // begins.
      loadingView = new AnimatedPathView(activity, AnimatedPathView.TYPE_LARGE);
      int size = (int) DisplayUtils.dpToPx(activity.getApplicationContext(), 46);
      RelativeLayout.LayoutParams loadingViewParams = new RelativeLayout.LayoutParams(size, size);
      loadingViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
      loadingView.start();
      loadingContainer.addView(loadingView, loadingViewParams);

      rootLayout.addView(loadingContainer, loadingLayoutParams);
      // When the intent extra is false, the overlay is hidden straight away; a missing extra
      // defaults to true and keeps it shown.
      if (!activity.getIntent().getBooleanExtra("webview_show_loading", true)) {
        onLoadFinish();
      }
      if (!LiveSdkManager.IS_PUBLIC_VERSION) {
        LiveLog.d(TAG, "webview in :", LiveIpcClient.getCurrentProcessName(appContext));
      }
    }
  }
  @Override
  public void initWebView() {
    super.initWebView();
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      // allow passive mixed content (images, media) while blocking insecure scripts
      webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }
  }

  @Override
  public void composeView() {
    super.composeView();
    if(webView != null) {
      webView.setBackgroundColor(0);
      webView.setId(R.id.live_webview);
      ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      // Index 0 puts the web view below the loading container, which was added first, so the
      // overlay draws on top until it is hidden.
      rootLayout.addView(webView, 0, layoutParams);
    }
  }

  @Override
  public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
    super.onPageStarted(webView, s, bitmap);
    pageFinished = false;
  }

  @Override
  public void onPageFinished(WebView webView, String s) {
      if (!pageFinished && loadingContainer != null) {
      loadingView.reset();
      loadingContainer.setVisibility(View.GONE);
    }
    pageFinished = true;
    super.onPageFinished(webView, s);
  }

  @Override
  public void onReceivedError(WebView webView, int i, String s, String s1) {
    // After a load error the toolbar title is cleared, but only when the hosting activity
    // implements ToolbarCallback.
    if(activity instanceof ToolbarCallback) {
      ((ToolbarCallback) activity).setTitle2("");
    }

    super.onReceivedError(webView, i, s, s1);
  }

  @Override
  public void onLoadStart() {
    if (loadingContainer != null) {
      loadingView.start();
      loadingContainer.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void onLoadFinish() {
    if (loadingContainer != null) {
      loadingView.reset();
      loadingContainer.setVisibility(View.GONE);
    }
  }

  @Override
  public void onLoadResult(boolean b, String s) {

  }

  @Override
  public void onReady() {

  }

  /**
   * Reads the "_pggwv" query parameter as a base-10 long. For example, "...?_pggwv=256" gives 256,
   * which is 0x100, so full screen is set. If the activity is null, 0 is returned. If the URL is
   * empty or opaque, the parameter is missing, or it fails to parse, the earlier ruleFlags value
   * is kept.
   */
  public long loadRuleFlags() {
    if(activity == null) {
      return 0;
    }
   String val = activity.getIntent().getStringExtra("url");
    if (!TextUtils.isEmpty(val)) {
      Uri uri = Uri.parse(val);
      if (uri.isHierarchical()) {
        String ruleStr = uri.getQueryParameter("_pggwv");
        if (ruleStr != null) {
          try {
            ruleFlags = Long.parseLong(ruleStr, 10);
          } catch (NumberFormatException e) {
            LiveLog.e(TAG, "get ruleStr is exception:" + e.getMessage());
          }
        }
      }
    }
    applyFullScreenFlag();
    return ruleFlags;
  }

  private void applyFullScreenFlag() {
    // Only bit 0x100 is checked, and it can turn full screen on but never off.
    if ((ruleFlags & 0x100) != 0) {
      setFullScreen(true);
    }
  }

  private void setFullScreen(boolean full) {
    fullScreen = full;
  }

  @Override
  public void addWebViewToContainer() {
    super.onProgressChanged(webView,0);
  }

  @Override
  public boolean isAllowDrag() {
    return true;
  }

  @Override
  public void openFileChooser(ValueCallback<Uri> callback, String acceptType, String capture) {
    super.openFileChooser(callback, acceptType, capture);
    this.uploadCallback = callback;
    // Only images are offered, and the result is checked again by isImageUri when it comes back.
    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
    intent.addCategory(Intent.CATEGORY_OPENABLE);
    intent.setType("image/*");
    activity.startActivityForResult(Intent.createChooser(intent, "Image Browser"),
        REQUEST_CODE_IMAGE);
  }

  /**
   * Android 5.0机型文件选择回调
   */
  @TargetApi(21)
  @Override
  public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                   WebChromeClient.FileChooserParams fileChooserParams) {
    // Any earlier chooser still pending is answered with null so the page is not left waiting for
    // it.
    if (uploadCallbacks != null) {
      uploadCallbacks.onReceiveValue(null);
      uploadCallbacks = null;
    }

    uploadCallbacks = filePathCallback;
    boolean ret = true;
    Intent intent = fileChooserParams.createIntent();
    try {
      activity.startActivityForResult(intent, REQUEST_CODE_FILE);
    } catch (Exception e) {
      // If no activity can handle the chooser intent, the callback is dropped and false is
      // returned to the web view.
      ret = false;
      uploadCallbacks = null;
      e.printStackTrace();
    }

    return ret;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    if (requestCode == REQUEST_CODE_IMAGE) {
      if (uploadCallback != null) {
        Uri result = null;
        if (data != null && resultCode == Activity.RESULT_OK) {
          result = data.getData();
        }
        // A picked file that is not an image is replaced by null, so the page receives no file and
        // the user sees a toast.
        if (result != null && !isImageUri(result)) {
          result = null;
          Toast.makeText(activity, activity.getResources().getString(R.string.image_type_error), Toast.LENGTH_LONG)
              .show();
        }
        uploadCallback.onReceiveValue(result);
        uploadCallback = null;
      }
    } else if (requestCode == REQUEST_CODE_FILE ) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        if (uploadCallbacks != null) {
          // parseResult turns the result code and intent into URIs; a cancelled or failed pick
          // yields null.
          Uri[] results = WebChromeClient.FileChooserParams.parseResult(resultCode, data);
          uploadCallbacks.onReceiveValue(results);
          uploadCallbacks = null;
        }
      }
    }
  }

  private boolean isImageUri(Uri uri) {
    boolean imageFlag = false;
    if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
      ContentResolver cr = activity.getContentResolver();
      String type = cr.getType(uri);
      imageFlag = type != null && type.toLowerCase().contains("image");
    } else {
      String ext = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
      imageFlag =
          ext != null && (ext.toLowerCase().equals("png") || ext.toLowerCase().equals("jpeg") ||
              ext.toLowerCase().equals("jpg"));
    }
    return imageFlag;
  }
}
