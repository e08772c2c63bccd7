/*
 * Stand-in for WeChat's open SDK (not served here): only what SCShare uses. WeChat itself is a host
 * program that is not here.
 */
package com.tencent.mm.sdk.modelmsg;

/**
 * Only imagePath is held here; WeChat's WXImageObject also has imageData.
 */
public class WXImageObject {
    public String imagePath;

    public void setImagePath(String path) {
        imagePath = path;
    }
}
