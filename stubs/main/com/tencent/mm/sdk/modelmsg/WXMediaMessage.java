/*
 * Stand-in for WeChat's open SDK (not served here): only what SCShare uses. WeChat itself is a host
 * program that is not here.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
    /**
     * Typed Object here, where WeChat's SDK types it IMediaObject.
     */
    public Object mediaObject;
    public String title;
    public String description;
    public byte[] thumbData;

    public WXMediaMessage() {
    }

    public WXMediaMessage(Object mediaObject) {
        this.mediaObject = mediaObject;
    }
}
