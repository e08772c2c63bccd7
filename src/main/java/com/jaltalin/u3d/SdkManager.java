/*
 * Static bridge between the Unity game, a third-party SDK reached through ThirdSdkManager and
 * helper libraries. The game calls its public static methods, and the activity forwards Android
 * callbacks to it. Results go back to the game through UnitySendMessage, and they are cached until
 * initSdk opens the channel. init must run first, because most methods use the activity and
 * context it stores. Many forwards catch NoSuchMethodError, so a ThirdSdkManager without that
 * method yields "", false or no action.
 */
package com.jaltalin.u3d;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.jaltalin.H5Web.Html5Activity;
import com.jaltalin.SCStsSdk.SCStatistics;
import com.jaltalin.SCStsSdk.SCStsDelegate;
import com.jaltalin.base.DynamicPermissionEmitter;
import com.jaltalin.base.OpenUDID_manager;
import com.jaltalin.base.SCBase;
import com.jaltalin.base.scUpdateApk;
import com.jaltalin.base.scWebview;
import com.jaltalin.thirdsdk.ThirdSdkDelegate;
import com.jaltalin.thirdsdk.ThirdSdkManager;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkManager {

// messages held back until Unity is ready, latest value per method
private static LinkedHashMap<String, String> cacheSendMsg = new LinkedHashMap<String, String>();
/**
 * Starts false and is only ever set to true, in initSdk. It is never reset.
 */
private static boolean canSendUnityMsg = false;

	/**
	 * Until initSdk sets canSendUnityMsg, messages are cached and only the latest parameter per
	 * method name is kept. For example, two "onLoginResult" calls before init leave only the
	 * second. Replay follows the order of each method's latest call.
	 */
	private static void SendMessageToUnity(String methodName, String methodParam) {
		
		if(canSendUnityMsg) {
			
			// "SdkManagerRoot" is the Unity GameObject that receives the call, and methodName must
			// match a method on a script attached to it.
			UnityPlayer.UnitySendMessage("SdkManagerRoot", methodName, methodParam);
		}
		else {

			// put on an existing key keeps the old position in a LinkedHashMap. The remove first
			// moves a repeated method to the end.
			if(cacheSendMsg.containsKey(methodName)) {

				cacheSendMsg.remove(methodName);
			}
			cacheSendMsg.put(methodName, methodParam);
		}
	}
	
	/**
	 * Both fields are set only in init. Methods that use them throw NullPointerException if called
	 * before it.
	 */
	private static FragmentActivity unityActivity;
	private static Context unityContext;
	
	public static void init(Context exportActivity) {

		unityContext = exportActivity.getApplicationContext();
		// The cast requires a FragmentActivity, otherwise it throws ClassCastException.
		unityActivity = (FragmentActivity) exportActivity;
		
		// The SDK callbacks go through SendMessageToUnity, so results that arrive before initSdk
		// wait in the cache.
		ThirdSdkManager.init(unityActivity, new ThirdSdkDelegate() {
			@Override
			public void onInitResult(int resultCode) {
				SendMessageToUnity("onInitResult", "" + resultCode);
			}

			@Override
			public void onLoginResult(int resultCode, String userId, String token) {

				// With resultCode 0 and token "abc", this gives "0|split|abc_android|split|abc".
				String result = resultCode + "|split|" + token + "_android" + "|split|" + token;

				SendMessageToUnity("onLoginResult", result);
			}

			@Override
			public void onLogoutResult(int resultCode) {

				SendMessageToUnity("onLogoutResult", "" + resultCode);
			}
		});
		OpenUDID_manager.sync(unityActivity);
		DynamicPermissionEmitter.getInstance().init(unityActivity);
	}

	/**
	 * This request code tags SelectPicture's intent and is matched in onActivityResult.
	 */
	private static int RESULT_LOAD_IMAGE = 5910;
	/**
	 * Set only after initShare completes without an exception, so a failed attempt can be retried.
	 */
	static boolean isInit = false;

	public static void initStatistics(String appID, String channel, String gameName, String user, String gameVer) {
		SCStatistics.sharedInstance().init(unityActivity, appID, channel, gameName, user, gameVer, new SCStsDelegate() {
			@Override
			public void SCStsSendResult(int resultCode) {
			}

			@Override
			public void SCStsInitResult(int resultCode) {
				// A resultCode of 0 counts as success, and only a log line follows either way.
				// Send results are ignored.
				if (resultCode == 0) {
					System.out.println("scsts init success ");
				} else {
					System.out.println("gb________ scsts init error");
				}
			}
		});
	}

	/**
	 * These are the defaults until SetExitShowText. Because exitTxt starts empty, OnBackProcess
	 * sends nothing to Unity until text is set.
	 */
	private static String exitTitle = "提示";
	private static String exitTxt = "";
	private static String exitSureButtonTxt = "确定";
	private static String exitCancelButtonTxt = "取消";

	public static void SetExitShowText(String ex_title, String ex_txt, String ex_sureTxt, String ex_cancelTxt) {
		exitTitle = ex_title;
		exitTxt = ex_txt;
		exitSureButtonTxt = ex_sureTxt;
		exitCancelButtonTxt = ex_cancelTxt;
	}

	public static void ShowToastMsg(final String showMsg) {

		// The Toast is posted to the UI thread, so callers on any thread can use this.
		unityActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				Toast.makeText(unityContext, showMsg, Toast.LENGTH_LONG).show();
			}
		});
	}

	public static void ShowSystemMessage(final String title, final String content, final String values) {

		unityActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					AlertDialog.Builder builder = new AlertDialog.Builder(unityActivity);

					builder.setMessage(content);
					builder.setTitle(title);

					// values is a JSON object of key to button label. The first key from the
					// iterator gets the positive button and each later key sets the negative one,
					// so the last key wins. Clicking a button sends the key under
					// "SystemMessageCall". With invalid JSON the JSONException is caught before
					// show, and no dialog appears.
					JSONObject json = new JSONObject(values);
					Iterator<String> iter = json.keys();

					int index = 0;
					while (iter.hasNext()) {

						final String key = iter.next();
						String val = json.getString(key);

						if (index == 0) { // positive

							builder.setPositiveButton(val, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									SendMessageToUnity("SystemMessageCall", key);
								}
							});
						} else {

							builder.setNegativeButton(val, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									SendMessageToUnity("SystemMessageCall", key);
								}
							});
						}

						++index;
					}

					builder.create().show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	public static void scStatistics(String category, String eventName, boolean label, boolean isSend) {

		// When isSend is true the event goes only to ThirdSdkManager. When it is false it also
		// goes to SCStatistics.
		if (isSend) {
			ThirdSdkManager.Statistics(category, eventName, label);
		} else {
			ThirdSdkManager.Statistics(category, eventName, label);
			SCStatistics.sharedInstance().submitStatistics(category, eventName, label);
		}
	}

	/**
	 * Filled on the first getOpenUDID call and returned as is after that.
	 */
	private static String openUDID;
	public static String getDeviceModel() {

		return SCBase.getDeviceModel(unityActivity);
	}

	public static String getPerformsInfo() {

		long[] ramMemss = SCBase.getRamMemorySize(unityActivity);
		long[] romMemss = SCBase.getRomMemorySize();
		long[] sdcardMemss = SCBase.getSDCardMemorySize();
		float[] cpuRates = SCBase.getCpuRate();

		String name = SCBase.getCpuName();
		String currf = SCBase.getCurCpuFreq();

		// Ten fields are joined by "|split|": two RAM values, two ROM values, two SD card values,
		// CPU name, current frequency and two CPU rates. Each array needs at least two entries.
		return ramMemss[0] + "|split|" + ramMemss[1] + "|split|" + romMemss[0] + "|split|" + romMemss[1] + "|split|" + sdcardMemss[0] + "|split|" + sdcardMemss[1] + "|split|" + name + "|split|" + currf+ "|split|" + cpuRates[0]+ "|split|" + cpuRates[1];
	}

	public static String getOpenUDID() {

		if (openUDID == null) {

			// OpenUDID_manager.sync starts in init. If it is not yet initialized, the SCBase id is
			// used and committed synchronously to "openudid_prefs" under "openudid".
			if (OpenUDID_manager.isInitialized()) {

				openUDID = OpenUDID_manager.getOpenUDID();
				Log.i("Jaltalin", "OpenUDID_manager:" + openUDID);
			} else {

				openUDID = SCBase.getUniqueID(unityActivity);

				SharedPreferences.Editor editor = unityActivity.getSharedPreferences("openudid_prefs", Context.MODE_PRIVATE).edit();
				editor.putString("openudid", openUDID);
				editor.commit();

				Log.i("Jaltalin", "getUniqueID:" + openUDID);
			}
		}

		return openUDID;
	}
	
	public static void InstallApk(String url) {

		scUpdateApk.updateApk(unityActivity, url);
	}
	
	public static void OpenUrl(String url) {
		
		scWebview.scOpenWebview(unityActivity, url);
	}
	
	public static void OpenUrlWithWebview(String url) {

		// Html5Activity receives the url and backClose=true inside a nested bundle stored under
		// "bundle".
		Intent it = new Intent(unityActivity, Html5Activity.class);
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		bundle.putBoolean("backClose",true);
		it.putExtra("bundle", bundle);
		unityActivity.startActivity(it);
	}
	
	public static void SelectPicture() {
		
		Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		unityActivity.startActivityForResult(i, RESULT_LOAD_IMAGE);
	}
	
	public static boolean IsRunBackground() {
		
		return SCBase.isBackground(unityContext);
	}

	public static String CallPlatformMethod(String method,String param) {

		// "" is returned when ThirdSdkManager lacks CallPlatformMethod at run time.
		String res = "";
		try {
			res = ThirdSdkManager.CallPlatformMethod(method, param);
		} catch (NoSuchMethodError e) {

		}

		return res;
	}
	
	public static void onCreate() {

		ThirdSdkManager.onCreate();
	}

	public static void onStart() {

		ThirdSdkManager.onStart();
		// Lifecycle events reach the game as messages with an empty parameter. Before initSdk,
		// only the latest of each name survives in the cache.
		SendMessageToUnity("onStart", "");
		
		// onStart passes 1 here and onStop passes 0.
		SCBase.setScreenUnlock(unityActivity, 1);
	}

	public static void onPause() {

		SCStatistics.sharedInstance().onPause();
		SendMessageToUnity("onPause", "");
		ThirdSdkManager.onPause();
		
	}

	public static void onResume() {

		SCStatistics.sharedInstance().onResume();
		SendMessageToUnity("onResume", "");
		ThirdSdkManager.onResume();
		
	}

	public static void onStop() {
		SendMessageToUnity("onStop", "");
		ThirdSdkManager.onStop();
		SCBase.setScreenUnlock(unityActivity,0);
		
	}
	
	public static void onRestart() {

	    SendMessageToUnity("onRestart", "");
		ThirdSdkManager.onRestart();
	}

	public static void onDestroy() {

		SendMessageToUnity("onDestroy", "");
		ThirdSdkManager.onDestroy();
		
	}

	public static void onSaveInstanceState(Bundle outState) {

		try {
			ThirdSdkManager.onSaveInstanceState(outState);
		} catch (NoSuchMethodError e) {

		}

	}

	public static boolean onBackPressed() {

		try {
			return ThirdSdkManager.onBackPressed();
		} catch (NoSuchMethodError e) {

		}

		return false;
	}

	public static void onWindowFocusChanged(boolean hasFocus) {

		try {
			ThirdSdkManager.onWindowFocusChanged(hasFocus);
		} catch (NoSuchMethodError e) {

		}

	}

	public static boolean onKeyUp(int keyCode, KeyEvent event) {

		try {
			return ThirdSdkManager.onKeyUp(keyCode, event);
		} catch (NoSuchMethodError e) {

		}

		return false;
	}

	public static boolean onKeyDown(int keyCode, KeyEvent event) {

		try {
			return ThirdSdkManager.onKeyDown(keyCode, event);
		} catch (NoSuchMethodError e) {

		}

		return false;
	}

	public static void onNewIntent(Intent intent) {
		ThirdSdkManager.onNewIntent(intent);
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only an OK image pick with non-null data is read. The path comes from the MediaStore
		// DATA column, and the cursor is closed on both branches. The result is then passed to
		// ThirdSdkManager whether or not it was a pick.
		if (requestCode == RESULT_LOAD_IMAGE && resultCode == Activity.RESULT_OK && data != null) {

			Uri selectedImage = data.getData();
			String[] filePathColumn = { MediaStore.Images.Media.DATA };

			Cursor cursor = unityActivity.getContentResolver().query(selectedImage, filePathColumn, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {

				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				String picturePath = cursor.getString(columnIndex);
				cursor.close();

				SendMessageToUnity("SelectPictureCall", picturePath);
			} else if (cursor != null) {
				cursor.close();
			}
		}

		try {
			ThirdSdkManager.onActivityResult(requestCode, resultCode, data);
		} catch (NoSuchMethodError e) {

		}

	}
	
	public static void onConfigurationChanged(Configuration cfg) {
		
		ThirdSdkManager.onConfigurationChanged(cfg);
	}

	public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

		try {
			ThirdSdkManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
		} catch (NoSuchMethodError e) {

		}

	}

	public static void OnBackProcess() {
		// The third-party SDK gets the back press first. Only when it returns false and exit text
		// is set does the game get "onBackProcess".
		if(!ThirdSdkManager.OnBackProcess()) {

			if(!exitTxt.isEmpty()) {

				SendMessageToUnity("onBackProcess", "");
			}
		}
	}
	
	public static void ExitApp() {
		
		// finish only requests closing. killProcess then ends the process, so onDestroy and its
		// forwards may never run.
		unityActivity.finish();
		
	    System.gc();
		
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	public static void LoginSuccess() {

		ThirdSdkManager.LoginSuccess();
	}

	/**
	 * The flag is set before the replay so replayed calls go straight to Unity. If they went back
	 * into cacheSendMsg during iteration, the map would change under its iterator. The cache is
	 * cleared after the replay, so calling this again resends nothing.
	 */
	public static void initSdk() {
		canSendUnityMsg = true;
		
		//delay send msg to unity.
		for (Map.Entry<String, String> msg : cacheSendMsg.entrySet()) {

			SendMessageToUnity(msg.getKey(), msg.getValue());
		}
		cacheSendMsg.clear();

		// Runs after the replay, so its callbacks reach the game directly.
		ThirdSdkManager.initSdk();
	}

	public static void login() {
		ThirdSdkManager.login();
	}

	public static void switchAccount() {

		ThirdSdkManager.switchAccount();
	}

	public static boolean isGuest() {
		// Returns true for every caller.
		return true;
	}

	public static void charge(float cost, String description) {

		ThirdSdkManager.charge(cost, description);
	}

	public static void logout() {

		ThirdSdkManager.logout();
	}

	public static void initShare(String jstring) {
	
		if(isInit){
			return;
		}
		try
		{
			Log.i("scfenxiang","sdkmanage initShare");
	       // Expects string fields "initType" (parsed as int), "APPID" and "extData". A missing
	       // key, bad number or absent class raises an exception that is caught and logged, and
	       // isInit then stays false.
	       final JSONObject j = new JSONObject(jstring);
	       String initType=j.getString("initType");
	       String appId=j.getString("APPID");
	       String extData=j.getString("extData");
	       Class<?> clazz=Class.forName("com.jaltalin.share.SCShare");
	       // SCShare's methods are static, so invoke gets a null receiver. initActivity must run
	       // before initShare.
	       Method init_Activity=clazz.getMethod("initActivity", new Class[]{Activity.class});
	       init_Activity.invoke(null, unityActivity);
	       Method init_Share=clazz.getMethod("initShare", new Class[]{int.class,String.class,String.class});
	       init_Share.invoke(null,Integer.parseInt(initType),appId,extData);
	       isInit=true;
		}
		catch(Exception e)
		{
			 e.printStackTrace();
		}
		
	}
	
	public static void doShare(String jstring) {
		try
		{
			Log.i("scfenxiang","sdkmanage doShare");
	       final JSONObject j = new JSONObject(jstring);
	       // Needs the keys shareType, imgUrl, url, title, Content, appName and wxShareType.
	       // shareType and wxShareType must parse as ints. Any missing key or parse failure is
	       // caught, and nothing is shared.
	       String shareType=j.getString("shareType");
	       String imgUrl=j.getString("imgUrl");
	       String url=j.getString("url");
	       String title=j.getString("title");
	       String text=j.getString("Content");
	       String appName=j.getString("appName");
	   	   String wxShareType=j.getString("wxShareType");
	       Log.i("scfenxiang","imgUrl,"+imgUrl);
	       Class<?> clazz=Class.forName("com.jaltalin.share.SCShare");
	       Method do_Share=clazz.getMethod("doShare", new Class[]{int.class,String.class,String.class,String.class,String.class,String.class,int.class});
	       do_Share.invoke(null,Integer.parseInt(shareType),imgUrl,url,title,text,appName,Integer.parseInt(wxShareType));
		}
		catch(Exception e)
		{
			 e.printStackTrace();
		}
		
	}
	
	public static void SendBuglyLog(String log) {
	}

}
