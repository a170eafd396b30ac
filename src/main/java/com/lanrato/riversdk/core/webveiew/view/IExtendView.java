package com.lanrato.riversdk.core.webveiew.view;

import android.app.Activity;

import com.lanrato.riversdk.core.view.IView;
import com.lanrato.riversdk.core.webveiew.SDKWebView;

/**
 * A view shown beside the SDK web view, which it drives.
 */
public abstract class IExtendView extends IView {

    protected SDKWebView mSDKWebview;
    /**
     * When set, the view stays hidden whatever asks it to show.
     */
    protected boolean isNeverShow;

    public IExtendView(Activity activity, SDKWebView webview) {
        super(activity);
        mSDKWebview = webview;
    }

    public abstract void show();

    public abstract void hide();
}
