/*
 * Checks what starting the game activity sets up, and how SdkManager passes lifecycle messages on
 * to Unity. The activity used is the one StartedGame has already created, started and resumed.
 * Messages to Unity are read back from the "Unity" log tag. They are held until initSdk, which
 * reports onInitResult first and then releases the held messages. The tests also cover a second
 * copy of the activity brought to the front, the keep-screen-on flag, and the start page's scaling
 * and its two-second timer.
 */
package com.jaltalin.u3d;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.jaltalin.startpage.SCStartPageActivity;
import com.jaltalin.startpage.SCStartpage;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends StartedGame {

    @Test
    public void startShowsUnityAsksForPermissionsAndInitSdkDeliversInitResult() {
        // The first child of the content view must be the UnityPlayer, so Unity's view fills the
        // screen.
        assertTrue(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0) instanceof UnityPlayer);
        // Only the two storage permissions are requested, because StartedGame marks just these as
        // dangerous; the others the manifest uses are normal and need no request.
        assertEquals(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        // Start and resume have already happened, yet nothing has reached Unity: SdkManager is
        // still holding the messages.
        assertTrue(logs("Unity").isEmpty());

        SdkManager.initSdk();
        assertEquals("onInitResult: 0", logs("Unity").get(0));
    }

    @Test
    public void cachedMessagesReachUnityOnceInTheOrderOfTheirLatestCall() {
        // Worked case: setup produced onStart and onResume; the extra pause and resume then give
        // onPause and a later onResume. Each message is kept once, at its latest call, so after
        // onInitResult, Unity receives onStart, onPause and onResume, in that order.
        game.pause().resume();
        SdkManager.initSdk();
        assertEquals(Arrays.asList("onInitResult: 0", "onStart: ", "onPause: ", "onResume: "), logs("Unity"));

        // A second initSdk sends nothing: onInitResult is not repeated and the held messages are
        // gone, so the pause that follows reaches Unity at once.
        SdkManager.initSdk();
        game.pause();
        assertEquals(Arrays.asList("onInitResult: 0", "onStart: ", "onPause: ", "onResume: ", "onPause: "), logs("Unity"));
    }

    @Test
    public void stopSendsOnStopAndLetsTheScreenTurnOff() {
        SdkManager.initSdk();
        // Once the game runs, its window keeps the screen on; stop has to clear the flag again.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        game.pause().stop();
        assertEquals("onStop: ", last(logs("Unity")));
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Test
    public void aCopyBroughtToFrontFinishesAndLeavesTheRunningGameInCharge() {
        game.pause().stop();
        // create runs the copy's onCreate; with FLAG_ACTIVITY_BROUGHT_TO_FRONT it must finish at
        // once, without setting itself up as the game.
        ActivityController<JaltalinU3dActivity> copy = Robolectric.buildActivity(JaltalinU3dActivity.class,
                new Intent(activity, JaltalinU3dActivity.class).addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)).create();
        assertTrue(copy.get().isFinishing());
        copy.destroy();
        // The running game comes back through restart, start and resume; destroying the copy must
        // not have sent onDestroy to Unity or cleared the flag of the running game.
        game.restart().start().resume();

        SdkManager.initSdk();
        assertFalse(logs("Unity").contains("onDestroy: "));
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    @Test
    public void startPageShowsTheImageScaledToTheScreenAndFinishesTwoSecondsLater() {
        // startPage is the started intent that had a component, as StartedGame recorded it during
        // the launch.
        assertEquals(SCStartPageActivity.class.getName(), startPage.getComponent().getClassName());
        ActivityController<SCStartPageActivity> page = Robolectric.buildActivity(SCStartPageActivity.class, startPage).setup();
        shadowOf(getMainLooper()).idle();

        String pkg = activity.getPackageName();
        // The views are looked up by resource name in the app's package.
        View root = page.get().findViewById(activity.getResources().getIdentifier("scstartpage_relative_layout", "id", pkg));
        ImageView image = (ImageView) page.get().findViewById(activity.getResources().getIdentifier("scstartpage_imageview", "id", pkg));
        // The image keeps its 1280x720 shape and fits inside the root; for example, a 480x800 root
        // gives min(0.375, 1.11) = 0.375, so the image is 480x270.
        float scale = Math.min(root.getWidth() / 1280f, root.getHeight() / 720f);
        assertEquals((int) (1280 * scale), image.getLayoutParams().width);
        assertEquals((int) (720 * scale), image.getLayoutParams().height);
        // The ImageView must show the very Drawable that SCStartpage holds as StartPage, not a
        // copy of it.
        assertSame(SCStartpage.sharedInstance().StartPage, image.getDrawable());

        // At 1.9 s the page is still open, and after 0.2 s more (2.1 s in all) it is finishing,
        // which places the delay between those two times.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertFalse(page.get().isFinishing());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(page.get().isFinishing());
    }
}
