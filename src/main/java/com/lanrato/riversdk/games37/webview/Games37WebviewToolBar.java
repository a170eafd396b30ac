/*
 * Bottom toolbar with back, forward, reload and close buttons that drive the SDK web view it is
 * built with. The constructor passes the activity and web view to the base class, inflates the
 * layout found by name and registers this object as the click listener for all four buttons.
 * onClick compares the tapped view with each button and calls the matching web view method. show
 * and hide switch the toolbar's own visibility, and the lifecycle callbacks do nothing.
 */
package com.lanrato.riversdk.games37.webview;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.webveiew.SDKWebView;
import com.lanrato.riversdk.core.webveiew.view.IExtendView;

public class Games37WebviewToolBar extends IExtendView {

    private static final String TAG = Games37WebviewToolBar.class.getSimpleName();

    private ImageView mIvBackward;
    private ImageView mIvForward;
    private ImageView mIvReload;
    private ImageView mIvClose;

    public Games37WebviewToolBar(Activity activity, SDKWebView webview) {
		super(activity, webview);
        init(activity);
    }

    private void init(Activity activity) {
		// The layout is inflated without a parent, so its root layout params are dropped. The view
		// is attached through addView below.
		View contentView = LayoutInflater.from(activity).inflate(ResourceUtils.getLayoutId(activity,"d1_sdk_webview_tool_bar"),null);

        mIvBackward = contentView.findViewById(ResourceUtils.getResourceId(activity,"iv_backward"));
        mIvForward = contentView.findViewById(ResourceUtils.getResourceId(activity,"iv_forward"));
        mIvReload = contentView.findViewById(ResourceUtils.getResourceId(activity,"iv_reload"));
        mIvClose = contentView.findViewById(ResourceUtils.getResourceId(activity,"iv_close"));

        mIvBackward.setOnClickListener(this);
        mIvForward.setOnClickListener(this);
        mIvReload.setOnClickListener(this);
        mIvClose.setOnClickListener(this);

		// MATCH_PARENT width, WRAP_CONTENT height and bottom gravity place the bar along the
		// bottom edge when its parent is a FrameLayout.
		this.addView(contentView);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.BOTTOM;
		this.setLayoutParams(params);
    }

    @Override
    public void onClick(View v) {
        // With no web view, a tap is only logged and no page action runs.
        if (null != mSDKWebview) {
            if (v.equals(mIvBackward)) {
                LogHelper.w(TAG, "onClick goBackPage");
                mSDKWebview.goBackPage();
            } else if (v.equals(mIvForward)) {
                LogHelper.w(TAG, "onClick goForwardPage");
                mSDKWebview.goForwardPage();
            } else if (v.equals(mIvReload)) {
                LogHelper.w(TAG, "onClick reloadPage");
                mSDKWebview.reloadPage();
            } else if (v.equals(mIvClose)) {
                LogHelper.w(TAG, "onClick closePage");
                mSDKWebview.closePage();
            }
        } else {
            LogHelper.w(TAG, "onClick webview is null!");
        }
    }

    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onActivityResult(Activity activity,
                                 int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRestart(Activity activity) {

    }
    
    @Override
    public void show() {
		// While isNeverShow is set, a show request hides the bar instead.
		if ( isNeverShow ) {
			hide();
		} else {
			LogHelper.i(TAG, "webview toolbar show");
			this.setVisibility(View.VISIBLE);
		}
    }

    @Override
    public void hide() {
        LogHelper.i(TAG, "webview toolbar hide");
        // GONE also frees the space the bar took in its parent's layout, which INVISIBLE would
        // keep.
        this.setVisibility(View.GONE);
    }

}
