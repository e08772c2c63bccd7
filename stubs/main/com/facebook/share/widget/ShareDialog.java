/*
 * Stand-in for Facebook's share SDK (not served here): only what SCShare uses. Facebook's app is a
 * host program that is not here: canShow asks the PackageManager for it, and show logs the content
 * as handed on.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.util.Log;

import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

public class ShareDialog {
    private static final String FACEBOOK_PACKAGE = "com.facebook.katana";
    private static Activity sActivity;

    public enum Mode { AUTOMATIC }

    public ShareDialog(Activity activity) {
        sActivity = activity;
    }

    public static boolean canShow(Class<?> contentType) {
        try {
            return sActivity != null && sActivity.getPackageManager().getPackageInfo(FACEBOOK_PACKAGE, 0) != null;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * This only logs each photo's size and the mode, whereas Facebook's ShareDialog opens a share
     * screen.
     */
    public void show(SharePhotoContent content, Mode mode) {
        for (SharePhoto photo : content.photos) {
            Log.i("ShareDialog", "share photo " + photo.bitmap.getWidth() + "x" + photo.bitmap.getHeight() + " mode " + mode);
        }
    }
}
