/*
 * Hosts one web page for the SDK. onCreate builds a full-screen web view with JavaScript on,
 * registers a Games37JSMethod bridge under JS_NAME, lays the tool bar view over it and then loads
 * the Intent's URL extra. Each lifecycle callback and activity result is passed on to that tool
 * bar view. A back press first notifies the tool bar, then either walks back through the web
 * history or finishes. The bridge calls back into onLogout, which ends the activity with
 * RESULT_LOGOUT.
 */
package com.lanrato.riversdk.core.webveiew;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.lanrato.riversdk.core.webveiew.view.IExtendView;
import com.lanrato.riversdk.games37.model.Games37JSMethod;
import com.lanrato.riversdk.games37.webview.Games37WebviewToolBar;

/**
 * Shows the page at the Intent's URL in an SDKWebView, with the platform's tool bar at the bottom
 * and its JS bridge object under the name "sdk".
 */
public class WebViewActivity extends Activity {

    public static final String URL = "url";
    public static final String JS_NAME = "sdk";
    /**
     * Result code when the page logged the user out.
     */
    public static final int RESULT_LOGOUT = RESULT_FIRST_USER;

    protected SDKWebView mWebView;
    protected Object mSdkJsMethod;
    protected IExtendView mExtendView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        mWebView = new SDKWebView(this);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mSdkJsMethod = new Games37JSMethod(this);
        // Registered before loadUrl at the end of onCreate, so the sdk object already exists when
        // the page's first scripts run.
        mWebView.addJavascriptInterface(mSdkJsMethod, JS_NAME);
        root.addView(mWebView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mExtendView = new Games37WebviewToolBar(this, mWebView);
        // Added after the web view, so within the FrameLayout it is drawn on top of the page.
        root.addView(mExtendView);
        setContentView(root);
        // Called only after setContentView, once the tool bar is attached to the window.
        mExtendView.onCreate(this);
        mWebView.loadUrl(getIntent().getStringExtra(URL));
    }

    /**
     * Called by the JS bridge when the page logged out: the opener gets RESULT_LOGOUT.
     */
    public void onLogout() {
        setResult(RESULT_LOGOUT);
        finish();
    }

    public void onScrollDown() {
    }

    public void onScrollUp() {
    }

    @Override
    public void onBackPressed() {
        // The tool bar hears of every back press, whether the web view then goes back or the
        // activity finishes.
        mExtendView.onBackPressed();
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        mExtendView.onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        mExtendView.onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mExtendView.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mExtendView.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mExtendView.onStop(this);
    }

    @Override
    protected void onDestroy() {
        // The tool bar is torn down before the web view it drives is destroyed.
        mExtendView.onDestroy(this);
        mWebView.destroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mExtendView.onActivityResult(this, requestCode, resultCode, data);
    }
}
