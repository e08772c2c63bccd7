/*
 * Drives SCShare through SdkManager's initShare and doShare, using share requests built as the
 * JSON string Unity would pass, and checks the result through log tags, toasts and a written file.
 * Each test first gets StartedGame's fresh game start. Then the setup below clears
 * SdkManager.isInit and SCShare's static mWeiXinApi and mTencent, so that an earlier test's
 * initShare does not carry over. It also writes a 64x64 PNG into the cache directory to serve as
 * the picture to share.
 */
package com.jaltalin.u3d;

import android.content.pm.PackageInfo;
import android.graphics.Bitmap;

import com.jaltalin.share.SCShare;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShareTest extends StartedGame {
    private String image;

    @Before
    public void forgetEarlierShares() throws Exception {
        SdkManager.isInit = false;
        for (String name : new String[] { "mWeiXinApi", "mTencent" }) {
            Field field = SCShare.class.getDeclaredField(name);
            field.setAccessible(true);
            // Both fields are static, so the target object is null; nulling them makes each test's
            // initShare start from nothing rather than from the previous test's state.
            field.set(null, null);
        }
        File file = new File(activity.getCacheDir(), "shot.png");
        FileOutputStream out = new FileOutputStream(file);
        // A real PNG is written to disk so that a WX_PIC share has an existing file to point at;
        // the quality of 100 makes no difference, since PNG is lossless.
        Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        image = file.getPath();
    }

    /**
     * Builds the argument for doShare: shareType is written inside quotes as a JSON string, and
     * url, title, Content, appName and wxShareType are the same in every test.
     */
    private static String share(int shareType, String imgUrl) {
        return "{\"shareType\":\"" + shareType + "\",\"imgUrl\":\"" + imgUrl + "\",\"url\":\"http://localhost/news\",\"title\":\"Join me\","
                + "\"Content\":\"Come and play\",\"appName\":\"Jaltalin\",\"wxShareType\":\"1\"}";
    }

    @Test
    public void weChatPictureShareHandsASessionRequestToWeChat() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Installing a package named com.tencent.mm is what makes WeChat look present; the next
        // test leaves this out and gets the not-installed toast instead.
        shadowOf(activity.getPackageManager()).installPackage(weChat);
        SdkManager.initShare("{\"initType\":\"1\",\"APPID\":\"wx1\",\"extData\":\"\"}");
        SdkManager.doShare(share(SCShare.SCShareType.WX_PIC, image));
        // Scene 0 is SendMessageToWX.Req.WXSceneSession, and wx1 is the APPID given to initShare;
        // the last WXAPI log is also the failure message, so a mismatch shows what was sent.
        assertTrue(last(logs("WXAPI")), last(logs("WXAPI")).startsWith("sendReq app wx1 scene 0 "));
    }

    @Test
    public void withoutWeChatTheToastSaysSoAndNothingIsSent() {
        SdkManager.initShare("{\"initType\":\"1\",\"APPID\":\"wx1\",\"extData\":\"\"}");
        SdkManager.doShare(share(SCShare.SCShareType.WX_PIC, image));
        // Idling the main looper runs what doShare posted there, so the toast exists before it is
        // read.
        shadowOf(getMainLooper()).idle();
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
        assertTrue(logs("WXAPI").isEmpty());
    }

    @Test
    public void qqUrlShareCompletes() {
        // initType 2 sets up the side the QQ shares use, with APPID 1105; an empty imgUrl is
        // enough, because a QQ_URL share sends a link.
        SdkManager.initShare("{\"initType\":\"2\",\"APPID\":\"1105\",\"extData\":\"\"}");
        SdkManager.doShare(share(SCShare.SCShareType.QQ_URL, ""));
        shadowOf(getMainLooper()).idle();
        // The share's outcome is only visible as the listener's log line under the scfenxiang tag.
        assertTrue(logs("scfenxiang").contains("IUiListener:onComplete"));
    }

    @Test
    public void aShareToATargetNotInitialisedShowsInitFailed() {
        SdkManager.initShare("{\"initType\":\"2\",\"APPID\":\"1105\",\"extData\":\"\"}");
        // Only initType 2 was set up, so a WX_URL share finds its target not initialised, and the
        // toast asserted below is shown instead of a share.
        SdkManager.doShare(share(SCShare.SCShareType.WX_URL, ""));
        shadowOf(getMainLooper()).idle();
        assertEquals("初始化失败!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveToSDCardWritesTheBytesWhereItSays() throws Exception {
        byte[] png = SCShare.Bitmap2Bytes(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        String path = SCShare.saveToSDCard(png, "shot.png");
        // The test relies on nothing but the returned path: whatever directory saveToSDCard picks,
        // the file there must hold exactly the bytes passed in.
        assertArrayEquals(png, Files.readAllBytes(new File(path).toPath()));
    }
}
