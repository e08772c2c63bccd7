/*
 * Routes a game's share requests to WeChat, QQ and Qzone, Baidu Tieba and Facebook, with all state
 * held in static fields of one class. The host calls initActivity first, then calls initShare once
 * per platform with an InitType code to create that platform's client. doShare then picks a
 * private routine by its SCShareType code. Each routine checks its client, builds the platform
 * request from the image path, URL and text, and sends it, reporting failures as toasts through
 * ShowText. QQ and Qzone sends are posted to the main handler and Tieba to the UI thread, while
 * WeChat and Facebook run on the caller's thread.
 */
package com.jaltalin.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import tieba.baidu.com.tiebasharesdk.InitCallBack;
import tieba.baidu.com.tiebasharesdk.InitResult;
import tieba.baidu.com.tiebasharesdk.TiebaShareSDK;
import tieba.baidu.com.tiebasharesdk.data.ImgShareContent;

public class SCShare {

	/**
	 * Codes accepted as the type argument of doShare; a code with no case there makes doShare do
	 * nothing.
	 */
	public class SCShareType {

		public final static int WX_PIC		= 1;	//微信分享图片
		public final static int WX_URL		= 2;	//微信分享网页
		public final static int QQ_PIC		= 3;	//QQ分享图片
		public final static int QQ_URL		= 4;	//QQ分享网页
		public final static int QZONE_URL	= 5;	//QQ空间分享网页、图片
		public final static int TIEBA		= 6;	//贴吧分享
		public final static int FB_PIC		= 7;	//facebook分享图片
	}

	/**
	 * Codes for the shareType argument of the WeChat routines, each mapped to the matching
	 * SendMessageToWX.Req scene; any other value falls back to the timeline scene.
	 */
	public class SCWXShareType {
		public final static int WXSceneSession = 1; 	//微信分享到好友
		public final static int WXSceneTimeline = 2; 	//微信分享到朋友圈
		public final static int WXSceneFavorite = 3; 	//微信分享到收藏
	}

	/**
	 * Codes for initShare; the QQ client created here serves both the QQ and Qzone share paths.
	 */
	public class InitType {
		public final static int WEIXIN 	= 1;		//微信
		public final static int QQ 		= 2;		//QQ、QQ空间
		public final static int TIEBA   = 3;		//百度贴吧
		public final static int FB   	= 4;		//facebook
	}

	//================== Base =======================
	static private IWXAPI 	mWeiXinApi;
	/**
	 * Created once by initTencent and kept for the process; the null-or-set check there makes
	 * later calls with another appId have no effect.
	 */
	static private Tencent 	mTencent;
	/**
	 * Shared by every init, share and toast path; each init returns early while it is null, so
	 * initActivity must run before initShare.
	 */
	static private Activity mGameActivity;

	/**
	 * Drawable resource name that doShareToWX_URL resolves at run time through getIdentifier to
	 * build the link thumbnail.
	 */
	private static final String ThumbIcon = "app_icons";
	private static ShareDialog mShareDialog;

	/**
	 * Releases only the QQ client's resources; mTencent itself stays assigned, so a later
	 * initTencent still returns early.
	 */
	public static void onDestroy() {
		if(mTencent != null) {
			mTencent.releaseResource();
		}
	}

	public static void initActivity(Activity activity) {
		mGameActivity = activity;
		Log.i("scfenxiang", "initActivity");
	}

	/**
	 * Dispatches on the InitType code; unknown codes fall through silently, and the log line
	 * prints extData as given.
	 */
	public static void initShare(int initType, String appId, String extData) {
		Log.i("scfenxiang", "initType:" + initType + ", appid:" + appId + ", extData:" + extData);
		switch(initType) {
		case InitType.WEIXIN:
			initWeiXin(appId, extData);
			break;
		case InitType.QQ:
			initTencent(appId, extData);
			break;
		case InitType.TIEBA:
			initTieBa(appId, extData);
			break;
		case InitType.FB:
			initFB();
			break;
		}
	}

	/**
	 * Builds a new ShareDialog on each call, so the dialog is always bound to the activity current
	 * at init time.
	 */
	private static void initFB() {
		if(mGameActivity == null) {
			Log.i("bmfenxiang", "initFB return");
			return;
		}
		mShareDialog = new ShareDialog(mGameActivity);
		if(mShareDialog == null) {
			Log.i("bmfenxiang", "initFB fail");
		}
	}

	/**
	 * Passes both the application and the activity to the SDK, then registers a callback that only
	 * logs the outcome. A null result and a failed result are logged differently, the latter with
	 * its errmsg.
	 */
	private static void initTieBa(String appId, String extData) {
		if(mGameActivity == null) {
			Log.i("scfenxiang", "initTieBa return");
			return;
		}
		Log.i("scfenxiang", "initTieBa," + appId);
		TiebaShareSDK.init(mGameActivity.getApplication(), mGameActivity, appId, extData);
		TiebaShareSDK.setIsDebug(false);
		TiebaShareSDK.setInitCallBack(new InitCallBack() {
			@Override
			public void onInit(InitResult result) {
				if(null != result && result.isSuccess){
					Log.i("scfenxiang", "initTieBa,初始化成功");
				} else {
					if(null == result) {
						Log.i("scfenxiang", "initTieBa,未知错误");
					} else {
						Log.i("scfenxiang", result.errmsg);
					}
				}
			}
		});
	}

	/**
	 * Creates the WeChat API once; a repeat call returns early even if the appId differs.
	 */
	private static void initWeiXin(String appId, String extData) {
		if(mGameActivity == null || mWeiXinApi != null) {
			Log.i("scfenxiang", "initWeiXin return");
			return;
		}
		Log.i("scfenxiang", "initWeiXin," + appId);
		
		mWeiXinApi = WXAPIFactory.createWXAPI(mGameActivity, appId);
		if(mWeiXinApi == null) {
			Log.i("scfenxiang", "initWeiXin,初始化失败");
		}
	}

	private static void initTencent(String appId, String extData) {
		if(mGameActivity == null || mTencent != null) {
			Log.i("scfenxiang", "initTencent return");
			return;
		}
		Log.i("scfenxiang", "initTencent," + appId);

		mTencent = Tencent.createInstance(appId, mGameActivity);
		if(mTencent == null) {
			Log.i("scfenxiang", "initTencent,初始化失败");
		}
	}

	public static IWXAPI getWeiXinApi() {
		return mWeiXinApi;
	}

	public static Tencent getTencentApi() {
		return mTencent;
	}

	/**
	 * Only the arguments each platform needs are forwarded. For example, WX_PIC uses imagePath and
	 * shareType, while TIEBA reuses url and appName in other roles.
	 */
	public static void doShare(int type, String imagePath, String url, String title, String description, String appName, int shareType) {
		Log.i("scfenxiang", "scshare doShare, " + type);
		switch(type) {
		case SCShareType.WX_PIC:
			doShareToWX_Picture(imagePath, shareType);
			break;
		case SCShareType.WX_URL:
			doShareToWX_URL(url, title, description, shareType);
			break;
		case SCShareType.QQ_PIC:
			doShareToQQ_Picture(imagePath, appName);
			break;
		case SCShareType.QQ_URL:
			doShareToQQ_URL(url, title, description, appName, imagePath);
			break;
		case SCShareType.QZONE_URL:
			doShareToQzone_URL_PIC(url, title, description, imagePath);
			break;
		case SCShareType.TIEBA:
			doShareToTieBa_Picture(imagePath, url, appName);
			break;
		case SCShareType.FB_PIC:
			doShareToFB_Picture(imagePath);
			break;
		}
	}

	// ================== FB =======================
	private static void doShareToFB_Picture(String fileURL){
		if(null == mGameActivity) {
			Log.i("scfenxiang", "doShareToFB_Picture: null == mGameActivity");
			return;
		}else if(null == mShareDialog) {
			Log.i("scfenxiang", "doShareToFB_Picture: null == mShareDialog");
			return;
		}else if(!ShareDialog.canShow(SharePhotoContent.class)){
			ShowText("facebook is not running");
			return;
		}
		Bitmap imageBmp = BitmapFactory.decodeFile(fileURL);
		if(imageBmp == null){
			ShowText("Error: ImageUrl");
			return;
		}

		SharePhoto photo = new SharePhoto.Builder()
				.setBitmap(imageBmp)
				.build();
		SharePhotoContent content = new SharePhotoContent.Builder()
				.addPhoto(photo)
				.build();
		// AUTOMATIC mode lets the SDK choose how to present the one-photo content built above.
		mShareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
	}

	// ================== TieBa =======================
	private static void doShareToTieBa_Picture(final String imageFile, final String isFriendShareOnly, final String packageName){
		mGameActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				TiebaShareSDK.shareContent(new ImgShareContent(packageName, 
															   "com.jaltalin.u3d.JaltalinU3dActivity", 
															    isFriendShareOnly, 
															    imageFile));
			}
		});


	}

	// ================== QQ =======================
	private static void doShareToQQ(final Bundle params) {
		ThreadManager.getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				if(mGameActivity != null) {
					mTencent.shareToQQ(mGameActivity, params, qqShareListener);
					Log.i("scfenxiang", "doShareToQQ");
				}
			}
		});
	}
	
	/**
	 * Decodes the file only to confirm it is readable, so a missing or corrupt screenshot shows a
	 * toast instead of reaching QQ. The bundle carries the local path, not the bitmap.
	 */
	public static void doShareToQQ_Picture(String imageURL, String packageName) {
		Log.i("scfenxiang", "doShareToQQ_Picture");
		if(mTencent == null || mGameActivity == null) {
			ShowText("初始化失败!");
			return;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(imageURL);
        if(null == bitmap){
        	ShowText("图片未截取成功");
        	return;
        }
        Bundle params = new Bundle();
        params.putString("imageLocalUrl", imageURL);
        params.putString("appName", packageName);
        params.putInt("req_type", 5);
        params.putInt("cflag", 0x00);

        doShareToQQ(params);
	}

	/**
	 * Requires an initialised client and activity before it builds the bundle. The imagePath from
	 * doShare goes in as imageUrl, and req_type and cflag are fixed values.
	 */
	public static void doShareToQQ_URL(String url, String title, String summary, String appName, String imageUrl) {
		Log.i("scfenxiang", "doShareToQQ_URL");
		if(mTencent == null || mGameActivity == null) {
			ShowText("初始化失败!");
			return;
		}
		Bundle params = new Bundle();
		params.putString("title",   title);
		params.putString("targetUrl", url);
		params.putString("summary", summary);
		params.putString("imageUrl", imageUrl);
		params.putString("appName", appName);
		params.putInt("req_type", 1);
		params.putInt("cflag", 0x00);

		doShareToQQ(params);
	}

	private static void doShareToQzone(final Bundle params) {
		ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
            	if(mGameActivity != null) {
                    mTencent.shareToQzone(mGameActivity, params, qZoneShareListener);
                    Log.i("scfenxiang", "doShareToQzone");
        		}
            }
       });
	}

	/**
	 * Checks only mTencent here; the activity is checked later, inside the posted runnable. The
	 * single image path is wrapped in a one-element list because the Qzone bundle takes imageUrl
	 * as a string list.
	 */
	public static void doShareToQzone_URL_PIC(String url, String title, String summary, String imagePath) {
		Log.i("scfenxiang", "调用Qzone分享");
		if(mTencent == null) {
			ShowText("初始化失败!");
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putInt("req_type", 1);
		bundle.putString("title", title);
		bundle.putString("summary", summary);
		bundle.putString("targetUrl", url);
		ArrayList<String> imageUrl = new ArrayList<String>();
		imageUrl.add(imagePath);
		bundle.putStringArrayList("imageUrl", imageUrl);
		doShareToQzone(bundle);
	}

	/**
	 * Public so code outside this class can hand it to the QQ SDK. Only onError is shown to the
	 * user, as a toast of the SDK's message.
	 */
	public static IUiListener qqShareListener = new IUiListener() {
	    @Override
	    public void onCancel() {
	        Log.i("scfenxiang", "IUiListener:onCancel");
	    }
	    @Override
	    public void onComplete(Object response) {
	        Log.i("scfenxiang", "IUiListener:onComplete");
	    }
	    @Override
	    public void onError(UiError e) {
	    	ShowText(e.errorMessage);
	        Log.i("scfenxiang", "IUiListener:onError");
	    }
	};

	/**
	 * Cancellation is ignored without a log, and errors are both toasted and logged.
	 */
	static IUiListener qZoneShareListener = new IUiListener() {
        @Override
        public void onCancel() {
        }
        @Override
        public void onComplete(Object response) {
            Log.i("scfenxiang", "qZoneShareListener onComplete");
        }
        @Override
        public void onError(UiError e) {
        	ShowText(e.errorMessage);
            Log.i("scfenxiang", "qZoneShareListener," + e.errorMessage);
        }
	};

	// ================== WX Share =======================
	private static void doShareToWX_Picture(String imageURL, int shareType){

		if(mWeiXinApi == null || mGameActivity == null) {
			ShowText("初始化失败!");
			Log.i("scfenxiang", "初始化失败!");
			return;
		}
		Log.i("scfenxiang", "getWXAppSupportAPI:" + mWeiXinApi.getWXAppSupportAPI());
		if(!mWeiXinApi.isWXAppInstalled()){
        	ShowText("未安装微信");
        	Log.i("scfenxiang", "未安装微信");
			return;
       	}
		Bitmap bitmap = BitmapFactory.decodeFile(imageURL);
        if(null == bitmap){
        	ShowText("图片未截取成功");
        	Log.i("scfenxiang", "图片未截取成功");
        	return;
        }

		WXImageObject imgObj = new WXImageObject();
		imgObj.setImagePath(imageURL);

		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;

		// Decodes the file again for the thumbnail, which compressThumbImage keeps near 32 KiB.
		Bitmap thumbBmp = compressThumbImage(BitmapFactory.decodeFile(imageURL));
		Log.i("scfenxiang", "微信图片thumbBmp：" + thumbBmp.getWidth() + "*" + thumbBmp.getHeight());
		msg.thumbData = Bitmap2Bytes(thumbBmp);  //设置缩略图

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds serves as the transaction id, so two requests in the
		// same millisecond share one id.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;

		switch(shareType) {
		case SCWXShareType.WXSceneSession:
			req.scene = SendMessageToWX.Req.WXSceneSession;
			Log.i("scfenxiang", "微信分享WXSceneSession");
			break;
		case SCWXShareType.WXSceneTimeline:
			Log.i("scfenxiang", "微信分享WXSceneTimeline");

			req.scene = SendMessageToWX.Req.WXSceneTimeline;
			break;
		case SCWXShareType.WXSceneFavorite:
			req.scene = SendMessageToWX.Req.WXSceneFavorite;
			Log.i("scfenxiang", "微信分享WXSceneFavorite");
			break;
		default:
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
			Log.i("scfenxiang", "微信分享WXSceneTimeline");
			break;
		}
		Log.i("scfenxiang", "微信分享API");
		// A true return means only that the request was handed to WeChat; the share result arrives
		// elsewhere and is not handled in this class.
		boolean ret = mWeiXinApi.sendReq(req);
		if(ret) {
			Log.i("scfenxiang", "调用微信分享成功");
		} else {
			Log.i("scfenxiang", "调用微信分享失败");
		}
	}

	/**
	 * Performs the same client and install checks as the picture path but reads no file; the
	 * thumbnail comes from the app's drawable resource instead.
	 */
	private static void doShareToWX_URL(String url, String title, String desc, int shareType) {
		Log.i("scfenxiang", "调用微信分享url");
		if(mWeiXinApi == null || mGameActivity == null) {
			ShowText("初始化失败!");
			return;
		}
		if(!mWeiXinApi.isWXAppInstalled()) {
			ShowText("未安装微信");
			return;
		}

		//初始化一个WXWebpageObject对象
		WXWebpageObject localWXWebpageObject = new WXWebpageObject();
		//填写网页的url
		localWXWebpageObject.webpageUrl = url;
		//用localWXWebpageObject对象初始化一个WXMediaMessage对象
		WXMediaMessage msg = new WXMediaMessage(localWXWebpageObject);
		//填写网页标题、描述、位图
		msg.title = title;
		msg.description = desc;
		// getIdentifier looks up ThumbIcon under the drawable type in this app's package.
		Bitmap thumbBmp = BitmapFactory.decodeResource(mGameActivity.getResources(), mGameActivity.getResources().getIdentifier(ThumbIcon, "drawable", mGameActivity.getPackageName()));
		compressThumbImage(thumbBmp);
		// The thumbnail bytes come from thumbBmp as decoded, encoded by Bitmap2Bytes as PNG.
		msg.thumbData = Bitmap2Bytes(thumbBmp); //设置缩略图

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;

		switch(shareType) {
		case SCWXShareType.WXSceneSession:
			req.scene = SendMessageToWX.Req.WXSceneSession;
			break;
		case SCWXShareType.WXSceneTimeline:
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
			break;
		case SCWXShareType.WXSceneFavorite:
			req.scene = SendMessageToWX.Req.WXSceneFavorite;
			break;
		default:
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
			break;
		}

		if(mWeiXinApi.sendReq(req)) {
			Log.i("scfenxiang", "调用微信分享成功");
		} else {
			Log.i("scfenxiang", "调用微信分享失败");
		}
	}

	/**
	 * Performs no checks, so it assumes initWeiXin has set mWeiXinApi. It always posts to the
	 * timeline, and the text fills both the object and the description.
	 */
	private static void doShareToWX_Text(String text, int shareType) {
		WXTextObject textObj = new WXTextObject();
		textObj.text = text;
        
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		msg.description = text;

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneTimeline;

		if(mWeiXinApi.sendReq(req)) {
			Log.i("scfenxiang", "调用微信分享成功");
		} else {
			Log.i("scfenxiang", "调用微信分享失败");
		}
	}

	/**
	 * Returns without a toast when no activity is set. It posts to the UI thread, so SDK callbacks
	 * and game threads can call it.
	 */
	public static void ShowText(final String tips) {
		if(mGameActivity == null) {
			return;
		}
		mGameActivity.runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(mGameActivity, tips, Toast.LENGTH_SHORT).show();
			}
		});
	}

	//===============================ImageUtils===================================

	// 将Bitmap转换成byte[]
    public static byte[] Bitmap2Bytes(Bitmap bm){
         ByteArrayOutputStream output = new ByteArrayOutputStream();
         bm.compress(Bitmap.CompressFormat.PNG, 20, output); 
         return output.toByteArray();  
    }
    
    // 保存到sdcard
    public static String saveToSDCard(byte[] data, String fileName) throws IOException {
    	File filetupian = new File(Environment.getExternalStorageDirectory() + "/com.jaltalin.pokemon/");
    	if(!filetupian.exists())
    	{
    		filetupian.mkdir();
    	}
        File file = new File(filetupian,fileName);
        FileOutputStream fos = new FileOutputStream(file);
        try {
            fos.write(data);
        } finally {
            fos.close();
        }
        return  Environment.getExternalStorageDirectory().getPath()+"/com.jaltalin.pokemon/"+ fileName;
    }
     /**
      * Encodes as JPEG at 100. Only when that output is 1025 KiB or more is it re-encoded as PNG
      * at 50.
      */
     private static Bitmap comp(Bitmap image)   
     {  
         ByteArrayOutputStream baos = new ByteArrayOutputStream();    
         image.compress(Bitmap.CompressFormat.JPEG, 100, baos);    
         if( baos.toByteArray().length / 1024>1024) {
        	 baos.reset();
        	 image.compress(Bitmap.CompressFormat.PNG, 50, baos);
         }
         ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
         BitmapFactory.Options newOpts = new BitmapFactory.Options();    
         // This first decode reads only the dimensions into outWidth and outHeight; no pixels are
         // allocated.
         newOpts.inJustDecodeBounds = true;    
         Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
         
         newOpts.inJustDecodeBounds = false;
         int w = newOpts.outWidth;
         int h = newOpts.outHeight;
         float hh = 100f;
         float ww = 100f;//设置宽高门限为100

         int be = 1;    
         // Chooses the sample size from the longer side against the 100-pixel limit. For example,
         // 1920x1080 gives be = 1920/100 = 19, while a square image of any size matches neither
         // branch and keeps be = 1.
         if (w > h && w > ww) 
         {
             be = (int) (newOpts.outWidth / ww);
         } else if (w < h && h > hh) 
         {
             be = (int) (newOpts.outHeight / hh);    
         } else 
         {    
             be = 1;    
         }    
         if (be <= 0)    
             be = 1;    
         newOpts.inSampleSize = be;
        
         // A fresh stream is needed because the bounds-only decode already consumed the first one.
         isBm = new ByteArrayInputStream(baos.toByteArray());    
         bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);    
         return compressImage(bitmap);    
     }

 	private static Bitmap compressImage(Bitmap image) {  

         ByteArrayOutputStream baos = new ByteArrayOutputStream();  
         image.compress(Bitmap.CompressFormat.PNG, 100, baos);  
         int options = 100;  
         // Continues while the output is 103424 bytes (101 KiB) or more. The quality stepping and
         // the clamp to 1 match compressThumbImage.
         while ( baos.toByteArray().length / 1024>100) {    
             baos.reset(); 
             image.compress(Bitmap.CompressFormat.PNG, options, baos);
             if (options == 1)
             {
            	 break;
             }
             options -= 10; 
         	if (options <= 0)
         	{
         		options =1;
         	}  
         }  
         ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());  
         return BitmapFactory.decodeStream(isBm, null, null);  
     } 
 	/**
 	 * Shrinks a bitmap so its PNG encoding is under 32 KiB for use as a share thumbnail. The loop
 	 * runs while the output is 33 KiB or more and tries qualities 100, 100, 90 and so on down to
 	 * 10, then 1, before it stops.
 	 */
 	private static Bitmap compressThumbImage(Bitmap image) {  

        ByteArrayOutputStream baos = new ByteArrayOutputStream();  
		image.compress(Bitmap.CompressFormat.PNG, 100, baos);
        int options = 100;
        while ( baos.toByteArray().length / 1024>32) {    
            baos.reset(); 
            image.compress(Bitmap.CompressFormat.PNG, options, baos);
            if (options == 1)
            {
           	 break;
            }
            options -= 10; 
        	if (options <= 0)
        	{
        		options =1;
        	}  
        }  
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());  
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);
        
        Log.i("scfenxiang", "图片大小:" + baos.toByteArray().length);

        // If the result is still 32768 bytes or more, it is replaced by a 150x150 filtered scale
        // of the input image.
        if(baos.toByteArray().length >= 32*1024)
        {
        	bitmap = Bitmap.createScaledBitmap(image,150,150,true);
        	Log.i("scfenxiang", "默认压缩");
        }
        
        return bitmap;  
    } 
}
