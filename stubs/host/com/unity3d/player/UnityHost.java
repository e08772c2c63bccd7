/*
 * Stand-in for the Unity host (the engine is not here), run by Robolectric. It starts the game-server
 * stand-in and the launcher activity as Android does, then plays the part of Unity's scripts from
 * the file named by -Dcalls: one call a line, a JSON array of a method's name and its arguments.
 * A name is looked up among SdkManager's public static methods, then the current activity's public
 * methods. For each call it prints the call, what it returns, and what a person would then see: a
 * new toast, a new dialog, each activity the game started. The app's log, the messages that Unity
 * receives among it, is printed as it comes.
 */
package com.unity3d.player;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PermissionInfo;
import android.os.Looper;
import android.widget.Button;
import android.widget.Toast;

import com.jaltalin.server.GameServer;
import com.jaltalin.u3d.JaltalinU3dActivity;
import com.jaltalin.u3d.SdkManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UnityHost {
    private Toast mToast;
    private AlertDialog mDialog;

    @Test
    public void play() throws Exception {
        ShadowLog.stream = System.out;
        GameServer.start();
        addSystemPermissions();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.jaltalin.u3d", JaltalinU3dActivity.class.getName());
        ActivityController<JaltalinU3dActivity> game = Robolectric.buildActivity(JaltalinU3dActivity.class, launch).setup();
        System.out.println("== started " + game.get().getClass().getName());
        showWhatChanged();

        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty()) {
                continue;
            }
            JSONArray call = new JSONArray(line);
            Object target = null;
            Method method = find(SdkManager.class, call, true);
            if (method == null) {
                target = UnityPlayer.currentActivity;
                method = find(target.getClass(), call, false);
            }
            System.out.println("== Unity calls " + line);
            if (method == null) {
                System.out.println("   no such method");
                continue;
            }
            Class<?>[] types = method.getParameterTypes();
            Object[] args = new Object[types.length];
            for (int i = 0; i < args.length; i++) {
                args[i] = convert(call.get(i + 1), types[i]);
            }
            Object result = method.invoke(target, args);
            if (method.getReturnType() != void.class) {
                System.out.println("   returns " + result);
            }
            // let the main looper run what the call posted, background requests included
            for (int i = 0; i < 10; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            showWhatChanged();
        }
        System.out.println("== the game activity pauses, stops and is destroyed");
        game.pause().stop().destroy();
    }

    /** the system's permission table, as far as the manifest asks: which permissions are dangerous */
    public static void addSystemPermissions() {
        String[] dangerous = { Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE };
        for (String name : new String[] { Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE, dangerous[0], dangerous[1] }) {
            PermissionInfo info = new PermissionInfo();
            info.name = name;
            info.protectionLevel = Arrays.asList(dangerous).contains(name) ? PermissionInfo.PROTECTION_DANGEROUS : PermissionInfo.PROTECTION_NORMAL;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPermissionInfo(info);
        }
    }

    private static Method find(Class<?> owner, JSONArray call, boolean isStatic) throws Exception {
        for (Method method : owner.getMethods()) {
            if (method.getName().equals(call.getString(0)) && method.getParameterTypes().length == call.length() - 1
                    && Modifier.isStatic(method.getModifiers()) == isStatic) {
                return method;
            }
        }
        return null;
    }

    private static Object convert(Object value, Class<?> type) {
        if (value == JSONObject.NULL) {
            return null;
        }
        String text = value.toString();
        if (type == int.class) {
            return (int) Double.parseDouble(text);
        } else if (type == float.class) {
            return (float) Double.parseDouble(text);
        } else if (type == boolean.class) {
            return Boolean.parseBoolean(text);
        }
        return text;
    }

    private void showWhatChanged() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast != mToast) {
            mToast = toast;
            System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog != mDialog) {
            mDialog = dialog;
            StringBuilder buttons = new StringBuilder();
            for (int which : new int[] { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE }) {
                Button button = dialog.getButton(which);
                if (button != null && button.getText().length() > 0) {
                    buttons.append(" [").append(button.getText()).append("]");
                }
            }
            System.out.println("   dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage() + buttons);
        }
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            System.out.println("   starts activity: " + started.getAction() + " " + started.getComponent() + " " + started.getData());
        }
    }
}
