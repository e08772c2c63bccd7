/*
 * Static bridge between a game activity's lifecycle and UCSdkHelp. It forwards login, logout,
 * exit, statistics and destroy calls to the SDK, and relays the SDK's init, login and logout
 * results to ThirdSdkDelegate. For payment, charge packs the order fields into a form body and
 * RequestUserPayInfo posts it on a new thread to the order-query URL. If the reply is 200 with
 * status "0", its orderInfo fields go to ucSdkPay. All state lives in static fields set by init,
 * and mRepeatCreate ties onCreate to the later lifecycle hooks.
 */
package com.jaltalin.thirdsdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.jaltalin.base.SCStringCrypto;
import com.jaltalin.ucsdk.UCSdkHelp;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static bridge between the game activity and UCSdkHelp. init must run first; methods that use
 * gameActivity throw NullPointerException before it.
 */
public class ThirdSdkManager {
    
    private static Activity gameActivity = null;
    /**
     * May stay null; the on*Result relays then drop results silently.
     */
    private static ThirdSdkDelegate thirdSdkDelegate = null;
    private static boolean mRepeatCreate = false;
    
    /**
     * Set by init from manifest metadata. It stays null if init fails before this assignment, and
     * HttpPost then fails on new URL and reports to Error, which only logs it.
     */
    private static String mOrderQuery;
    /**
     * Passed to UCSdkHelp.init and also packed into charge's callbackInfo. It shows up as "null"
     * there if init never set it.
     */
    private static String mLoginType;
    
    public static void initSdk()
    {

    }

    /**
     * 获取sid成功
     * @param sid
     */
    public static void ReturnSid(String sid) 
    {
        
    }
    /**
     * 平台SDK初始化结果
     * @param status
     */
    public static void onInitResult(int status)
    {
        if ( thirdSdkDelegate != null )
        {
            thirdSdkDelegate.onInitResult(status);
        }
    }
    
    /**
     * 登陆成功
     */
    public static void LoginSuccess()
    {
    }

    /**
     * 登陆结果返回
     * 
     * @param LoginResult
     * @param UserName
     * @param UserId
     */
    public static void onLoginResult(int LoginResult, String UserName,
            String UserId)
    {
        if ( thirdSdkDelegate != null )
        {
            thirdSdkDelegate.onLoginResult(LoginResult, UserName, UserId);
        }
    }

    /**
     * 登出结果返回
     * 
     * @param LogoutResult
     */
    public static void onLogoutResult(int LogoutResult)
    {
        if ( thirdSdkDelegate != null )
        {
            thirdSdkDelegate.onLogoutResult(LogoutResult);
        }
    }
    
    public static void login()
    {
        // Runs on the UI thread, so it may be called from any thread once init has set
        // gameActivity.
        gameActivity.runOnUiThread(new Runnable(){
            
            @Override
            public void run() {
                UCSdkHelp.sharedInstance().ucSdkLogin();
            }
        });
     
    }
    
    public static void logout()
    {
        gameActivity.runOnUiThread(new Runnable(){
            
            @Override
            public void run() {
                UCSdkHelp.sharedInstance().ucSdkLogout();
            }
        });
        
    }
    
    /**
     * Makes the same SDK call as logout.
     */
    public static void switchAccount()
    {
        gameActivity.runOnUiThread(new Runnable(){
            
            @Override
            public void run() {
                UCSdkHelp.sharedInstance().ucSdkLogout();
            }
        });
        
    }
    
    /**
     * Runs on the caller's thread. The Json text is parsed and handed to ucSdkSubmitExtendData;
     * malformed text only prints a stack trace and nothing is submitted.
     */
    public static void Statistics( final String eventID , String Json, boolean creatorComment)
    {            
            try {
                JSONObject jsonObj = new JSONObject(Json);
                UCSdkHelp.sharedInstance().ucSdkSubmitExtendData(jsonObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
    }
    

    /**
     * 购买请求
     * 
     * @param amount
     * @param Json
     */
    public static void charge( float amount, String Json)
    {    
        try {
            JSONObject pJsonObj = new JSONObject(Json);
            // Every key is required. getString and getInt throw JSONException for a missing key,
            // so the whole charge stops with only a stack trace and no request is sent.
            String pyUserID = pJsonObj.getString("userId");
            String pyUserName = pJsonObj.getString("userName");
            int pyUserLevel = pJsonObj.getInt("userLevel");
            String pyServerName = pJsonObj.getString("serverName");
            String pyUserServerid = pJsonObj.getString("serverId"); 
            String pyGameId = pJsonObj.getString("gameID");
            String pyAccountId = pJsonObj.getString("accountId");
            String pyItemName = pJsonObj.getString("itemName");
            String pyItemDes = pJsonObj.getString("itemDes");
            String pyProductId = pJsonObj.getString("productId");
            String pyVip = pJsonObj.getString("VIP");
            int pyRmb = pJsonObj.getInt("userRealMoney");
            String pyGiftId = pJsonObj.getString("giftId");

            // For example, gameID "g", serverId "s1", accountId "a", login type "t", giftId "x"
            // and level 5 give "g_s1_a_t_x_5", which is then passed through
            // SCStringCrypto.Compress.
            String zip_data=pyGameId+"_"+pyUserServerid+"_"+pyAccountId+"_"+mLoginType+"_"+pyGiftId+"_"+pyUserLevel;
            String new_zip_data=SCStringCrypto.Compress(zip_data);

            // The cast truncates toward zero, so an amount of 6.99 is sent as 6. The body looks
            // like game_id=g&server_id=s1&account_id=a&amount=6&callbackInfo=....
            String data="game_id="+pyGameId+"&server_id="+pyUserServerid+"&account_id="+pyAccountId+"&amount="+(int)amount+"&callbackInfo="+new_zip_data;
            RequestUserPayInfo(data);

            
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public static String CallPlatformMethod(String key, String Json)
    {
        // Returns an empty string for every key.
        return "";
    }
    
    public static void RequestUserPayInfo(final String retStr)
    {
      // A new thread is started for each charge because HttpPost blocks. The delegate callbacks,
      // and therefore ucSdkPay, run on this worker thread rather than the UI thread.
      new Thread(){
        public void run(){
            try{
             SendGetUserPayInfo(mOrderQuery,retStr);
            }catch(Exception e){
              e.printStackTrace();
            }
        }
      }.start();
    }
    
    private static void SendGetUserPayInfo(String url, String postData)
    {
        SCHttp.sharedInstance().HttpPost(url, postData, new  SCHttpDelegate(){
            public void Success(int statusCode, InputStream data) {
                // Only 200 is parsed. Other codes below 400 just log, and codes from 400 up arrive
                // at Error instead.
                if(statusCode==200)
    {
        String retStr=ThirdSdkManager.convertToString(data);
        try{
            Log.i("ucsdk", "context"+retStr);
            
            JSONObject replyJson=new JSONObject(retStr);
            JSONObject json =replyJson.getJSONObject("data");
            // data is read before status is checked, so a reply without a data object throws even
            // when status is not "0"; the catch only prints it.
            String status=replyJson.getString("status");
            if(status.equals("0")){
            // All seven orderInfo fields are required and are passed as strings to ucSdkPay in
            // this order.
            json=json.getJSONObject("orderInfo");
                String callbackInfo=json.getString("callbackInfo");
                String notifyUrl=json.getString("notifyUrl");
                String amount= json.getString("amount");
                String cpOrderId=json.getString("cpOrderId");
                String accountId=json.getString("accountId");
                String signType=json.getString("signType");
                String sign=json.getString("sign");
                UCSdkHelp.sharedInstance().ucSdkPay(callbackInfo, notifyUrl, amount, cpOrderId,
                            accountId, signType, sign);
            }
            
        }catch(Exception e){
            e.printStackTrace();
        }

    }else{
        Log.i("ucsdk", "用户ID获取失败 code err");
    }
            }
            public void Error(Exception e) {
                Log.i("ucsdk", e.toString());
            } 
        });
    }
    
    
    /**
     * Lines are joined without separators, so "a\nb" becomes "ab". A read error is swallowed and
     * whatever text was read so far is returned.
     */
    private static String convertToString(InputStream inStream) {  
        StringBuffer result=new StringBuffer();   
        BufferedReader   reader=new BufferedReader(new InputStreamReader(inStream));   
           String line=null;   
        try {   
            while((line=reader.readLine())!=null){   
               result.append(line);   
            }   
        } catch (Exception e) {   
        }
        return result.toString();   
        }
    
    private static void showInToast(final String text) {
        // Toast must be shown from the UI thread, so posting here lets worker threads such as the
        // pay thread call this method.
        gameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(gameActivity, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
    
    public static void init(Activity activity,ThirdSdkDelegate delegate)
    {
        // These two fields are set before the try, so they hold even if reading the metadata fails
        // below.
        gameActivity = activity;
        thirdSdkDelegate = delegate;
        try {
            ApplicationInfo appInfo = gameActivity.getPackageManager().getApplicationInfo(gameActivity.getPackageName(), PackageManager.GET_META_DATA);
            // Each of the three metadata values loses its first character; for example, a stored
            // value "x123" gives gameId 123. A missing entry or non-numeric id throws and is only
            // printed. Fields assigned before the failure keep their new values, and
            // UCSdkHelp.init is skipped.
            int gameId = Integer.parseInt( appInfo.metaData.getString("com.u776.pkmonry.android.aligames.gameid").substring(1)); 
            mOrderQuery = appInfo.metaData.getString("com.u776.pkmonry.android.aligames.orderquery").substring(1);
            mLoginType= appInfo.metaData.getString("com.u776.pkmonry.android.aligames.logintype").substring(1);
            UCSdkHelp.sharedInstance().init(gameActivity, gameId, mLoginType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }

    /**
     * 配置屏幕的横竖屏切换事件
     * @param newConfig
     */
    public static void onConfigurationChanged(Configuration newConfig)
    {
    }

    /**
     * 启动Activity的onCreate回调
     */
    public static void onCreate()
    {
        // A duplicate launch finishes at once and sets mRepeatCreate. Until the duplicate's
        // onDestroy clears it, the lifecycle hooks only log, and that onDestroy skips UcSDKDestroy.
        if((gameActivity.getIntent().getFlags()
                &Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)!=0){
                    //Activity was brought to front and not created,
                    //Thus finishing this will get us to the last viewed activity
            Log.i("alSDK", "onCreate with flag FLAG_ACTIVITY_BROUGHT_TO_FRONT");
            mRepeatCreate = true;
            gameActivity.finish();
                    return;
        }
        // The launch intent's data string, which may be null, is handed to the SDK's network check
        // and init.
        String pUri = gameActivity.getIntent().getDataString();  
        UCSdkHelp.sharedInstance().ucNetworkAndInitUCGameSDK(pUri);
    }
    
    public static void onStart()
    {
        if(mRepeatCreate)
        {
            Log.i("alSDK", "onStart is repeat activity!");
        }
    }
    
    public static void onPause()
    {
        if(mRepeatCreate)
        {
            Log.i("alSDK", "onPause is repeat activity!");
        }

    }
    
    public static void onResume()
    {
        if(mRepeatCreate)
        {
            Log.i("alSDK", "onResume is repeat activity!");
        }
    }
    
    public static void onStop()
    {
        if(mRepeatCreate)
        {
            Log.i("alSDK", "onStop is repeat activity!");
        }
    }

    public static void onSaveInstanceState(Bundle outState)
    {
    }
    
    public static void onRestart()
    {
        if(mRepeatCreate)
        {
            Log.i("alSDK", "onRestart is repeat activity!");
        }
    }

    public static void onDestroy()
    {
        if(mRepeatCreate)
        {
            Log.i("alSDK", "onDestroy is repeat activity!");
            mRepeatCreate = false;
            return;
        }
        // Only a normal launch destroys the SDK; a duplicate launch returns above without doing
        // so.
        UCSdkHelp.sharedInstance().UcSDKDestroy();
    }

    public static void onNewIntent(Intent intent)
    {
        if(mRepeatCreate)
        {
            Log.i("alSDK", "onNewIntent is repeat activity!");
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if(mRepeatCreate)
        {
            Log.i("alSDK", "onActivityResult is repeat activity!");
        }
    }
    
    public static void onRequestPermissionsResult(int requestCode,
            String[] permissions, int[] grantResults)
    {
    }

    public static void onWindowFocusChanged(boolean hasFocus)
    {
    }
    
    public static boolean onBackPressed()
    {
        return false;
    }
    
    public static boolean OnBackProcess()
    {
        // Hands the exit to the SDK and always returns true.
        UCSdkHelp.sharedInstance().ucSdkExit();
        return true;
    }

    public static boolean onKeyUp(int keyCode, KeyEvent event)
    {
        return false;
    }

    public static boolean onKeyDown(int keyCode, KeyEvent event)
    {
        return false;
    }
}
