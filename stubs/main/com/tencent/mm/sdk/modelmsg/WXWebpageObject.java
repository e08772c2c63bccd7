/*
 * Stand-in for WeChat's open SDK (not served here): only what SCShare uses. WeChat itself is a host
 * program that is not here.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject {
    public String webpageUrl;
}
