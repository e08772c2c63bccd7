/*
 * Hosts the Unity player and passes each lifecycle, input, permission and activity-result callback
 * to the static SdkManager, which relays it to the third-party SDK and to the game as Unity
 * messages. onCreate hands this activity to SdkManager.init, and every later forward relies on
 * that. A copy launched with FLAG_ACTIVITY_BROUGHT_TO_FRONT closes in onCreate, and onDestroy
 * checks the same flag so that copy does not tear down SDK state. Beyond forwarding, it saves
 * crash reports with a screenshot and builds a device description string.
 */
package com.jaltalin.u3d;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;

import com.jaltalin.base.SCCrashHandler;
import com.jaltalin.unityPlayer.UnityPlayerActivity;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class JaltalinU3dActivity extends UnityPlayerActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// super.onCreate runs first, then SdkManager.init, which must come before
		// SdkManager.onCreate and every forward below. A failure in initBugly is caught so it
		// cannot stop SDK setup. A copy brought to front finishes before SdkManager.init, so the
		// running game keeps its activity and SDK.
		super.onCreate(savedInstanceState);
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			finish();
			return;
		}
	    try {
	        initBugly();
    	} catch (Exception e) {
    	    e.printStackTrace();
    	}
    	
    	SdkManager.init(this);

		SdkManager.onCreate();

		// setNavigationBarColor exists only from API 21, so older releases skip it.
		if (Build.VERSION.SDK_INT >= 21) {

			getWindow().setNavigationBarColor(Color.TRANSPARENT);
		}
	}

	@Override
	protected void onStart() {

		SdkManager.onStart();
		super.onStart();
	}

	@Override
	protected void onPause() {

		SdkManager.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {

		SdkManager.onResume();
		super.onResume();
	}

	@Override
	protected void onStop() {

		SdkManager.onStop();

		super.onStop();
	}

	@Override
	protected void onDestroy() {

		// A brought-to-front copy finished in onCreate before SdkManager.init, so calling
		// SdkManager.onDestroy here would end the SDK state held by the running instance.
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) == 0) {
			SdkManager.onDestroy();
		}

		super.onDestroy();
	}

	@Override
	protected void onRestart() {
		SdkManager.onRestart();

		super.onRestart();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

		SdkManager.onSaveInstanceState(outState);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onBackPressed() {

		// A true result means the third-party SDK used the back press, so default handling is
		// skipped. SdkManager returns false when the SDK lacks that method.
		if (SdkManager.onBackPressed()) {

			return;
		}

		super.onBackPressed();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		super.onWindowFocusChanged(hasFocus);

		SdkManager.onWindowFocusChanged(hasFocus);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		
		SdkManager.onNewIntent(intent);

		super.onNewIntent(intent);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		SdkManager.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		SdkManager.onConfigurationChanged(newConfig);

		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

		SdkManager.onRequestPermissionsResult(requestCode, permissions, grantResults);

		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		// The value from super is discarded. The result is SdkManager's, which is false when the
		// third-party SDK has no onKeyUp.
		super.onKeyUp(keyCode, event);

		return SdkManager.onKeyUp(keyCode, event);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// A back key press also goes through OnBackProcess, which may send "onBackProcess" to
		// Unity. super.onKeyDown is not called, so only SdkManager.onKeyDown decides the result.
		if(keyCode == KeyEvent.KEYCODE_BACK) {

			SdkManager.OnBackProcess();
		}
		return SdkManager.onKeyDown(keyCode, event);
	}

	public void registerException(String methodName) {

		Log.i("Jaltalin", "registerException");
	}

	public void unityBugAlert(String msg) {

		Log.i("Jaltalin", "unityBugAlert");

		Log.e("Jaltalin", "msg:" + msg);
		
		// The pattern gives local time to the second, passed to saveBug together with the message
		// and a screenshot of this activity.
		SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
		String nowTime = formatter.format(new Date()); 
		
		SCCrashHandler.saveBug(SCCrashHandler.takeScreenShot(this), msg, getApplicationContext(), getExternalCacheDir().toString(), nowTime);
	}
	
	private void initBugly() {
    }

	/**
	 * Yields "Device:<model> OS Version:<release> AppVersion:<name>", where the name part is empty
	 * if the version lookup fails.
	 */
	public String getDeviceInfo() {
		return "Device:" + Build.MODEL + " OS Version:" + Build.VERSION.RELEASE + " AppVersion:"
				+ getAppVersionName(this);
	}
	
	/**
	 * Returns "" when versionName is null or empty. If getPackageInfo throws, the exception is
	 * logged and the initial "" is kept.
	 */
	private String getAppVersionName(Context context) {
		String versionName = "";
		try {
			// ---get the package info---

			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(this.getPackageName(), 0);
			versionName = pi.versionName;
			if (versionName == null || versionName.length() <= 0) {
				return "";
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
		return versionName;
	}

	  /**
	   * /proc/<pid>/cmdline holds NUL-separated arguments without a trailing newline, so readLine
	   * returns the whole content. trim strips the NULs at the ends because they are below U+0020.
	   * Any error gives null, and the reader is closed in every case.
	   */
	  private static String getProcessName(int pid) {  
	        BufferedReader reader = null;  
	        try {  
	            reader = new BufferedReader(new FileReader("/proc/" + pid + "/" + "cmdline"));  
	            String processName = reader.readLine();  
	            if (!TextUtils.isEmpty(processName)) {  
	                processName = processName.trim();  
	            }  
	            return processName;  
	        } catch (Throwable throwable) {  
	            throwable.printStackTrace();  
	        } finally {  
	            try {  
	                if (reader != null) {  
	                    reader.close();  
	                }  
	            } catch (IOException exception) {  
	                exception.printStackTrace();  
	            }  
	        }  
	        return null;  
	    }  

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

}
