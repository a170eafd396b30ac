/*
 * Web view activity that hands the purchase record from its launching intent to the page's script
 * bridge, and hides or shows the extend view on keyboard and scroll events. onCreate runs the base
 * setup first, then passes on the purchase record, then registers a layout listener on the
 * window's decor view. The keyboard listener and the two scroll callbacks share the
 * isScrollVisibilityChange flag, which decides whether a keyboard-down layout pass may show the
 * view again.
 */
package com.lanrato.riversdk.games37.webview;

import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import com.lanrato.riversdk.common.utils.KeyboardUtil;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.webveiew.WebViewActivity;
import com.lanrato.riversdk.games37.model.Games37JSMethod;

public class Games37WebviewActivity extends WebViewActivity {

    public static final String PURCHASE_INFO = "purchase_info";

    private boolean isScrollVisibilityChange;
    private PurchaseInfo purchaseInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initPurchaseInfo();

        controlExtendView();
    }

    private void initPurchaseInfo() {
        // The record is null when the intent has no extra under PURCHASE_INFO. In that case the
        // bridge is left untouched, as it also is when the bridge is not a Games37JSMethod.
        purchaseInfo = (PurchaseInfo) getIntent().getSerializableExtra(PURCHASE_INFO);
        if(purchaseInfo != null && mSdkJsMethod instanceof Games37JSMethod) {
            ((Games37JSMethod)mSdkJsMethod).setPurchaseInfo(purchaseInfo);
        }
    }

    /**
     * Hides the extend view while the keyboard is up and shows it again when the keyboard goes down.
     */
    private void controlExtendView() {
        final View rootView = this.getWindow().getDecorView();
        // Global layout callbacks fire on every layout pass of the window, so the hide and show
        // calls below are guarded by the view's current visibility.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        boolean keyboardUp = KeyboardUtil.isKeyboardShow(rootView);
                        if(keyboardUp) {
                            isScrollVisibilityChange = false;
                            if(mExtendView != null && mExtendView.getVisibility() == View.VISIBLE) {
                                if(! isScrollVisibilityChange) {
                                    mExtendView.hide();
                                }
                            }
                        } else {
                            if(mExtendView != null && mExtendView.getVisibility() != View.VISIBLE) {
                                if(! isScrollVisibilityChange) {
                                    mExtendView.show();
                                }
                            }
                        }
                    }
                }
        );
    }

    @Override
    public void onScrollDown() {
        if(mExtendView != null) {
            mExtendView.hide();
        }
        // A scroll-driven change sets the flag, so later layout passes with the keyboard down do
        // not show the view again. The next keyboard-up pass clears the flag.
        isScrollVisibilityChange = true;
    }

    @Override
    public void onScrollUp() {
        if(mExtendView != null) {
            mExtendView.show();
        }
        isScrollVisibilityChange = true;
    }

}
