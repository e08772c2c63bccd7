/*
 * Stand-in for QQ's open SDK (not served here): only what SCShare uses. QQ itself is a host program
 * that is not here: a share whose Bundle carries what its req_type needs is logged as handed on and
 * completes; one that lacks a field reaches onError.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONObject;

public class Tencent {
    private final String mAppId;

    private Tencent(String appId) {
        mAppId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        // req_type 5 shares a local image; 1 shares a page
        share("QQ", params, listener, params.getInt("req_type") == 5 ? new String[] { "imageLocalUrl" } : new String[] { "title", "targetUrl" });
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share("Qzone", params, listener, new String[] { "title", "targetUrl" });
    }

    private void share(String target, Bundle params, IUiListener listener, String[] needed) {
        for (String key : needed) {
            if (params.get(key) == null) {
                listener.onError(new UiError(-6, "missing " + key));
                return;
            }
        }
        Log.i("Tencent", "share to " + target + " app " + mAppId + ": " + params);
        // The listener is called at once on the caller's thread, while QQ's SDK reports only after
        // QQ returns to the activity.
        listener.onComplete(new JSONObject());
    }

    /**
     * Empty here, unlike QQ's SDK, which releases the instance's held resources.
     */
    public void releaseResource() {
    }
}
