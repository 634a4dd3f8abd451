/*
 * Bridges JavaScript calls in the "ui" business module to the hosting Android screen and the
 * live-broadcast layer. canHandleRequest accepts a request, handleRequest passes it to
 * dispatchJsCall, and that method routes on the method name to title-bar, navigation, orientation,
 * window and live helpers, replying through named JS callbacks. Per-page WebViewState objects,
 * keyed by web id, hold RxBus subscriptions, the callback names saved by openLive, stopLive and
 * getKeyboardHeight, and weak references to the view that should get each reply. onPageStarted
 * creates that state and onDetach tears it down. A second map of weak view references lets
 * closeWebViews finish activities by their sequence number.
 */
package com.tencent.qgame.livesdk.webview;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.qgame.component.utils.RxBus;
import com.tencent.qgame.component.webview.WebViewManager;
import com.tencent.qgame.component.webview.event.BasePlugin;
import com.tencent.qgame.component.webview.host.Logger;
import com.tencent.qgame.component.webview.jsbridge.JsBridgeRequest;
import com.tencent.qgame.component.webview.jsbridge.JsBridgeResult;
import com.tencent.qgame.component.webview.plugin2.WebViewListeners.LoadCallback;
import com.tencent.qgame.component.webview.plugin2.WebViewListeners.StateCallback;
import com.tencent.qgame.component.webview.plugin2.WebViewListeners.ToolbarCallback;
import com.tencent.qgame.component.webview.plugin2.WebViewListeners.ViewCallback;
import com.tencent.qgame.component.webview.ui.CustomWebView;
import com.tencent.qgame.live.LiveSdkManager;
import com.tencent.qgame.live.data.model.LiveApplyRspInfo;
import com.tencent.qgame.live.presentation.LiveDataManager;
import com.tencent.qgame.live.rxevent.EndLiveEvent;
import com.tencent.qgame.live.rxevent.StartLiveEvent;
import com.tencent.qgame.live.util.LiveLog;
import com.tencent.qgame.livesdk.R;
import com.tencent.qgame.livesdk.ipc.LiveIpcClient;
import com.tencent.qgame.livesdk.ipc.LiveBroadcastManager;
import com.tencent.smtt.sdk.WebView;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * UI浏览器接口等相关方法
 */
public class UiApiPlugin extends BasePlugin {
	private static final String TAG = "UIApiPlugin";
	//ui模块
	private static final String MODULE_UI = "ui";
	//模式关键字
	private static final String MODE_KEY = "mode";

	//需要排除
	private static final String KEY_EXCLUDE = "exclude";
	//关闭范围内的页面数
	private static final String KEY_NUMBER = "number";
	private static final String KEY_ID = "id";
	/**
	 * Request code passed with the external VIEW intent that openUrl starts when target is 2.
	 */
	private static final byte REQUEST_CODE_CHOOSE = 101;
	/**
	 * Request code that onActivityResult answers through the page's activityResultCallback.
	 */
	private static final byte KEYBOARD_HEIGHT_CODE = 4;
	protected static final int EVENT_FLAGS = 0x1f;
	public final static int REQUEST_LIVE_CODE = 1001;

	/**
	 * One WebViewState per web id. onPageStarted replaces it and onDetach removes it, so callbacks
	 * saved in it last only for the current page load.
	 */
	private HashMap<String, WebViewState> pageStates = new HashMap<>();


	/**
	 * Weak references to every started view, keyed by web id, so dispatchCloseEvent can reach
	 * other pages without keeping their views alive. It is created in onInit, so onInit must run
	 * before onPageStarted.
	 */
	private HashMap<String, WeakReference<CustomWebView>> webViews;
	/**
	 * Filled by openLiveRoom with the live_media broadcast manager, which is a different class
	 * from the ipc LiveBroadcastManager imported above.
	 */
	com.tencent.qgame.livesdk.live_media.LiveBroadcastManager liveMedia = null;
	private Logger logger;

	/**
	 * Picks up the shared logger from WebViewManager and creates the view map. Every later logger
	 * call and webViews access depends on this having run.
	 */
	@Override
	protected void onInit() {
		logger = WebViewManager.getInstance().getHandlers().logger;
		webViews = new HashMap<>();
	}

	@Override
	public void onResume() {
	}

	/**
	 * Runs on each page start in a view. It registers the view for dispatchCloseEvent and gives
	 * the page a fresh WebViewState. The new state has no callback names or view references, so a
	 * reply saved by the earlier page is no longer delivered.
	 */
	@Override
	protected void onPageStarted(CustomWebView webView) {
		if (webView != null) {
			// Reusing the web id as the key means a reloaded view overwrites its own entry instead
			// of adding a duplicate.
			webViews.put(webView.getWebId(), new WeakReference<>(webView));
			// A new page drops the earlier page's subscriptions, so its callbacks no longer fire.
			WebViewState oldState = pageStates.put(webView.getWebId(), new WebViewState());
			if (oldState != null) {
				oldState.subscriptions.clear();
				oldState.loadSubscriptions.clear();
				oldState.pageSubscriptions.clear();
			}
			// These must run after the put above, because each bind method reads the state back
			// from pageStates and would get null otherwise.
			bindStartLiveEvent(webView);
			bindEndLiveEvent(webView);
			bindKeyboardEvent(webView);
		}
	}

	/**
	 * The closure captures this page's state object, not the map entry. Events still reach it
	 * after a later page start has replaced the entry.
	 */
	private void bindStartLiveEvent(final CustomWebView webView) {
		final WebViewState state = pageStates.get(webView.getWebId());
		// Every StartLiveEvent on the bus reaches this handler. Only the "start_live_event" type
		// is forwarded, and it goes to the openLive callback saved in state.url.
		state.subscriptions.add(RxBus.getInstance().toObservable(StartLiveEvent.class).subscribe(new rx.functions.Action1<StartLiveEvent>() {
			@Override
			public void call(StartLiveEvent liveEvent) {
				String event = liveEvent.getType();
				logger.logWarn(TAG, "event=" + event);
				if ("start_live_event".equals(event)) {
					callbackStartLive(state, liveEvent.getErrorCode(), liveEvent.getErrorMsg());
				}
			}
		}));
	}

	/**
	 * The subscription is kept in loadSubscriptions, a separate list from the start-live one.
	 */
	private void bindEndLiveEvent(final CustomWebView webView) {
		final WebViewState state = pageStates.get(webView.getWebId());
		state.loadSubscriptions.add(RxBus.getInstance().toObservable(EndLiveEvent.class).subscribe(new rx.functions.Action1<EndLiveEvent>() {
			@Override
			public void call(EndLiveEvent endLiveEvent) {
				String event = endLiveEvent.getType();
				logger.logWarn(TAG, "event=" + event);
				if ("end_live_event".equals(event)) {
					// An end event answers both the pending openLive callback and the stopLive
					// callback. Pages that called either one get the same error code and message.
					callbackStartLive(state, endLiveEvent.getErrorCode(), endLiveEvent.getErrorMsg());
					callbackEndLive(state, endLiveEvent.getErrorCode(), endLiveEvent.getErrorMsg(), "");
				}
			}
		}));
	}

	/**
	 * Keyboard height changes are pushed to the callback that getKeyboardHeight saved in
	 * state.title, using the view in backupWebView.
	 */
	private void bindKeyboardEvent(final CustomWebView webView) {
		final WebViewState state = pageStates.get(webView.getWebId());
		state.pageSubscriptions.add(RxBus.getInstance().toObservable(KeyboardHeightEvent.class).subscribe(new rx.functions.Action1<KeyboardHeightEvent>() {
			@Override
			public void call(KeyboardHeightEvent endLiveEvent) {
				callbackKeyboardHeight(state, endLiveEvent.getKeyboardHeight());
			}
		}));
	}

	/**
	 * Sends the openLive result to the JS function named in state.url. It does nothing when
	 * openLive has not stored a view for this page or the weak reference has been cleared.
	 */
	private void callbackStartLive(final WebViewState state, int error, String errorMsg) {
		if (state != null && state.webView != null && state.webView.get() != null) {
			final CustomWebView webView = state.webView.get();
			try {
				JSONObject object = new JSONObject();
				// The same code goes under both "result" and "error", so
				// {"result":0,"error":0,"msg":""} is sent for a success code of 0.
				object.put("result", error);
				object.put("error", error);
				object.put("msg", errorMsg);
				// The JS call is posted to the view because bus and broadcast callbacks may arrive
				// off the view's thread. state.url is read when the runnable runs, not when it is
				// posted.
				webView.post(new Runnable() {
					@Override
					public void run() {
						webView.callJsFunction(state.url, object.toString());
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Unlike the live callbacks, this calls the JS function directly on whatever thread delivers
	 * the keyboard event.
	 */
	private void callbackKeyboardHeight(final WebViewState state, int keyboardHeight) {
		if (state != null && state.backupWebView != null && state.backupWebView.get() != null) {
			final CustomWebView webView = state.backupWebView.get();
			try {
				// For a height of 300 this builds {"result":300}.
				final String res = "{\"" + "result" + "\":" + String.valueOf(keyboardHeight) + "}";
				webView.callJsFunction(state.title, res);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Replies to the stopLive callback stored in state.referer on the view stored in
	 * cachedWebView.
	 */
	private void callbackEndLive(final WebViewState state, int error, String errorMsg, String pid) {
		if (state != null && state.cachedWebView != null && state.cachedWebView.get() != null) {
			final CustomWebView webView = state.cachedWebView.get();
			try {
				JSONObject object = new JSONObject();
				object.put("error", error);
				object.put("msg", errorMsg);
				// The bus path passes an empty pid. In that case the pid of the current live info
				// from LiveDataManager is used, and it stays empty when there is no current live
				// info.
				if (TextUtils.isEmpty(pid)) {
					LiveApplyRspInfo liveInfo = LiveDataManager.getInstance().getCurrentLiveInfo();
					if (liveInfo != null) {
						pid = liveInfo.pid;
					}
				}
				object.put("pid", pid);
				webView.post(new Runnable() {
					@Override
					public void run() {
						webView.callJsFunction(state.referer, object.toString());
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns the host activity as a ToolbarCallback, or null when the view is null or the
	 * activity does not implement it. The cast assumes the view's context is an Activity.
	 */
	private ToolbarCallback getTitleBar(CustomWebView webView) {
		ToolbarCallback callback;
		if (webView == null) {
			callback = null;
		} else {
			Activity activity = (Activity) webView.getContext();
			if (activity instanceof ToolbarCallback) {
				callback = (ToolbarCallback) activity;
			} else {
				callback = null;
			}
		}
		return callback;
	}

	/**
	 * Same lookup as getTitleBar, for the ViewCallback interface.
	 */
	private ViewCallback getNavBar(CustomWebView webView) {
		ViewCallback callback;
		if (webView == null) {
			callback = null;
		} else {
			Activity activity = (Activity) webView.getContext();
			if (activity instanceof ViewCallback) {
				callback = (ViewCallback) activity;
			} else {
				callback = null;
			}
		}
		return callback;
	}

	/**
	 * Same lookup as getTitleBar, for the LoadCallback interface used by setLoading.
	 */
	private LoadCallback getLoadingHost(CustomWebView webView) {
		LoadCallback callback;
		if (webView == null) {
			callback = null;
		} else {
			Activity activity = (Activity) webView.getContext();
			if (activity instanceof LoadCallback) {
				callback = (LoadCallback) activity;
			} else {
				callback = null;
			}
		}
		return callback;
	}

	/**
	 * Claims only JsBridgeRequest instances whose businessName is exactly "ui". A null view or
	 * result is logged and refused.
	 */
	@Override
	protected boolean canHandleRequest(CustomWebView webView, JsBridgeResult jsBridgeResult) {
		if (webView == null || jsBridgeResult == null) {
			logger.logError(TAG, "canHandleJsRequest error, webview:" + (webView == null ? "null" : "nonull") + " result:" + (jsBridgeResult == null ? "null" : "nonull"));
			return false;
		}
		if (jsBridgeResult instanceof JsBridgeRequest) {
			JsBridgeRequest request = (JsBridgeRequest) jsBridgeResult;
			if ("ui".equals(request.businessName)) {
				logger.logWarn(TAG, "canHandleJsRequest:ui");
				return true;
			}
		}
		logger.logWarn(TAG, "can't dandleJsRequest:ui");
		return false;
	}

	/**
	 * The boolean from dispatchJsCall is dropped here. Whether a method was handled does not reach
	 * the bridge through this path.
	 */
	@Override
	protected void handleRequest(CustomWebView webView, JsBridgeResult jsBridgeResult) {
		if (webView == null) {
			logger.logError(TAG, "handleJsRequest error, webView is null");
			return;
		}
		if (jsBridgeResult instanceof JsBridgeRequest) {
			JsBridgeRequest request = (JsBridgeRequest) jsBridgeResult;
			dispatchJsCall(webView, request);
		}
	}


	/**
	 * Returns true for any "ui" request, including unknown method names and calls with the wrong
	 * number of args. It returns false for other business names and when closeWebViews or popBack
	 * find the activity gone or finishing. Branches without a length check read args[0] inside a
	 * try, so an empty args array is swallowed there.
	 */
	private boolean dispatchJsCall(CustomWebView webView, JsBridgeRequest request) {
		String businessName = request.businessName;
		String methodName = request.methodName;
		String[] args = request.args;
		String url = request.rawUrl;

		logger.logWarn(TAG, businessName + "." + methodName + ", url=" + url);
		// handled starts true and is set false only for a non-"ui" business, apart from the early
		// returns below.
		boolean handled = true;
		if (MODULE_UI.equals(businessName)) {
			if ("openUrl".equals(methodName)) {
				// Most methods expect exactly one JSON string argument and silently ignore a call
				// with any other count.
				if (args.length == 1) {
					openUrl(webView, args[0]);
				}
			} else if ("pageVisibility".equals(methodName)) {
				if (args.length == 1) {
					//返回 {visibility: 1 or 0}
					try {
						JSONObject object = new JSONObject(args[0]);
						// Reports pageVisible, which onJsCall keeps up to date: a visible page
						// gets {"visibility":1}.
						callJs(webView, object.optString("callback"), "{\"" + "visibility" + "\":" + (webView.pageVisible ? 1 : 0) + "}");
					} catch (JSONException e) {
						logger.logVerbose(TAG, "setActionButton error : " + e.getMessage());
					}
				}
			} else if ("setActionButton".equals(methodName)) {
				if (args.length == 1) {
					try {
						JSONObject object = new JSONObject(args[0]);
						setActionButton(webView, object, null);
					} catch (JSONException e) {
						logger.logVerbose(TAG, "setActionButton error : " + e.getMessage());
					}
				}
			} else if ("setTitleButtons".equals(methodName)) {
				// Title, left and right buttons are set in that order. optString with a null
				// default leaves the title unchanged when the key is missing.
				if (args.length == 1) {
					try {
						Activity activity = (Activity) webView.getContext();
						if (activity == null || activity.isFinishing()) {
							return handled;
						}
						JSONObject object = new JSONObject(args[0]);
						//设置标题
						setTitle(webView, object.optString("title", null));
						//设置左上角按钮
						setLeftButton(webView, object.optJSONObject("left"));
						//设置右上角按钮
						setRightButton(webView, object.optJSONObject("right"));

					} catch (JSONException e) {
						logger.logVerbose(TAG, "setTitleButtons error : " + e.getMessage());
					}
				}
			} else if ("setRightButton".equals(methodName)) {
				if (args.length == 1) {
					try {
						Activity activity = (Activity) webView.getContext();
						if (activity == null || activity.isFinishing()) {
							return handled;
						}
						JSONObject object = new JSONObject(args[0]);
						//设置右上角按钮
						setRightButton(webView, object);
					} catch (JSONException e) {
						logger.logVerbose(TAG, "setRightButton error : " + e.getMessage());
					}
				}
			} else if ("setLeftButton".equals(methodName)) {
				if (args.length == 1) {
					try {
						Activity activity = (Activity) webView.getContext();
						if (activity == null || activity.isFinishing()) {
							return handled;
						}
						JSONObject object = new JSONObject(args[0]);
						//设置左上角按钮
						setLeftButton(webView, object);
					} catch (JSONException e) {
						logger.logVerbose(TAG, "setLeftButton error : " + e.getMessage());
					}
				}
			} else if ("setOnCloseHandler".equals(methodName)) {
				//params [{callback:}]
				if (args.length == 1) {
					try {
						JSONObject object = new JSONObject(args[0]);
						String callback = object.optString("callback");
						// This callback is also what the left-button and close-handler click
						// listeners read at click time, and onJsCall clears it for codes 0 and 10.
						webView.closeCallback = callback;
						setOnCloseHandler(webView);
					} catch (JSONException e) {
						logger.logVerbose(TAG, "setOnCloseHandler error : " + e.getMessage());
					}
				}
			} else if ("openView".equals(methodName)) {
				if (args.length == 1) {
					// Cleared before parsing so a stale callback from an earlier openView is not
					// answered by onActivityResult.
					webView.activityResultCallback = "";
					try {
						JSONObject object = new JSONObject(args[0]);
						openView(webView, object);
					} catch (JSONException e) {
						logger.logVerbose(TAG, "openView error : " + e.getMessage());
					}
				}
			} else if ("setWebViewBehavior".equals(methodName)) {
				//params [{swipeBack:{1,0},actionButton:{0,1}, navBgColor:{}, navTextColor:{}, bottomBar:{true,false}}]
				if (args.length == 1) {
					setWebViewBehavior(webView, args[0]);
				}
			} else if ("closeWebViews".equals(methodName)) {
				//param[{mode:, number:, exclude:}]
				if (args.length == 1) {
					try {
						Activity activity = (Activity) webView.getContext();
						if (activity == null || activity.isFinishing()) {
							// Unlike most branches, this one reports false to the caller when
							// there is no live activity.
							return false;
						}
						JSONObject object = new JSONObject(args[0]);
						int mode = object.optInt(MODE_KEY, 0);
						boolean exclude = object.optBoolean(KEY_EXCLUDE, false);
						int sequece = webView.getSequence();
						int number = object.optInt(KEY_NUMBER, 0);
						// The caller's own sequence is the reference point. dispatchCloseEvent
						// compares every registered view's sequence against it.
						dispatchCloseEvent(mode, exclude, number, sequece, webView.getWebId());
					} catch (JSONException e) {
						logger.logVerbose(TAG, "closeWebViews error : " + e.getMessage());
					}
				}

			} else if ("popBack".equals(methodName)) {
				// No args are needed. A BrowserActivity host is finished directly, and any other
				// host gets a WebViewPlaceholder posted on the bus instead.
				Activity activity = (Activity) webView.getContext();
				if (activity == null || activity.isFinishing()) {
					return false;
				}
				logger.logVerbose(TAG, "Activity" + activity + " was finished");
				if (activity instanceof BrowserActivity) {
					activity.finish();;
				} else {
					WebViewPlaceholder placeholder = new WebViewPlaceholder();
					RxBus.getInstance().post(placeholder);

				}
			} else if ("setLoading".equals(methodName)) {
				//param [{visible:}]
				if (args.length == 1) {
					try {
						JSONObject object = new JSONObject(args[0]);
						// A missing "visible" key counts as true, so {} shows the loading state.
						boolean visible = object.optBoolean("visible", true);
						LoadCallback host = getLoadingHost(webView);
						if (host != null) {
							if (visible) {
								host.onLoadStart();
							} else {
								host.onLoadFinish();
							}
						}
					} catch (JSONException e) {
						logger.logVerbose(TAG, "setLoading error : " + e.getMessage());
					}
				}
			} else if ("showToast".equals(methodName)) {
				//param [{toast:"message"}]
				if (args.length == 1) {
					try {
						JSONObject object = new JSONObject(args[0]);
						String toastMsg = object.optString("toast");
						if (!TextUtils.isEmpty(toastMsg)) {
							Toast.makeText(LiveSdkManager.getInstance().getApplication(), toastMsg, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						logger.logVerbose(TAG, "showToast error : " + e.getMessage());
					}
				}
			} else if ("setTitleColor".equals(methodName)) {
				//设置标题栏的按钮字体颜色
				//params [{color:}]
				if (args.length == 1) {
					try {
						JSONObject object = new JSONObject(args[0]);
						// The -1 default hides the toolbar when "color" is missing or not numeric.
						// Any other value is made opaque before use.
						int color = object.optInt("color", -1);
						ToolbarCallback callback = getTitleBar(webView);
						if (callback != null) {
							if (color == -1) {
								callback.hideToolbar();
							} else {
								// OR with 0xff000000 forces full alpha: 0x3366cc becomes
								// 0xff3366cc.
								callback.setBackIcon(color | 0xff000000);
							}
						}
					} catch (JSONException e) {
						logger.logVerbose(TAG, "setLoading error : " + e.getMessage());
					}
				}
			} else if ("setBackgroundColor".equals(methodName)) {
				//设置标题栏背景色
				//params [{color:}]
				if (args.length == 1) {
					try {
						JSONObject object = new JSONObject(args[0]);
						int color = object.optInt("color", -1);
						ToolbarCallback callback = getTitleBar(webView);
						if (callback != null) {
							if (color == -1) {
								// Unlike setTitleColor, a missing color here passes 0 to
								// setTitleRes.
								callback.setTitleRes(0);
							} else {
								callback.setTitleRes(0xff000000 | color);
							}
						}
					} catch (JSONException e) {
						logger.logVerbose(TAG, "setLoading error : " + e.getMessage());
					}
				}
			} else if ("setTitleBgColor".equals(methodName)) {
				//设置标题栏背景色
				//params [{color:}]
				if (args.length == 1) {
					try {
						JSONObject object = new JSONObject(args[0]);
						int color = object.optInt("color", -1);
						ToolbarCallback callback = getTitleBar(webView);
						if (callback != null) {
							if (color == -1) {
								// A missing color passes 0 to setMenuIcon.
								callback.setMenuIcon(0);
							} else {
								callback.setMenuIcon(0xff000000 | color);
							}
						}
					} catch (JSONException e) {
						logger.logVerbose(TAG, "setLoading error : " + e.getMessage());
					}
				}
			} else if ("setOrientation".equals(methodName)) {
				//设置屏幕方向
				try {
					JSONObject jsonObject = new JSONObject(args[0]);
					// optInt defaults to 0, so a call without "type" requests portrait.
					int type = jsonObject.optInt("type");
					setOrientation(webView, type);
					boolean result = true;
					final String res = "{\"" + "result" + "\":" + String.valueOf(result) + "}";
					// The reply is always {"result":true}, even when setOrientation returned early
					// or the type was neither 0 nor 1.
					webView.callJsFunction(jsonObject.optString("callback"), res);
				} catch (Exception e) {
				}
			} else if ("getKeyboardHeight".equals(methodName)) {
				//获取软件盘高度
				try {
					JSONObject jsonObject = new JSONObject(args[0]);
					WebViewState state = pageStates.get(webView.getWebId());
					String callback = jsonObject.optString("callback");
					// The callback name is kept in state.title so later keyboard bus events reach
					// the same JS function. A page that never started has no state, and the
					// exception is swallowed.
					state.title = callback;
					state.backupWebView = new WeakReference<CustomWebView>(webView);
					int height = getKeyboardHeight(webView);
					final String res = "{\"" + "result" + "\":" + String.valueOf(height) + "}";
					webView.callJsFunction(callback, res);
				} catch (Exception e) {

				}
			} else if ("openLive".equals(methodName)) {
				//开始直播
				try {
					WebViewState state = pageStates.get(webView.getWebId());
					JSONObject jsonObject = new JSONObject(args[0]);
					final String title = jsonObject.optString("title");
					final String notify = jsonObject.optString("notify");
					final String appid = jsonObject.optString("appid");

					// Title and notify are written to LiveDataManager before the callback is read.
					// A request missing "callback" therefore still changes them, but it stores no
					// view and no reply is made.
					LiveDataManager.getInstance().mLiveTitle = title;
					LiveDataManager.getInstance().mLiveNotify = notify;
					// getString throws when "callback" is absent, ending the branch through the
					// catch below.
					state.url = jsonObject.getString("callback");
					state.webView = new WeakReference<CustomWebView>(webView);
					Activity activity = (Activity) webView.getContext();
					if (activity != null && !activity.isFinishing()) {
						// With process type 2 the result comes back through this callback. The
						// state is looked up again by web id, so a page restarted in the meantime
						// gets nothing, because its new state has no stored url or view.
						if (LiveIpcClient.getInstance().getProcessType() == 2) {
							LiveBroadcastManager.getInstance().openLive(title, notify, new LiveBroadcastManager.OpenLiveCallback() {
								@Override
								public void onOpenLiveResult(int error, String errorMsg, String pid) {
									LiveLog.d(TAG, "openLive...errorCode=", error, "message=", errorMsg);
									WebViewState states = pageStates.get(webView.getWebId());
									callbackStartLive(states, error, errorMsg);
								}
							});
						} else {
							// No callback is passed here, so any reply to the page comes only
							// through the StartLiveEvent and EndLiveEvent bus subscriptions.
							LiveBroadcastManager.getInstance().openLive(title, notify, null);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if ("openLogin".equals(methodName)) {
				openLogin(webView, args);

			} else if ("setTitleVisible".equals(methodName)) {
				try {
					JSONObject jsonObject = new JSONObject(args[0]);
					boolean bVisible = jsonObject.optBoolean("visible");
					String callback = jsonObject.getString("callback");
					boolean result = setTitleVisible(webView, bVisible);
					final String res = "{\"" + "result" + "\":" + String.valueOf(result) + "}";
					webView.callJsFunction(callback, res);
				} catch (Exception e) {
				}
			} else if ("getLiveState".equals(methodName)) {
				//param [{callback:}]
				try {
					JSONObject object = new JSONObject(args[0]);
					final String callback = object.optString("callback");
					final JSONObject response = new JSONObject();
					final JSONObject resultObject = new JSONObject();
					// Nothing is sent until the broadcast manager reports a status. The response
					// objects are built once per call, so repeated reports overwrite the same keys
					// and resend them.
					LiveBroadcastManager.getInstance().setLiveStatusListener(new LiveBroadcastManager.LiveStatusCallback() {
						@Override
						public void onLiveStatus(boolean isLiving, String pid) {
							try {
								// A reply looks like
								// {"result":{"state":1,"title":...,"notify":...,"pid":...},"error":0,"msg":""},
								// with state 1 while live and 0 otherwise.
								resultObject.put("state", isLiving ? 1 : 0);
								resultObject.put("title", LiveDataManager.getInstance().mLiveTitle);
								resultObject.put("notify", LiveDataManager.getInstance().mLiveNotify);
								resultObject.put("pid", pid);
								response.put("result", resultObject);
								response.put("error", 0);
								response.put("msg", "");
								webView.callJsFunction(callback, response.toString());
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if ("stopLive".equals(methodName)) {
				try {
					WebViewState state = pageStates.get(webView.getWebId());
					JSONObject jsonObject = new JSONObject(args[0]);
					// The stop callback name and view are saved in this page's state. The
					// EndLiveEvent subscription uses them as well as the callback set below.
					state.referer = jsonObject.optString("callback");
					state.cachedWebView = new WeakReference<CustomWebView>(webView);
					if (LiveIpcClient.getInstance().getProcessType() == 2) {
						LiveBroadcastManager.getInstance().setStopLiveCallback(new LiveBroadcastManager.OpenLiveCallback() {
							@Override
							public void onOpenLiveResult(int error, String errorMsg, String pid) {
								LiveLog.d(TAG, "stopLive...errorCode=", error, "message=", errorMsg);
								WebViewState states = pageStates.get(webView.getWebId());
								callbackStartLive(states, error, errorMsg);
								callbackEndLive(states, error, errorMsg, pid);
							}
						});
					} else {
						LiveBroadcastManager.getInstance().setStopLiveCallback(null);
					}
				} catch (Exception e) {

				}
			} else if ("setLogin".equals(methodName)) {
				try {
					JSONObject jsonObject = new JSONObject(args[0]);
					// Copies the pgg_* fields into a pending account. optLong, optString and
					// optInt give 0 or "" for missing keys, so a partial object is accepted.
					AccountInfo info = new AccountInfo();
					info.setUid(jsonObject.optLong("pgg_uid"));
					info.openId = jsonObject.optString("pgg_openid");
					info.accessToken = jsonObject.optString("pgg_access_token");
					info.loginType = jsonObject.optInt("pgg_type");
					info.appId = jsonObject.optString("pgg_appid");
					info.status = jsonObject.optInt("pgg_user_type");
					AccountManager.getInstance().setPendingAccount(info);
					// The page is told true before the container step. A finishing BrowserActivity
					// still gets the reply but skips addWebViewToContainer.
					final String res = "{\"" + "result" + "\":" + String.valueOf(true) + "}";
					webView.callJsFunction(jsonObject.optString("callback"), res);
					if (webView.getContext() instanceof BrowserActivity) {
						BrowserActivity activity = (BrowserActivity) webView.getContext();
						if (activity == null || activity.isFinishing()) {
							return handled;
						}
						activity.addWebViewToContainer();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if ("showSmallWindow".equals(methodName)) {
				// A page hosted by BrowserActivity gets no reply and no bus event. Other hosts
				// post ResultCode 2 and reply true.
				if (webView == null || webView.getContext() instanceof BrowserActivity) {
					//主页面不需要回传
					return handled;
				}
				//show small window
				try {
					JSONObject object = new JSONObject(args[0]);
					String callback = object.optString("callback");
					// The host receiving this bus event decides what the code means. Only the
					// number differs between showSmallWindow, showFullScreen and
					// hideLiveHallWindow.
					ResultCode resultCode = new ResultCode(2);
					RxBus.getInstance().post(resultCode);
					final String res = "{\"" + "result" + "\":" + String.valueOf(true) + "}";
					webView.callJsFunction(callback, res);
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else if ("showFullScreen".equals(methodName)) {
				if (webView == null || webView.getContext() instanceof BrowserActivity) {
					//主页面不需要回传
					return handled;
				}
				//show full screen
				try {
					JSONObject object = new JSONObject(args[0]);
					String callback = object.optString("callback");
					ResultCode resultCode = new ResultCode(3);
					RxBus.getInstance().post(resultCode);
					final String res = "{\"" + "result" + "\":" + String.valueOf(true) + "}";
					webView.callJsFunction(callback, res);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if ("isSupportSmallWindow".equals(methodName)) {
				if (webView == null) {
					return handled;
				}
				//is small window supported
				try {
					JSONObject object = new JSONObject(args[0]);
					String callback = object.optString("callback");
					// Small windows are reported as supported for every host except
					// BrowserActivity.
					boolean result = !(webView.getContext() instanceof BrowserActivity);
					final String res = "{\"" + "result" + "\":" + String.valueOf(result) + "}";
					webView.callJsFunction(callback, res);
				} catch (Exception e) {
				}
			} else if ("hideLiveHallWindow".equals(methodName)) {
				if (webView == null || webView.getContext() instanceof BrowserActivity) {
					//主页面不需要回传
					return handled;
				}
				//hide live hall window
				try {
					JSONObject object = new JSONObject(args[0]);
					String callback = object.optString("callback");
					ResultCode resultCode = new ResultCode(4);
					RxBus.getInstance().post(resultCode);
					final String res = "{\"" + "result" + "\":" + String.valueOf(true) + "}";
					webView.callJsFunction(callback, res);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if ("isSupport".equals(methodName)) {
				if (webView == null) {
					return handled;
				}
				//is api supported
				try {
					JSONObject object = new JSONObject(args[0]);
					String name = object.optString("apiName");
					String callback = object.optString("callback");
					// Only the name "ui.hideLiveHallWindow" is reported as supported. Every other
					// apiName, including the empty default, gets false.
					boolean result = "ui.hideLiveHallWindow".equals(name);
					final String res = "{\"" + "result" + "\":" + String.valueOf(result) + "}";
					webView.callJsFunction(callback, res);
				} catch (Exception e) {
				}
			} else if ("getWebViewSize".equals(methodName)) {
				//get web view size
				if (webView == null) {
					return handled;
				}

				// A BrowserActivity host returns before parsing, so its page never receives the
				// callback.
				if (webView.getContext() instanceof BrowserActivity) {
					//主页面不需要回传
					return handled;
				}
				try {
					JSONObject object = new JSONObject(args[0]);
					String callback = object.optString("callback");
					int width = 0;
					int height = 0;
					// The screen's display metrics are the base size, not the view's measured
					// size.
					if (webView.getContext() instanceof Activity) {
						DisplayMetrics metrics = webView.getContext().getResources().getDisplayMetrics();
						width = metrics.widthPixels;
						height = metrics.heightPixels;
					}
					// The parent is cast to RelativeLayout, so a parent of another type throws
					// here and the empty catch sends no reply. A detached view reports 0 by 0.
					RelativeLayout root = (RelativeLayout) webView.getParent();
					if (root != null) {
						float scaleX = root.getScaleX();
						float scaleY = root.getScaleY();
						// Compound assignment truncates the float product back to int: 1080 at
						// scale 0.5 becomes 540, and 1081 becomes 540.
						width *= scaleX;
						height *= scaleY;
					} else {
						width = 0;
						height = 0;
					}
					// For 540 by 960 this sends {"result": {"width":540, "height":960} }.
					final String res = "{\"" + "result" +
							"\": {\"" + "width" +"\":" + width + ", \"height\":" + height + "} " + "}";
					webView.callJsFunction(callback, res);
				} catch (Exception e) {
				}
			}
		} else {
			handled = false;
		}
		return handled;
	}


	/**
	 * Reacts to numbered events from the host. Codes 0 and 10 drop the close callback, and 5 and 6
	 * flip pageVisible and fire the page's qbrowserVisibilityChange event. Codes 8 and 9 run the
	 * close callback and return true so the caller knows the page took over.
	 */
	@Override
	protected boolean onJsCall(CustomWebView webView, String methodName, int what, Map<String, Object> params) {
		if (what == 0) {
			webView.closeCallback = null;
		} else if (what == 6) {
			//页面不可见时向页面派发qbrowserVisibilityChange事件
			webView.pageVisible = false;
			String script = "~function(d,e){try{e=d.createEvent('Event');e.initEvent('qbrowserVisibilityChange');e.hidden=true;d.dispatchEvent(e)}catch(err){}}(document);";
			evaluateScript(webView, script);
		} else if (what == 5) {
			//页面可见时向页面派发qbrowserVisibilityChange事件
			webView.pageVisible = true;
			String script = "~function(d,e){try{e=d.createEvent('Event');e.initEvent('qbrowserVisibilityChange');e.hidden=false;d.dispatchEvent(e)}catch(err){}}(document);";
			evaluateScript(webView, script);
		} else if (what == 10) {
			webView.closeCallback = null;
		} else if (what == 8 || what == 9) {
			// With no close callback set, false is returned, leaving the default handling to the
			// caller.
			if (!TextUtils.isEmpty(webView.closeCallback)) {
				callJs(webView, webView.closeCallback, "");
				return true;
			}
		}
		return false;
	}


	/**
	 * Only KEYBOARD_HEIGHT_CODE is answered, and only while openView's activityResultCallback is
	 * non-empty.
	 */
	@Override
	public void onActivityResult(CustomWebView webView, Intent data, int requestCode, int resultCode) {
		super.onActivityResult(webView, data, requestCode, resultCode);
		switch (requestCode) {
			case KEYBOARD_HEIGHT_CODE: {
				if (!TextUtils.isEmpty(webView.activityResultCallback)) {
					if (resultCode == 0) {
						// A resultCode of 0 builds {"code":0,"data":{"retcode":<source
						// extra>,"resultCode":<resultCode extra>}}. A null intent gives empty
						// strings in both fields.
						String key = data == null ? "" : data.getStringExtra("resultCode");
						String json = "{\"code\":0,\"data\":{\"retcode\":\"" + (data == null ? "" : data.getStringExtra("source")) + "\",\"resultCode\":\"" + key + "\"}}";
						logger.logVerbose(TAG, "onActivityResult callback:" + webView.activityResultCallback + " result:" + json);
						callJs(webView, webView.activityResultCallback, json);
					} else {
						// Any non-zero result is reported as {"code":-1} with no data.
						callJs(webView, webView.activityResultCallback, "{\"code\":-1}");
					}
				}
			}
			break;

		}
	}


	/**
	 * 通知关闭页面
	 *
	 * @param mode
	 * @param exclude
	 * @param number
	 * @param currentSequence
	 * @param id
	 */
	private void dispatchCloseEvent(int mode, boolean exclude, int number, int currentSequence, String id) {
		// Finishes the activities of registered views by comparing their sequence with the
		// caller's. The id is only checked for emptiness. Mode 0 closes both sides, mode 1 only
		// higher sequences and mode 2 only lower ones, and exclude keeps the caller's own page.
		if (!TextUtils.isEmpty(id)) {
			if (webViews != null && webViews.size() > 0) {
				Collection<WeakReference<CustomWebView>> customWebs = webViews.values();
				for (WeakReference<CustomWebView> reference : customWebs) {
					if (reference != null && reference.get() != null) {
						CustomWebView webView = reference.get();
						// Views whose context is not an Activity are logged and skipped, as are
						// cleared references.
						if (webView.getContext() instanceof Activity) {
							Activity activity = (Activity) webView.getContext();
							int sequece = webView.getSequence();
							// With current 5 and number 2, sequences 3 and 4 close for modes 0 and
							// 2, and 6 and 7 for modes 0 and 1. Sequences outside 3 to 7 stay
							// open.
							if (number > 0) {
								if (currentSequence == sequece) {
									if (!exclude) {
										activity.finish();
									}
								} else if (sequece >= currentSequence - number && sequece < currentSequence) {
									if (mode == 0 || mode == 2) {
										activity.finish();
									}
								}else if(sequece > currentSequence && sequece <= currentSequence + number){
									if (mode == 0 || mode == 1) {
										activity.finish();
									}
								}
							} else {
								// With number 0 or below the range is unbounded: every lower
								// sequence closes for modes 0 and 2, and every higher one for
								// modes 0 and 1.
								if (currentSequence == sequece) {
									if (!exclude) {
										activity.finish();
									}
								} else if (currentSequence > sequece) {
									if (mode == 0 || mode == 2) {
										activity.finish();
									}
								} else {
									if (mode == 0 || mode == 1) {
										activity.finish();
									}
								}
							}
						} else {
							logger.logError(TAG, "dispatchCloseEvent error, webView context type wrong");
						}
					} else {
						logger.logError(TAG, "dispatchCloseEvent error, webView is recycle");
					}
				}
			}
		}
	}

	@Override
	public String getName() {
		return MODULE_UI;
	}

	/**
	 * Removes the view from both maps and clears what its page state holds, so bus callbacks and
	 * stored replies for this view stop working. super.onDetach runs on both paths.
	 */
	@Override
	protected void onDetach(CustomWebView webView) {
		if (webView != null) {
			WebViewState pageState = pageStates.remove(webView.getWebId());
			if (webViews != null) {
				webViews.remove(webView.getWebId());
			}
			// No state exists when no page ever started in this view.
			if (pageState == null) {
				super.onDetach(webView);
				return;
			}
			pageState.subscriptions.clear();
			pageState.loadSubscriptions.clear();
			pageState.pageSubscriptions.clear();
			// The weak references are cleared as well, so any closure that still holds this state
			// finds no view and sends nothing.
			if (pageState.webView != null) {
				pageState.webView.clear();
			}
			if (pageState.cachedWebView != null) {
				pageState.cachedWebView.clear();
			}
			if (pageState.backupWebView != null) {
				pageState.backupWebView.clear();
			}
			super.onDetach(webView);
		}
	}


	/**
	 * field[{"title":"", "iconID":"", callback, color, hidden, cornerID}]
	 *
	 * @param webView
	 * @param field
	 */
	private void setActionButton(final CustomWebView webView, final JSONObject field, View.OnClickListener listener) {
		// Reads every field with opt*, so missing keys become 0, "" or false. Nothing is shown
		// when the host activity lacks ToolbarCallback.
		if (webView == null) {
			return;
		}
		Activity activity = (Activity) webView.getContext();
		if (activity == null || activity.isFinishing()) {
			return;
		}
		final int id = field.optInt("iconID");
		String title = field.optString("title");
		final String callback = field.optString("callback");
		final String color = field.optString("color");
		boolean hidden = field.optBoolean("hidden");
		int cornerID = field.optInt("cornerID");
		// Without a supplied listener, a click calls the JS callback with empty arguments, and
		// does nothing when the callback is empty.
		if (listener == null) {
			listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!TextUtils.isEmpty(callback)) {
						callJs(webView, callback, "");
					}
				}
			};
		}
		ToolbarCallback titleBar = getTitleBar(webView);
		if (titleBar != null) {
			titleBar.setDialogInfo(callback, title, color, hidden, id, cornerID, listener);
		}
	}


	/**
	 * setWebViewBehavior中带的数据有:
	 * "swipeBack"          // 点击侧滑后退
	 * "actionButton"       //
	 * "navBgColor"         //设置导航栏背景色
	 * "navTextColor"       //设置导航栏按钮文字颜色
	 * "bottomBar"
	 *
	 * @param webView
	 * @param result:{swipeBack:{1,0},actionButton:{0,1}, navBgColor:{}, navTextColor:{}, bottomBar:{true,false}}
	 */
	private void setWebViewBehavior(final CustomWebView webView, final String result) {
		// Each key is applied in a fixed order: swipeBack, actionButton, navBgColor, navTextColor,
		// bottomBar. An exception on one key, such as a non-integer actionButton, skips every
		// later key.
		if (webView == null) {
			return;
		}
		try {
			JSONObject resultObj = new JSONObject(result);
			Activity activity = (Activity) webView.getContext();
			if (activity == null || activity.isFinishing()) {
				return;
			}

			ToolbarCallback titleBar = getTitleBar(webView);
			// A missing or non-numeric value defaults to 1, so onStateChanged gets false. Any
			// other number, such as 0, passes true.
			if (resultObj.has("swipeBack")) {
				//启用/关闭滑动返回功能
				int swipeBack = resultObj.optInt("swipeBack", 1);
				if (activity instanceof StateCallback) {
					((StateCallback) activity).onStateChanged(swipeBack != 1);
				}
			}
			if (resultObj.has("actionButton") && titleBar != null) {
				//设置标题栏右侧动作按钮的可见性
				int visible = resultObj.getInt("actionButton");
				TextView titleView = titleBar.getTitleView();
				ImageView iconView = titleBar.getIconView();
				if (titleView != null && iconView != null) {
					// When shown, the icon wins if it has a drawable and the text title is used
					// otherwise. Any value other than 1 hides both.
					if (visible == 1) {
						if (iconView.getDrawable() != null) {
							iconView.setVisibility(View.VISIBLE);
							titleView.setVisibility(View.GONE);
						} else {
							iconView.setVisibility(View.GONE);
							titleView.setVisibility(View.VISIBLE);
						}
					} else {
						iconView.setVisibility(View.GONE);
						titleView.setVisibility(View.GONE);
					}
				}
			}
			ViewCallback navBar = getNavBar(webView);
			// The navigation background is left alone while the host reports it is loading.
			if (navBar != null && !navBar.isLoading() && resultObj.has("navBgColor")) {
				//设置导航栏背景色(不支持loading状态的修改)
				int rgb = getColorValue(resultObj, "navBgColor");
				if (titleBar != null) {
					// getColorValue returns 0 when the key is neither a number nor a parsable
					// color string, and 0 becomes opaque black here.
					if (rgb == -1) {
						titleBar.setTitleRes(0xff000000);
					} else {
						final int value = 0xff000000 | rgb;
						titleBar.setTitleRes(value);
					}
				}
			}
			if (titleBar != null && resultObj.has("navTextColor")) {
				//设置导航栏标题栏文字颜色
				int alpha = getColorValue(resultObj, "navTextColor");
				// As in setTitleColor, -1 hides the toolbar instead of setting a color.
				if (alpha == -1) {
					titleBar.hideToolbar();
				} else {
					final int value = 0xff000000 | alpha;
					titleBar.setBackIcon(value);
				}
			}

			//设置底部栏可见性
			ViewCallback bottomView = getNavBar(webView);
			if (bottomView != null) {
				if (resultObj.has("bottomBar")) {
					// getBoolean throws for a non-boolean value, and the catch below swallows it.
					boolean swipeBack = resultObj.getBoolean("bottomBar");
					bottomView.setEnabled(swipeBack);
				}
			}
		} catch (Exception e) {
			logger.logDebug(TAG, "setWebViewBehavior failed:" + e.getMessage());
		}
	}


	private void openView(CustomWebView webView, JSONObject params) {
	}

	/**
	 * Opens a URL in the current view, in an external app, or in a new BrowserActivity, chosen by
	 * options.target. Non-BrowserActivity hosts can force the current view through the _pggwv
	 * query parameter.
	 */
	private void openUrl(CustomWebView webView, String paramsStr) {
		if (webView == null) {
			return;
		}
		final Activity activity = (Activity) webView.getContext();
		if (activity == null || activity.isFinishing()) {
			return;
		}
		try {
			JSONObject paramsObj = new JSONObject(paramsStr);
			String url = paramsObj.optString("url");
			// The value of the "left" key is what BrowserActivity.start receives as its right
			// title.
			String rightTitle = paramsObj.optString("left");
			String title = paramsObj.optString("title");
			JSONObject options = paramsObj.optJSONObject("options");
			// Without a nested "options" object, target and animation are read from the top-level
			// params.
			if (options == null) {
				options = paramsObj;
			}
			int target = options.optInt("target");

			// 非BrowserActivity页面可通过url中的_pggwv参数指定在当前窗口加载
			if (!(activity instanceof BrowserActivity)) {
				// _pggwv is parsed as a decimal long. A non-numeric value is logged and leaves the
				// rule at 0, which changes nothing.
				long acturalRule = 0;
				if (!TextUtils.isEmpty(url)) {
					Uri uri = Uri.parse(url);
					if (uri.isHierarchical()) {
						String _pggwv = uri.getQueryParameter("_pggwv");
						if (_pggwv != null) {
							try {
								acturalRule = Long.parseLong(_pggwv, 10);
							} catch (NumberFormatException exception) {
								LiveLog.d(TAG, "get ruleStr is exception:" + exception.getMessage());
							}
						}
					}
				}
				// Only bit 0x10 is checked: _pggwv=16 or 17 loads in the current view and posts a
				// UrlHolder, while _pggwv=8 falls through to the target logic.
				long CURRENT_WINDDOW = 0x10;
				if ((acturalRule & CURRENT_WINDDOW) != 0) {
					webView.loadUrl(url);
					RxBus.getInstance().post(new UrlHolder(url));
					return;
				}
			}
			// A missing target is 0, so the URL loads in the current view, even when it is empty.
			if (target == 0) { //当前窗口
				webView.loadUrl(url);
			} else if (target == 2) { //外部应用打开
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse(url);
				intent.setData(content_url);
				// The external viewer is started for a result with REQUEST_CODE_CHOOSE, and
				// onActivityResult here does not answer that code.
				activity.startActivityForResult(intent, REQUEST_CODE_CHOOSE);
			} else { //新窗口打开
				if (!TextUtils.isEmpty(url)) {
					// Any target other than 0 or 2 opens a new BrowserActivity, and only for a
					// non-empty URL.
					BrowserActivity.start(activity, url, rightTitle, title, 0, null);
					int animation = options.optInt("animation");
					// The animation is applied after the start call: 1 removes the transition and
					// 2 slides in from the bottom. Other values keep the default.
					switch (animation) {
						case 0:
							//do nothing
							break;
						case 1: {
							activity.overridePendingTransition(0, 0);
						}
						break;
						case 2: {
							activity.overridePendingTransition(R.anim.qzone_slide_in_from_bottom, 0);
						}
						break;
						default:
					}
				}
			}
		} catch (JSONException e) {
			logger.logDebug(TAG, "openUrl error:" + e.getMessage());
		}
	}

	/**
	 * Accepts a color as a JSON number or as a string that Color.parseColor understands, for
	 * example "#ff0000". Anything else, or a missing key, gives 0.
	 */
	static int getColorValue(JSONObject object, String reference) {
		int color = 0;
		try {
			color = object.getInt(reference);
		} catch (JSONException e) {
			try {
				final String helper = object.getString(reference);
				// parseColor's result already includes alpha, so "#ff0000" yields 0xffff0000
				// before callers OR in full alpha.
				color = Color.parseColor(helper);
			} catch (Exception ex) {
				//ignore
			}
		}
		return color;
	}


	/**
	 * right:[{title:, iconID:, callback:, color:, hidden:, cornerID:}]
	 *
	 * @param webView
	 * @param field
	 */
	private void setRightButton(CustomWebView webView, JSONObject field) {
		// A missing "right" object leaves the right button as it is. Otherwise it is set up like
		// an action button with the default click listener.
		if (field == null) {
			return;
		}
		setActionButton(webView, field, null);
	}

	/**
	 * left:{title:, callback}
	 *
	 * @param webview
	 * @param field
	 */
	private void setLeftButton(CustomWebView webview, JSONObject field) {
		// Nothing changes without a live activity or a "left" object. A non-empty callback
		// replaces the view's close callback.
		if (webview == null) {
			return;
		}
		Activity activity = (Activity) webview.getContext();
		if (activity == null || activity.isFinishing()) {
			return;
		}
		if (field == null) {
			return;
		}
		String text = field.optString("title");
		String callback = field.optString("callback");
		if (!TextUtils.isEmpty(callback)) {
			webview.closeCallback = callback;
		}
		// optString never returns null, so this branch always runs and a missing title installs an
		// empty label.
		if (text != null) {
			ToolbarCallback titleBar = getTitleBar(webview);
			if (titleBar != null) {
				// The weak reference keeps the title bar listener from holding the view. The
				// listener reads closeCallback at click time, so later changes to it take effect.
				final WeakReference<CustomWebView> weakView = new WeakReference<>(webview);
				titleBar.setRightButton(text, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (weakView.get() != null && !TextUtils.isEmpty(weakView.get().closeCallback)) {
							callJs(weakView.get(), weakView.get().closeCallback, "");
						}
					}
				});
			}
		}
	}

	private void setTitle(CustomWebView webview, String param) {
		// A null title, as from a missing key, leaves the current title untouched.
		if (param == null) {
			return;
		}
		ToolbarCallback callback = getTitleBar(webview);
		if (callback != null) {
			callback.setTitle2(param);
		}
	}


	/**
	 * 设置按钮回调
	 *
	 * @param webView
	 */
	private void setOnCloseHandler(CustomWebView webView) {
		// Installs a title-bar button with no text whose click runs the view's current
		// closeCallback. It does nothing without a live activity or a ToolbarCallback host.
		if (webView == null) {
			return;
		}
		Activity activity = (Activity) webView.getContext();
		if (activity == null || activity.isFinishing()) {
			return;
		}

		ToolbarCallback callback = getTitleBar(webView);
		if (callback != null) {
			final WeakReference<CustomWebView> weakView = new WeakReference<>(webView);
			callback.setRightButton(null, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (weakView.get() != null && !TextUtils.isEmpty(weakView.get().closeCallback)) {
						callJs(weakView.get(), weakView.get().closeCallback, "");
					}

				}
			});
		}
	}

	/**
	 * 设置屏幕方向
	 *
	 * @param webView
	 * @param orientation
	 */
	public void setOrientation(CustomWebView webView, int orientation) {
		// 0 requests portrait and 1 landscape. Other values leave the orientation as it is, and a
		// matching request is skipped so the activity is not asked to change to its current value.
		if (webView != null) {
			Activity activity = (Activity) webView.getContext();
			if (activity == null || activity.isFinishing()) {
				return;
			}
			if (0 == orientation) {
				if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
			} else if (1 == orientation) {
				if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
			}
		}
	}

	/**
	 * Returns 0 for a missing view, a finishing activity or a host that is not a BrowserActivity.
	 */
	private int getKeyboardHeight(CustomWebView webView) {
		if (webView == null) {
			return 0;
		}
		Activity activity = (Activity) webView.getContext();
		if (activity == null || activity.isFinishing()) {
			return 0;
		}
		int keyboardHeight = 0;
		if (activity instanceof BrowserActivity) {
			keyboardHeight = ((BrowserActivity) activity).getKeyboardHeight();
		}
		return keyboardHeight;
	}

	/**
	 * Starts the live_media broadcast with the host activity and that manager's current game id.
	 */
	private void openLiveRoom(WebView webView, String title, String notify, String appid) {
		LiveLog.d("UIApiPlugin", "openLive");
		Activity activity = (Activity) webView.getContext();
		if (activity != null && !activity.isFinishing()) {
			liveMedia = com.tencent.qgame.livesdk.live_media.LiveBroadcastManager.getInstance();
			// When the live state is 9, capture is reset before startLive is called.
			if (liveMedia.getLiveState() == 9) {
				LiveLog.d("UIApiPlugin", "openLive...reset");
				liveMedia.resetCapture();
			}
			liveMedia.startLive(activity, title, notify, liveMedia.getCurrentGameId(), 0);
		}
	}

	private void openLogin(CustomWebView webView, String[] args) {
		if (webView == null) {
			return;
		}
		Activity activity = (Activity) webView.getContext();
		if (activity == null || activity.isFinishing()) {
			return;
		}
	}

	/*标题栏的更新*/
	private boolean setTitleVisible(CustomWebView webView, boolean visible) {
		// Returns true only when a live BrowserActivity hosts the view and was asked to change its
		// title bar. Other hosts report false to the page.
		boolean result = false;
		if (webView == null) {
			return result;
		}
		Activity activity = (Activity) webView.getContext();
		if (activity == null || activity.isFinishing()) {
			return result;
		}
		if (activity instanceof BrowserActivity) {
			((BrowserActivity) activity).setTitleBarVisible2(visible);
			result = true;
		}
		return result;
	}
}
