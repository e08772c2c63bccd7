/*
 * Tests SdkManager's device-side calls on a started game under Robolectric: toasts, dialogs,
 * device facts, the open ID, pages in the browser and in Html5Activity, picture picking, APK
 * install and bug reports. Work posted to the main thread runs when its looper idles, started
 * activities are read from the shadow activity, and results sent to Unity are checked as logged
 * messages.
 */
package com.jaltalin.u3d;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.jaltalin.H5Web.Html5Activity;
import com.jaltalin.server.GameServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DeviceTest extends StartedGame {

    @Test
    public void showToastMsgShowsItsText() {
        SdkManager.ShowToastMsg("Welcome back");
        // The toast is posted to the main thread, so the looper must run before its text can be
        // read.
        shadowOf(getMainLooper()).idle();
        assertEquals("Welcome back", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void systemMessageButtonsComeFromTheJsonAndAClickSendsItsKey() {
        SdkManager.initSdk();
        SdkManager.ShowSystemMessage("Update", "A new version", "{\"ok\":\"Update\",\"later\":\"Later\"}");
        shadowOf(getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Update", shadowOf(dialog).getTitle());
        // The labels come from the JSON values: "ok" becomes the positive button and "later" the
        // negative one.
        assertEquals("Update", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        assertEquals("Later", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // The click sends the key "later", not the label "Later".
        assertEquals("SystemMessageCall: later", last(logs("Unity")));

        SdkManager.ShowSystemMessage("Update", "A new version", "not json");
        shadowOf(getMainLooper()).idle();
        // Text that is not JSON shows no dialog, so the latest dialog is still the first one.
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void deviceFacts() {
        // getPerformsInfo joins ten values with "|split|".
        assertEquals(10, SdkManager.getPerformsInfo().split("\\|split\\|").length);
        assertEquals(Build.MODEL, SdkManager.getDeviceModel());
        // The test's activity is in the foreground, so this must be false.
        assertFalse(SdkManager.IsRunBackground());
        assertTrue(activity.getDeviceInfo().endsWith("AppVersion:1.0"));
        assertEquals("", SdkManager.CallPlatformMethod("any", "{}"));
    }

    @Test
    public void openUdidStaysTheSameAndIsKeptInThePrefs() {
        String id = SdkManager.getOpenUDID();
        assertEquals(id, SdkManager.getOpenUDID());
        // The ID must also be the value stored in "openudid_prefs".
        assertEquals(id, activity.getSharedPreferences("openudid_prefs", 0).getString("openudid", null));
    }

    @Test
    public void openUrlOpensThePageInTheBrowser() {
        SdkManager.OpenUrl("http://localhost/news");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://localhost/news", view.getDataString());
    }

    @Test
    public void webviewPageLoadsTheUrlAndBackClosesItOrGoesBack() {
        SdkManager.OpenUrlWithWebview("http://localhost/news");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Html5Activity.class.getName(), intent.getComponent().getClassName());
        // The started intent opens a new Html5Activity, whose only content child is the WebView.
        Html5Activity page = Robolectric.buildActivity(Html5Activity.class, intent).setup().get();
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://localhost/news", shadowOf(web).getLastLoadedUrl());
        web.loadUrl("http://localhost/more");
        // With the bundle as OpenUrlWithWebview built it, back must close the page.
        page.onBackPressed();
        assertTrue(page.isFinishing());

        Bundle bundle = intent.getBundleExtra("bundle");
        bundle.putBoolean("backClose", false);
        page = Robolectric.buildActivity(Html5Activity.class, new Intent().putExtra("bundle", bundle)).setup().get();
        web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        // Two history entries make canGoBack true, so with backClose false, back goes to the
        // earlier page and the activity stays open.
        shadowOf(web).pushEntryToHistory("http://localhost/news");
        shadowOf(web).pushEntryToHistory("http://localhost/more");
        page.onBackPressed();
        assertFalse(page.isFinishing());
    }

    @Test
    public void aPickedPictureReachesUnityWithItsPath() {
        SdkManager.initSdk();
        SdkManager.SelectPicture();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // the picker answers with a content URI of the app that holds the picture
        Uri picked = Uri.parse("content://gallery/images/7");
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(Arrays.asList(MediaStore.Images.Media.DATA));
        cursor.setResults(new Object[][] { { "/sdcard/DCIM/7.png" } });
        // The shadow resolver answers a query on that URI with a cursor whose DATA column holds
        // the file path.
        shadowOf(activity.getContentResolver()).setCursor(picked, cursor);
        // Delivers the picker's answer to the pending pick request as if the user had chosen.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals("SelectPictureCall: /sdcard/DCIM/7.png", last(logs("Unity")));

        // a picture that is no longer there: nothing is sent, and the game goes on
        Uri gone = Uri.parse("content://gallery/images/8");
        shadowOf(activity.getContentResolver()).setCursor(gone, new RoboCursor());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(gone));
        // The last Unity message is still the first path, so nothing was sent for the empty
        // cursor.
        assertEquals("SelectPictureCall: /sdcard/DCIM/7.png", last(logs("Unity")));
    }

    @Test
    public void installApkDownloadsAndStartsTheInstallerAndAFailedDownloadStartsNothing() throws Exception {
        SdkManager.InstallApk("http://localhost:" + GameServer.PORT + "/update.apk");
        Intent[] install = new Intent[1];
        // The intent is kept in a one-element array because a lambda can change a local only
        // through an effectively final reference.
        waitFor(() -> (install[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The file named by the intent must hold exactly the bytes the server served.
        assertArrayEquals(GameServer.UPDATE_APK, Files.readAllBytes(new File(install[0].getData().getPath()).toPath()));

        SdkManager.InstallApk("http://localhost:" + GameServer.PORT + "/missing.apk");
        // A failed download gives nothing to poll for, so the test settles and expects no started
        // activity.
        settle();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void bugAlertSavesScreenshotAndMessageNamedWithA24HourTime() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // a zone where it is now 15 o'clock, so that a 12-hour clock would show 03
        try {
            SimpleDateFormat utc = new SimpleDateFormat("HH");
            utc.setTimeZone(TimeZone.getTimeZone("UTC"));
            // Hours to add to UTC to reach 15 o'clock now; e.g. at 03 UTC the offset is 12, and at
            // 20 UTC it is -5.
            int offset = 15 - Integer.parseInt(utc.format(new Date()));
            // Wraps into the range of real zones, -12 to +14; e.g. at 00 UTC, 15 becomes -9, where
            // it is 15 o'clock on the day before.
            offset = offset > 14 ? offset - 24 : offset < -12 ? offset + 24 : offset;
            // %+03d gives a sign and two digits, so -5 becomes "GMT-05:00" and 12 becomes
            // "GMT+12:00".
            TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
            activity.unityBugAlert("NullReferenceException");
        } finally {
            // The default zone is restored even if the call throws, so later tests keep their
            // zone.
            TimeZone.setDefault(zone);
        }
        File[] saved = activity.getExternalCacheDir().listFiles();
        // Sorting puts ".png" before ".txt" for the same base name.
        Arrays.sort(saved);
        assertEquals(2, saved.length);
        // The hour may be 15 or 16, because the clock can pass the hour between computing the
        // offset and saving.
        assertTrue(saved[0].getName(), saved[0].getName().matches("\\d{4}-\\d\\d-\\d\\d 1[56]:\\d\\d:\\d\\d\\.png"));
        assertEquals(saved[0].getName().replace(".png", ".txt"), saved[1].getName());
        // The text file holds only the message, in UTF-8.
        assertEquals("NullReferenceException", new String(Files.readAllBytes(saved[1].toPath()), "utf-8"));
    }
}
