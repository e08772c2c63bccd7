/*
 * Full-screen web page activity: onCreate reads the "bundle" extra, builds a WebView with
 * JavaScript on and loads its "url", and onBackPressed then uses the stored flag to choose between
 * the page's history and closing.
 */
package com.jaltalin.H5Web;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the "url" of the "bundle" extra in a WebView that keeps links inside it. Back closes the
 * page when "backClose" is true, else it goes back in the page's history first.
 */
public class Html5Activity extends Activity {
    private WebView mWebView;
    private boolean mBackClose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getBundleExtra("bundle");
        mBackClose = bundle.getBoolean("backClose");

        mWebView = new WebView(this);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Without a WebViewClient, tapped links would open in an outside browser; the default
        // client keeps them loading here.
        mWebView.setWebViewClient(new WebViewClient());
        setContentView(mWebView);
        mWebView.loadUrl(bundle.getString("url"));
    }

    @Override
    public void onBackPressed() {
        // With backClose false but no history left, back falls through and closes the page.
        if (!mBackClose && mWebView.canGoBack()) {
            mWebView.goBack();
            return;
        }
        super.onBackPressed();
    }
}
