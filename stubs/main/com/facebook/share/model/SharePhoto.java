/*
 * Stand-in for Facebook's share SDK (not served here): only what SCShare uses.
 */
package com.facebook.share.model;

import android.graphics.Bitmap;

public class SharePhoto {
    /**
     * Here the bitmap is a public field; Facebook's SharePhoto gives it through getBitmap().
     */
    public final Bitmap bitmap;

    private SharePhoto(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public static class Builder {
        private Bitmap mBitmap;

        public Builder setBitmap(Bitmap bitmap) {
            mBitmap = bitmap;
            return this;
        }

        public SharePhoto build() {
            return new SharePhoto(mBitmap);
        }
    }
}
