/*
 * onCreate makes the Unity player the whole content view, fills the SCStartpage holder and starts
 * SCStartPageActivity on top of it. The lifecycle overrides pass pause, resume and destroy on to
 * the player. Subclasses reach the player through mUnityPlayer.
 */
package com.jaltalin.unityPlayer;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.jaltalin.startpage.SCStartPageActivity;
import com.jaltalin.startpage.SCStartpage;
import com.unity3d.player.UnityPlayer;

/**
 * The game activity's base: shows the Unity player, hands it the activity's pause, resume and
 * quit, and shows the start page over it at create.
 */
public class UnityPlayerActivity extends FragmentActivity {
    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        // Focus lets key input reach the player.
        mUnityPlayer.requestFocus();

        // The image is found by name, so a drawable named "scstartpage_image" must exist;
        // otherwise getIdentifier gives 0 and getDrawable throws.
        SCStartpage.sharedInstance().StartPage = getResources().getDrawable(getResources().getIdentifier("scstartpage_image", "drawable", getPackageName()));
        SCStartpage.sharedInstance().BackgroundColor = Color.BLACK;
        // The holder must be filled before this call, because the page reads it.
        startActivity(new Intent(this, SCStartPageActivity.class));
    }

    @Override
    protected void onPause() {
        super.onPause();
        mUnityPlayer.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mUnityPlayer.resume();
    }

    @Override
    protected void onDestroy() {
        mUnityPlayer.quit();
        super.onDestroy();
    }
}
