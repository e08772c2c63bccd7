/*
 * Stand-in for UC's game SDK, a sign-in and payment service that is not here, behind the helper
 * that ThirdSdkManager calls. Results go back through ThirdSdkManager as the SDK's would: a login
 * opens a session with a new token, a logout closes it. Payment is never made: ucSdkPay logs the
 * order and answers unpaid.
 */
package com.jaltalin.ucsdk;

import android.app.Activity;
import android.util.Log;

import com.jaltalin.thirdsdk.ThirdSdkManager;

import org.json.JSONObject;

import java.util.UUID;

public class UCSdkHelp {
    public static final int SUCCESS = 0;
    public static final int FAIL = -1;
    private static UCSdkHelp s_instance = null;

    private Activity mActivity;
    private int mGameId;
    private String mLoginType;
    private String mSid;

    public static UCSdkHelp sharedInstance() {
        if (s_instance == null) {
            s_instance = new UCSdkHelp();
        }
        return s_instance;
    }

    public void init(Activity activity, int gameId, String loginType) {
        mActivity = activity;
        mGameId = gameId;
        mLoginType = loginType;
    }

    public void ucNetworkAndInitUCGameSDK(String uri) {
        Log.i("ucsdk", "init gameId " + mGameId + " loginType " + mLoginType + " uri " + uri);
        ThirdSdkManager.onInitResult(mActivity != null ? SUCCESS : FAIL);
    }

    public void ucSdkLogin() {
        if (mActivity == null) {
            ThirdSdkManager.onLoginResult(FAIL, null, null);
            return;
        }
        mSid = UUID.randomUUID().toString().replace("-", "");
        ThirdSdkManager.onLoginResult(SUCCESS, "", mSid);
    }

    public void ucSdkLogout() {
        int result = mSid != null ? SUCCESS : FAIL;
        mSid = null;
        ThirdSdkManager.onLogoutResult(result);
    }

    public void ucSdkSubmitExtendData(JSONObject data) {
        Log.i("ucsdk", "submitExtendData " + data);
    }

    public void ucSdkPay(String callbackInfo, String notifyUrl, String amount, String cpOrderId, String accountId, String signType, String sign) {
        Log.i("ucsdk", "pay cpOrderId=" + cpOrderId + " amount=" + amount + " accountId=" + accountId + " callbackInfo=" + callbackInfo
                + " notifyUrl=" + notifyUrl + " signType=" + signType + " sign=" + sign + ": unpaid");
    }

    public void UcSDKDestroy() {
        mSid = null;
    }

    /**
     * UC's exit confirmation: the player leaves, and the game activity finishes.
     */
    public void ucSdkExit() {
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                mActivity.finish();
            }
        });
    }
}
