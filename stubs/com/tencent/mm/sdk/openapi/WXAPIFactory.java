/*
 * Stand-in of the chat-app SDK (com.tencent.mm.sdk). The chat app is package com.tencent.mm; a request
 * is handed to it as an Intent (its reply would come back to the caller's callback Activity). Without
 * the app, or before registerApp, sendReq returns false.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {
    public static final String WX_PACKAGE = "com.tencent.mm";

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    /**
     * The checkSignature flag is ignored here; in the WeChat SDK, true makes the API verify the
     * signing certificate of the installed WeChat app.
     */
    public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            private String registered;

            @Override
            public boolean registerApp(String id) {
                registered = id;
                return isWXAppInstalled();
            }

            @Override
            public boolean isWXAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(WX_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean isWXAppSupportAPI() {
                // The answer here is the same as isWXAppInstalled, with no check of the app's
                // supported API level as the WeChat SDK makes.
                return isWXAppInstalled();
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (registered == null || !isWXAppInstalled()) {
                    return false;
                }
                Intent intent = new Intent(Intent.ACTION_SEND).setPackage(WX_PACKAGE)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("appid", registered).putExtra("type", req.getType())
                        .putExtra("transaction", req.transaction);
                if (req instanceof SendMessageToWX.Req) {
                    SendMessageToWX.Req r = (SendMessageToWX.Req) req;
                    intent.putExtra("scene", r.scene).putExtra("title", r.message.title)
                            .putExtra("description", r.message.description)
                            .putExtra("thumb", r.message.thumbData);
                } else if (req instanceof SendAuth.Req) {
                    intent.putExtra("scope", ((SendAuth.Req) req).scope).putExtra("state", ((SendAuth.Req) req).state);
                }
                context.startActivity(intent);
                return true;
            }
        };
    }
}
