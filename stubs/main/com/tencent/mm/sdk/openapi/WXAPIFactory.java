/*
 * Stand-in for WeChat's open SDK (not served here): only what SCShare uses. WeChat itself is a host
 * program that is not here: whether it is installed, and its version, come from the PackageManager;
 * a request that carries what it must is logged as handed on to it.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Log;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {
    private static final String WECHAT_PACKAGE = "com.tencent.mm";
    private static final int THUMB_LIMIT = 32 * 1024;

    public static IWXAPI createWXAPI(final Context context, final String appId) {
        return new IWXAPI() {
            private PackageInfo weChat() {
                try {
                    return context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                } catch (Exception e) {
                    return null;
                }
            }

            public int getWXAppSupportAPI() {
                PackageInfo info = weChat();
                return info == null ? 0 : info.versionCode;
            }

            public boolean isWXAppInstalled() {
                return weChat() != null;
            }

            // Nothing is launched, unlike WeChat's SDK, whose sendReq starts WeChat to handle the
            // request.
            public boolean sendReq(SendMessageToWX.Req req) {
                if (!isWXAppInstalled() || req.transaction == null || req.message == null || req.message.mediaObject == null
                        || (req.message.thumbData != null && req.message.thumbData.length > THUMB_LIMIT)) {
                    Log.i("WXAPI", "sendReq refused");
                    return false;
                }
                Log.i("WXAPI", "sendReq app " + appId + " scene " + req.scene + " transaction " + req.transaction + " "
                        + req.message.mediaObject.getClass().getSimpleName() + " title " + req.message.title);
                return true;
            }
        };
    }
}
