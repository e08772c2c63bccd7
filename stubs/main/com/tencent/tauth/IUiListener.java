/*
 * Stand-in for QQ's open SDK (not served here): only what SCShare uses.
 */
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
