/*
 * Stand-in for Baidu Tieba's share SDK (not served here): only what SCShare uses. Tieba itself is
 * a host program that is not here: init succeeds with an app id, and a share is logged as handed on.
 */
package tieba.baidu.com.tiebasharesdk;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import tieba.baidu.com.tiebasharesdk.data.ImgShareContent;

public class TiebaShareSDK {
    private static InitResult sResult;
    private static boolean sDebug;

    public static void init(Application application, Activity activity, String appId, String extData) {
        sResult = new InitResult();
        sResult.isSuccess = !TextUtils.isEmpty(appId);
        sResult.errmsg = sResult.isSuccess ? null : "empty appId";
    }

    public static void setIsDebug(boolean debug) {
        sDebug = debug;
    }

    /**
     * The init result reaches the callback as soon as it is set.
     */
    public static void setInitCallBack(InitCallBack callBack) {
        if (sResult != null) {
            callBack.onInit(sResult);
        }
    }

    public static void shareContent(ImgShareContent content) {
        if (sResult == null || !sResult.isSuccess) {
            Log.i("TiebaShareSDK", "not initialised");
            return;
        }
        Log.i("TiebaShareSDK", "share " + content + (sDebug ? " (debug)" : ""));
    }
}
