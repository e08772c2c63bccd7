/*
 * Stand-in for Unity's player (the engine is not here): a plain view that the game activity shows.
 * UnitySendMessage logs each message under the tag "Unity" as "object.method: param", where a run
 * or a test reads it.
 */
package com.unity3d.player;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    public static Activity currentActivity;

    public UnityPlayer(Activity activity) {
        super(activity);
        currentActivity = activity;
        setBackgroundColor(Color.DKGRAY);
    }

    /**
     * Only logs, unlike Unity, which calls the named method on that GameObject in the scene.
     */
    public static void UnitySendMessage(String gameObject, String method, String param) {
        Log.i("Unity", gameObject + "." + method + ": " + param);
    }

    public void pause() {
        Log.i("Unity", "player paused");
    }

    public void resume() {
        Log.i("Unity", "player resumed");
    }

    public void quit() {
        Log.i("Unity", "player quit");
    }
}
