/*
 * Hands the URL to whichever app handles ACTION_VIEW for it; when none does, startActivity throws
 * ActivityNotFoundException.
 */
package com.jaltalin.base;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens a page in the browser.
 */
public class scWebview {

    public static void scOpenWebview(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
