package com.lanrato.riversdk.games37.model;

import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.webveiew.WebViewActivity;

/**
 * The object the SDK's pages call from JavaScript.
 */
public class Games37JSMethod {

    private final WebViewActivity mActivity;
    private PurchaseInfo mPurchaseInfo;

    public Games37JSMethod(WebViewActivity activity) {
        mActivity = activity;
    }

    public void setPurchaseInfo(PurchaseInfo purchaseInfo) {
        mPurchaseInfo = purchaseInfo;
    }

    /**
     * The purchase the page is paying for, as JSON; "" when there is none.
     */
    @JavascriptInterface
    public String getPurchaseInfo() {
        return mPurchaseInfo == null ? "" : new Gson().toJson(mPurchaseInfo);
    }

    /**
     * The page logged the user out.
     */
    @JavascriptInterface
    public void logout() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mActivity.onLogout();
            }
        });
    }
}
