/*
 * Shows native Android dialogs for page alerts, confirms, prompts and before-unload prompts, and
 * logs console messages through the host logger. All four dialog handlers share one dialog field
 * and one dialogHandled flag. Each handler first dismisses any dialog still showing. It then
 * builds a new dialog whose buttons and cancel listener resolve the JsResult and set the flag, and
 * whose dismiss listener cancels the result when nothing else resolved it. When the view's context
 * is not a live Activity, or a CustomWebView has dialogs turned off, the result is cancelled at
 * once instead. cancelDialog lets the owner cancel the current dialog from outside.
 */
package com.tencent.qgame.component.webview.plugin2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.InputType;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qgame.component.webview.WebViewManager;
import com.tencent.qgame.component.webview.host.Logger;
import com.tencent.qgame.component.utils.DisplayUtils;
import com.tencent.qgame.component.webview.ui.CustomWebView;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * 继承WebChromeClient, 并处理各种JavaScript弹框
 */
@SuppressWarnings("unused")
public class JsDialogChromeClient extends WebChromeClient {

    public static final String TAG = "WEBVIEWCHECK";
    /**
     * The dialog currently or most recently shown by any of the four handlers; it is replaced on
     * every new dialog and read by cancelDialog.
     */
    AlertDialog dialog;
    /**
     * Shared by all handlers: true once the current dialog's result was confirmed or cancelled by
     * a button or the cancel listener, so its dismiss listener does not resolve it a second time.
     */
    boolean dialogHandled = false;

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        super.onConsoleMessage(consoleMessage);
        // Fetched before the try block so the catch can still log through it.
        Logger logger = WebViewManager.getInstance().getHandlers().logger;
        try {
            String msg = "";
            if(consoleMessage.messageLevel() != null) {
                msg = "messageLevel =" + consoleMessage.messageLevel().toString();
            }
            if(consoleMessage.sourceId() != null) {
                msg = msg + ", sourceId=" + consoleMessage.sourceId() ;
            }
            // A line number of 0 is treated as unknown and left out.
            if(consoleMessage.lineNumber() != 0) {
                msg = msg + ", lineNumber=" + consoleMessage.lineNumber();
            }
            if (consoleMessage.message() != null) {
                msg = msg + ", message=" + consoleMessage.message() ;
            }
            logger.logVerbose(TAG, "CustomWebChromeClient onConsoleMessage:" + msg);
        } catch (Exception e) {
            e.printStackTrace();
            logger.logDebug(TAG, e.getMessage());
        }
        // Returning false leaves the message unhandled, so the WebView's default console handling
        // still applies.
        return false;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        Context context = view.getContext();
        // A dialog needs an Activity window that is not finishing, and a CustomWebView can turn
        // dialogs off through dialogDisabled. Any other WebView type passes the last check.
        if (context instanceof Activity && !((Activity) context).isFinishing() && (!(view instanceof CustomWebView) || !((CustomWebView) view).dialogDisabled)) {
            // Only one dialog is shown at a time. Clearing the flag after dismissing lets the old
            // dialog's dismiss listener, which reads this shared field, cancel the JsResult it
            // still holds.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialogHandled = false;
            }
            dialog = new AlertDialog.Builder(context)
                    .setMessage(message)
                    .setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {// 确定
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                            dialogHandled = true;
                        }
                    }).create();
            // Cancelling the dialog, for example with the back key, cancels the page's result, and
            // the flag keeps the dismiss listener that follows from cancelling it again.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    result.cancel();
                    dialogHandled = true;
                }
            });
            // Covers every other way the dialog can close, such as being dismissed by the next
            // dialog, so the pending result is still resolved.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialog) {
                    if (!dialogHandled) {
                        result.cancel();
                        dialogHandled = false;
                    }
                }
            });
            // Reset just before show so the new dialog starts as unresolved.
            dialogHandled = false;
            dialog.show();
        } else {
            // The page waits on this result, so it is cancelled right away when no dialog can be
            // shown. Returning true on both paths tells the WebView that this client resolved the
            // result.
            result.cancel();
        }
        return true;
    }

    /**
     * Same shared-dialog flow as onJsAlert, plus a negative button that cancels. Any close other
     * than the positive button reports cancel to the page.
     */
    @Override
    public boolean onJsConfirm(WebView view, String url, String message,
                               final JsResult result) {
        Context context = view.getContext();
        if (context instanceof Activity && !((Activity) context).isFinishing() && (!(view instanceof CustomWebView) || !((CustomWebView) view).dialogDisabled)) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialogHandled = false;
            }
            dialog = new AlertDialog.Builder(context)
                    .setMessage(message)
                    .setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() { // 确定
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                            dialogHandled = true;
                        }
                    })
                    .setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() { // 取消
                        public void onClick(DialogInterface dialog, int which) {
                            result.cancel();
                            dialogHandled = true;
                        }
                    }).create();
            // The title shows where the dialog came from; see extractHost for null, data: and
            // unparsable URLs.
            dialog.setTitle(extractHost(url));
            dialog.setMessage(message);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    result.cancel();
                    dialogHandled = true;
                }
            });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialog) {
                    if (!dialogHandled) {
                        result.cancel();
                        dialogHandled = false;
                    }
                }
            });
            dialogHandled = false;
            dialog.show();
        } else {
            result.cancel();
        }
        return true;
    }

    /**
     * Same shared-dialog flow as the other handlers, with a custom view that holds the message and
     * an input field prefilled with defaultValue.
     */
    @Override
    public boolean onJsPrompt(WebView view, String url, String message,
                              String defaultValue, final JsPromptResult result) {
        Context context = view.getContext();
        if (context instanceof Activity && !((Activity) context).isFinishing() && (!(view instanceof CustomWebView) || !((CustomWebView) view).dialogDisabled)) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialogHandled = false;
            }

            final AlertDialog.Builder builder = new AlertDialog.Builder(
                    context);
            LinearLayout ll = new LinearLayout(context);
            ll.setOrientation(LinearLayout.VERTICAL);
            ll.setGravity(Gravity.CENTER_HORIZONTAL);
            final EditText input = new EditText(context);
            TextView textView = new TextView(context);
            textView.setTextColor(Color.BLACK);
            textView.setText(message);
            // The message text fills the width above the input field.
            ll.addView(textView, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            input.getPaint().setFakeBoldText(true);
            // Single-line text input that selects all on focus, so typing replaces the prefilled
            // default value.
            input.setInputType(InputType.TYPE_CLASS_TEXT);
            input.setSelectAllOnFocus(true);
            input.setHorizontallyScrolling(true);
            input.setText(defaultValue);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // 6dp converted to pixels for the screen density, used as the gap above the input.
            int dimVal = (int) DisplayUtils.dp2px(context, 6F);
            params.setMargins(0, dimVal, 0, 0);
            ll.addView(input, params);
            dialog = builder
                    .setMessage(message)
                    .setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() { // 确定
                        public void onClick(DialogInterface dialog, int which) {
                            // Confirm passes the edited text back to the page as the prompt's
                            // return value; every cancel path gives the page no value.
                            result.confirm(input.getText().toString());
                            dialogHandled = true;
                        }
                    })
                    .setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() { // 取消
                        public void onClick(DialogInterface dialog, int which) {
                            result.cancel();
                            dialogHandled = true;
                        }
                    }).create();
            dialog.setTitle(extractHost(url));
            // The custom view is set on the created dialog before show, so it is in place when the
            // dialog first appears.
            dialog.setView(ll);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    result.cancel();
                    dialogHandled = true;
                }
            });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialog) {
                    if (!dialogHandled) {
                        result.cancel();
                        dialogHandled = false;
                    }
                }
            });
            dialogHandled = false;
            dialog.show();
        } else {
            result.cancel();
        }
        return true;
    }

    /**
     * Asks whether to leave the page. The positive button confirms leaving, while the negative
     * button, a cancel or any other dismiss cancels, which keeps the page.
     */
    @Override
    public boolean onJsBeforeUnload(WebView view, String url, String message, final JsResult result) {
        Context context = view.getContext();
        if (context instanceof Activity && !((Activity) context).isFinishing() && (!(view instanceof CustomWebView) || !((CustomWebView) view).dialogDisabled)) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialogHandled = false;
            }
            dialog = new AlertDialog.Builder(context)
                    .setMessage(message)
                    .setPositiveButton("\u79bb\u5f00\u6b64\u9875", new DialogInterface.OnClickListener() { // 离开此页
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            result.confirm();
                            dialogHandled = true;
                        }
                    })
                    .setNegativeButton("\u7559\u5728\u6b64\u9875", new DialogInterface.OnClickListener() { // 留在此页
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            result.cancel();
                            dialogHandled = true;
                        }
                    }).create();
            // Unlike confirm and prompt, the title here is a fixed string, not the page host.
            dialog.setTitle("\u786e\u5b9a\u8981\u79bb\u5f00\u6b64\u9875\u5417?");
            dialog.setMessage(message);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    result.cancel();
                    dialogHandled = true;
                }
            });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialog) {
                    if (!dialogHandled) {
                        result.cancel();
                        dialogHandled = false;
                    }
                }
            });
            dialogHandled = false;
            dialog.show();
        } else {
            result.cancel();
        }
        return true;
    }

    /**
     * Uses cancel rather than dismiss, so the cancel listener runs and the pending JsResult is
     * cancelled; does nothing when no dialog is showing.
     */
    public void cancelDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
    }

    /**
     * Returns null for a null URL, and the fixed label JavaScript for data: URLs, which carry no
     * host. Otherwise java.net.URL extracts the host. A string it cannot parse, such as
     * about:blank whose scheme it does not know, is returned whole.
     */
    private String extractHost(String url) {
        if (url == null) {
            return null;
        } else if (url.startsWith("data:")) {
            return "JavaScript";
        }
        String host = url;
        try {
            URL parsedUrl = new URL(url);
            host = parsedUrl.getHost();
        } catch (MalformedURLException e) {
            // Fail to parse URL, return the url itself.
        }
        return host;
    }
}
