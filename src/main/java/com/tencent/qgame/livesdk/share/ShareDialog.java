/*
 * Full-screen share dialog with four channel buttons: QQ friend, Qzone, WeChat friend and WeChat
 * timeline. The builder-style setters or showShare fill title, summary, target URL and image URL.
 * A click passes these to the matching ShareHelper call, reports the channel to an optional
 * ShareClickListener, and dismisses the dialog. The default QQ and WeChat callbacks show success
 * or failure toasts, and callers can replace them.
 */
package com.tencent.qgame.livesdk.share;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.tencent.qgame.live.LiveSdkManager;
import com.tencent.qgame.livesdk.R;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class ShareDialog extends Dialog implements View.OnClickListener {
    /**
     * Channel codes passed to ShareClickListener.onShareClick for the matching button.
     */
    public static final String CHANNEL_QQ_FRIEND = "1";
    public static final String CHANNEL_QZONE = "2";
    public static final String CHANNEL_WECHAT_FRIEND = "3";
    public static final String CHANNEL_WECHAT_CIRCLE = "4";
    private Activity activity;

    private String title;
    private String summary;
    private String targetUrl;
    private String imageUrl;
    private ShareClickListener listener;

    /**
     * Toasts use the application context from LiveSdkManager rather than the activity, so they do
     * not depend on the activity's window. Cancel is silent.
     */
    private IUiListener qqListener = new IUiListener() {

        @Override
        public void onError(UiError e) {
            if (activity != null) {
                Toast.makeText(LiveSdkManager.getInstance().getApplication(), "分享失败", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onComplete(Object response) {
            if (activity != null) {
                Toast.makeText(LiveSdkManager.getInstance().getApplication(), "分享成功", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onCancel() {
        }
    };

    private WXShareCallback wechatListener = new WXShareCallback() {
        @Override
        public void onSuccess() {
            if (activity != null) {
                Toast.makeText(LiveSdkManager.getInstance().getApplication(), "分享成功", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailure(int errorCode, String msg) {
            if (activity != null) {
                String errorMessage = "分享失败";
                // The not-installed suffix is added only when the code is -3 and the message
                // matches that exact text; other failures get the plain message.
                if (errorCode == -3 && TextUtils.equals(msg, "WX not Install")) {
                    errorMessage += ":微信未安装";
                }
                Toast.makeText(LiveSdkManager.getInstance().getApplication(), errorMessage, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onCancel() {
        }
    };

    /**
     * Private constructor; instances come from newInstance. The window is stretched to
     * MATCH_PARENT in both directions, so the inflated root covers the screen. A tap on the root
     * outside the buttons then dismisses through closeClickListener.
     */
    private ShareDialog(Activity activity) {
        super(activity, R.style.CustomDialog);
        this.activity = activity;
        initViews();
        setCanceledOnTouchOutside(true);

        Window w = getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        w.setAttributes(lp);
    }

    private View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

    public void initViews() {
        // Inflated without a parent and set as the whole content view; the button lookups below
        // depend on share_layout containing those ids.
        View root = LayoutInflater.from(activity).inflate(R.layout.share_layout, null);
        root.setOnClickListener(closeClickListener);
        super.setContentView(root);

        // The fields and listeners are read when the button is clicked, not when it is bound.
        // Setters called after construction still take effect. The order is share first, then
        // report the channel, then dismiss.
        super.findViewById(R.id.share_qq_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper.shareToQQFriend(activity, title, summary, targetUrl, imageUrl, qqListener);
                if (listener != null) {
                    listener.onShareClick(CHANNEL_QQ_FRIEND);
                }
                dismiss();
            }
        });
        //Qzone
        super.findViewById(R.id.share_qzone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper.shareToQzone(activity, title, summary, targetUrl, imageUrl, qqListener);
                if (listener != null) {
                    listener.onShareClick(CHANNEL_QZONE);
                }
                dismiss();
            }
        });
        //WeChat friend
        super.findViewById(R.id.share_wechat_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper
                        .shareToWeChatSession(activity, title, summary, targetUrl, imageUrl, wechatListener);
                if (listener != null) {
                    listener.onShareClick(CHANNEL_WECHAT_FRIEND);
                }
                dismiss();
            }
        });
        //WeChat circle
        super.findViewById(R.id.share_wechat_circle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper
                        .shareToWeChatTimeline(activity, title, summary, targetUrl, imageUrl, wechatListener);
                if (listener != null) {
                    listener.onShareClick(CHANNEL_WECHAT_CIRCLE);
                }
                dismiss();
            }
        });
    }

    public static ShareDialog newInstance(Activity activity) {
        return new ShareDialog(activity);
    }

    public ShareDialog setShareTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareDialog setSummary(String summary) {
        this.summary = summary;
        return this;
    }

    public ShareDialog setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
        return this;
    }

    public ShareDialog setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    /**
     * Replaces the default toast callback. It must be set before a button is clicked to be used
     * for that share.
     */
    public ShareDialog setQqListener(IUiListener qqListener) {
        this.qqListener = qqListener;
        return this;
    }

    public ShareDialog setWechatListener(WXShareCallback wechatListener) {
        this.wechatListener = wechatListener;
        return this;
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    public void setShareListener(ShareClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Fills all four share fields, then shows the dialog. Passing null clears a value that was set
     * earlier.
     */
    public void showShare(String title, String summary, String targetUrl, String imageUrl) {
        setShareTitle(title);
        setSummary(summary);
        setTargetUrl(targetUrl);
        setImageUrl(imageUrl);
        show();
    }

    public interface ShareClickListener {
        void onShareClick(String channel);
    }
}
