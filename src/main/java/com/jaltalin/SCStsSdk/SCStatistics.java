/*
 * init collects a fixed set of game and user fields once, and each later event is posted as those
 * fields plus category, event and label. init must succeed first: it builds mFields, and
 * submitStatistics sends only while mFields is set. Results go to the SCStsDelegate given to init:
 * the init result at once, and one result per post from the callbacks of its HTTP request.
 */
package com.jaltalin.SCStsSdk;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.jaltalin.thirdsdk.SCHttp;
import com.jaltalin.thirdsdk.SCHttpDelegate;

import java.io.InputStream;
import java.net.URLEncoder;

/**
 * The game's own statistics client. init reads the server's address from the manifest meta-data
 * "com.jaltalin.scsts.url"; each event is posted as a form on a new thread, because SCHttp blocks.
 */
public class SCStatistics {
    private static SCStatistics s_instance = null;

    private String mUrl;
    /**
     * Form prefix shared by every post, null until an init with a non-empty appID and URL; e.g.
     * appID "7" and channel "uc" start it as "appID=7&channel=uc".
     */
    private String mFields;
    private SCStsDelegate mDelegate;

    public static SCStatistics sharedInstance()
    {
        if ( s_instance == null )
        {
            s_instance = new SCStatistics();
        }
        return s_instance;
    }

    public void init(Activity activity, String appID, String channel, String gameName, String user, String gameVer, SCStsDelegate delegate)
    {
        mDelegate = delegate;
        // Cleared first, so a failing re-init also stops later sends.
        mFields = null;
        try {
            // A missing meta-data bundle throws here and is caught, which gives a null URL and
            // result 1.
            mUrl = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("com.jaltalin.scsts.url");
        } catch (Exception e) {
            mUrl = null;
        }
        int result = 1;
        if (!TextUtils.isEmpty(appID) && !TextUtils.isEmpty(mUrl)) {
            mFields = "appID=" + encode(appID) + "&channel=" + encode(channel) + "&gameName=" + encode(gameName)
                    + "&user=" + encode(user) + "&gameVer=" + encode(gameVer);
            result = 0;
        }
        Log.i("SCStatistics", "init result " + result);
        delegate.SCStsInitResult(result);
    }

    /**
     * Sends nothing before a successful init.
     */
    public void submitStatistics(String category, String eventName, boolean label)
    {
        if (mFields == null) {
            return;
        }
        // label is written as "true" or "false" without encoding; every other value passes through
        // encode.
        final String data = mFields + "&category=" + encode(category) + "&event=" + encode(eventName) + "&label=" + label;
        new Thread() {
            public void run() {
                SCHttp.sharedInstance().HttpPost(mUrl, data, new SCHttpDelegate() {
                    public void Success(int statusCode, InputStream is) {
                        sendResult(statusCode);
                    }

                    public void Error(Exception e) {
                        sendResult(-1);
                    }
                });
            }
        }.start();
    }

    private void sendResult(int resultCode)
    {
        Log.i("SCStatistics", "send result " + resultCode);
        // Success reports the server's status code and any failure reports -1, so the delegate
        // tells them apart by sign.
        mDelegate.SCStsSendResult(resultCode);
    }

    public void onPause()
    {
        submitStatistics("session", "pause", false);
    }

    public void onResume()
    {
        submitStatistics("session", "resume", false);
    }

    private static String encode(String value)
    {
        try {
            // A null value becomes empty, spaces become '+', and '&' and '=' are escaped, so a
            // value cannot break the form.
            return URLEncoder.encode(value == null ? "" : value, "utf-8");
        } catch (Exception e) {
            return "";
        }
    }
}
