/*
 * Base for views that are FrameLayouts driven by a host Activity. The host forwards its lifecycle
 * events and activity results through the abstract methods. Click, back-press and text-change
 * callbacks default to no-ops for subclasses to override. The view keeps the Activity and a Bundle
 * of arguments for subclasses to use.
 */
package com.lanrato.riversdk.core.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.FrameLayout;

public abstract class IView extends FrameLayout implements View.OnClickListener, TextWatcher {
    protected Activity mActivity;
    protected Bundle mBundle;

    public IView(Activity activity) {
        // Without a bundle, mBundle is an empty Bundle rather than null, so subclasses can read
        // from it directly.
        this(activity, new Bundle());
    }

    public IView(Activity activity, Bundle bundle) {
        super(activity);

        mActivity = activity;
        mBundle = bundle;
    }

    public abstract void onCreate(Activity activity);

    public abstract void onStart(Activity activity);

    public abstract void onRestart(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onStop(Activity activity);

    public abstract void onDestroy(Activity activity);

    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    /**
     * Since the view is itself a click listener and TextWatcher, subclasses can register this on
     * child views and override only the callbacks they need.
     */
    @Override
    public void onClick(View v) {

    }

    public void onBackPressed() {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    public Activity getActivity() {
        return mActivity;
    }

}
