/*
 * Stand-in for Baidu Tieba's share SDK (not served here): only what SCShare uses.
 */
package tieba.baidu.com.tiebasharesdk.data;

public class ImgShareContent {
    private final String mPackageName;
    private final String mActivityName;
    private final String mFriendShareOnly;
    private final String mImageFile;

    public ImgShareContent(String packageName, String activityName, String friendShareOnly, String imageFile) {
        mPackageName = packageName;
        mActivityName = activityName;
        mFriendShareOnly = friendShareOnly;
        mImageFile = imageFile;
    }

    public String toString() {
        return "image " + mImageFile + " from " + mPackageName + "/" + mActivityName + " friendShareOnly " + mFriendShareOnly;
    }
}
