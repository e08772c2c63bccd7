/*
 * Base of the game tests: it gives each test a fresh launch of the game activity, after resetting
 * SdkManager's static state and making sure the test game server is up. Subclasses drive the
 * lifecycle through game, read views and the window through activity, and check the start page
 * through startPage. The helpers read back log messages and run the main looper while background
 * requests finish, with waitFor stopping as soon as its condition holds.
 */
package com.jaltalin.u3d;

import android.content.Intent;

import com.jaltalin.server.GameServer;
import com.unity3d.player.UnityHost;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test starts the game activity as Android does, with the game server running and Unity not
 * ready yet (SdkManager caches its messages until initSdk).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StartedGame {
    protected ActivityController<JaltalinU3dActivity> game;
    protected JaltalinU3dActivity activity;
    protected Intent startPage;

    @Before
    public void startGame() throws Exception {
        // start returns at once when the server is already up, so one server on its fixed port
        // serves every test in the JVM.
        GameServer.start();
        for (String name : new String[] { "canSendUnityMsg", "openUDID" }) {
            Field field = SdkManager.class.getDeclaredField(name);
            field.setAccessible(true);
            // Static fields outlive a test, so they are reset here: canSendUnityMsg goes back to
            // false, which makes messages be held again until initSdk, and openUDID goes back to
            // null.
            field.set(null, field.getType() == boolean.class ? (Object) false : null);
        }
        // Without this table the storage permissions would not count as dangerous, and the start
        // would not request them at runtime, as StartTest expects it to.
        UnityHost.addSystemPermissions();

        game = Robolectric.buildActivity(JaltalinU3dActivity.class).setup();
        activity = game.get();
        // what the start asked of Android: the start page, and the permission request
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            // Of the started intents, only the start page names a component, so the permission
            // request's intent is passed over.
            if (started.getComponent() != null) {
                startPage = started;
            }
        }
    }

    /** the messages of a log tag; for "Unity", what SdkManagerRoot received, as "method: param" */
    protected static List<String> logs(String tag) {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // Removes the receiver prefix, so that a logged "SdkManagerRoot.onStart: " reads
            // "onStart: ".
            messages.add(item.msg.replace("SdkManagerRoot.", ""));
        }
        if (tag.equals("Unity")) {
            // Lines starting with "player " are dropped, so the "Unity" list holds only the
            // messages that were received.
            messages.removeIf(message -> message.startsWith("player "));
        }
        return messages;
    }

    protected static String last(List<String> messages) {
        // Gives null when the list is empty, so an assertion on it fails rather than throwing an
        // exception.
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    /** runs the main looper, and waits for background requests, until the condition holds or 5 s pass */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // 250 rounds of about 20 ms each add up to the 5 seconds.
        run(condition, 250);
    }

    /** gives background work half a second to go wrong, for a test that expects nothing to happen */
    protected static void settle() throws Exception {
        // The condition is never true, so all 25 rounds of 20 ms always run.
        run(() -> false, 25);
    }

    private static void run(Callable<Boolean> condition, int rounds) throws Exception {
        // The condition is checked before each round, so one that already holds returns without
        // idling at all. One still false after the last round returns silently, which leaves the
        // failure to the assertion that follows.
        for (int i = 0; i < rounds && !condition.call(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
