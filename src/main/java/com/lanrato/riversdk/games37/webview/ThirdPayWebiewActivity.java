/*
 * Older payment web view activity. After the base setup it reads the purchase record from the
 * intent extra and passes it to the script bridge, and the back key finishes the activity.
 */
package com.lanrato.riversdk.games37.webview;

import android.os.Bundle;

import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.webveiew.WebViewActivity;
import com.lanrato.riversdk.games37.model.Games37JSMethod;

@Deprecated
public class ThirdPayWebiewActivity extends WebViewActivity {

    public static final String PURCHASE_INFO = "purchase_info";
    private PurchaseInfo purchaseInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Precondition: mSdkJsMethod must be a Games37JSMethod, or the cast throws. The record may
        // be null and is passed on as is.
        purchaseInfo = (PurchaseInfo) getIntent().getSerializableExtra(PURCHASE_INFO);
        ((Games37JSMethod)mSdkJsMethod).setPurchaseInfo(purchaseInfo);
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
