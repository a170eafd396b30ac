/*
 * Extends WebView for WebViewActivity. Tool-bar actions go back, go forward, reload, or close the
 * activity. Each vertical scroll change tells the activity whether the content moved down or up.
 */
package com.lanrato.riversdk.core.webveiew;

import android.webkit.WebView;

/**
 * The SDK's web view: page navigation for its tool bar, and scroll direction for its activity.
 */
public class SDKWebView extends WebView {

    private final WebViewActivity mActivity;

    public SDKWebView(WebViewActivity activity) {
        super(activity);
        mActivity = activity;
    }

    public void goBackPage() {
        if (canGoBack()) {
            goBack();
        }
    }

    public void goForwardPage() {
        if (canGoForward()) {
            goForward();
        }
    }

    public void reloadPage() {
        reload();
    }

    public void closePage() {
        mActivity.finish();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // t is the new top scroll offset; a value larger than oldt means the view scrolled further
        // down the page. Equal values, as in a horizontal-only scroll, call neither method.
        if (t > oldt) {
            mActivity.onScrollDown();
        } else if (t < oldt) {
            mActivity.onScrollUp();
        }
    }
}
