/*
 * updateApk returns at once. A new thread runs the blocking GET, its Success callback streams the
 * body to update.apk, and the install intent is then started back on the UI thread. Each download
 * overwrites the same file.
 */
package com.jaltalin.base;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.jaltalin.thirdsdk.SCHttp;
import com.jaltalin.thirdsdk.SCHttpDelegate;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Downloads an APK into the app's external cache dir off the UI thread, then hands it to the
 * package installer. A failed download is logged and starts nothing.
 */
public class scUpdateApk {

    public static void updateApk(final Activity activity, final String url) {
        new Thread() {
            public void run() {
                SCHttp.sharedInstance().HttpGet(url, new SCHttpDelegate() {
                    public void Success(int statusCode, InputStream data) {
                        final File apk = new File(activity.getExternalCacheDir(), "update.apk");
                        try {
                            FileOutputStream out = new FileOutputStream(apk);
                            try {
                                byte[] buffer = new byte[8192];
                                int count;
                                // Copies in 8192-byte chunks until read signals the end of the
                                // stream.
                                while ((count = data.read(buffer)) > 0) {
                                    out.write(buffer, 0, count);
                                }
                            } finally {
                                out.close();
                            }
                        } catch (IOException e) {
                            // A write failure goes through the same Error path as a failed
                            // request, so it is only logged and no installer starts.
                            Error(e);
                            return;
                        }
                        // The file is complete and closed by now; starting the activity is handed
                        // to the UI thread.
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                // A file URI with the APK MIME type is what makes the package
                                // installer take the intent.
                                intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
                                // NEW_TASK lets the installer start in its own task.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                activity.startActivity(intent);
                            }
                        });
                    }

                    public void Error(Exception e) {
                        Log.e("scUpdateApk", "download failed: " + url + " " + e);
                    }
                });
            }
        }.start();
    }
}
