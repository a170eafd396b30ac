package com.lanrato.riversdk.core.resupply.model;

import android.os.Bundle;

import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;

/**
 * A paid purchase with what the server needs to verify it; kept on file until the server accepts
 * it.
 */
public class ResupplyPurchaseInfo {

    private String userId;
    private PurchaseInfo purchase;
    private String purchaseToken;
    private String signature;

    public ResupplyPurchaseInfo(String userId, PurchaseInfo purchase, String purchaseToken, String signature) {
        this.userId = userId;
        this.purchase = purchase;
        this.purchaseToken = purchaseToken;
        this.signature = signature;
    }

    /**
     * The purchase token is unique per purchase.
     */
    public String getFileName() {
        return "purchase_" + purchaseToken;
    }

    public PurchaseInfo getPurchase() {
        return purchase;
    }

    /**
     * The verification request's fields.
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("userId", userId);
        bundle.putString("serverCode", purchase.serverCode);
        bundle.putString("roleId", purchase.roleId);
        bundle.putString("roleName", purchase.roleName);
        bundle.putString("roleLevel", purchase.roleLevel);
        bundle.putString("productId", purchase.productId);
        bundle.putString("orderId", purchase.orderId);
        bundle.putString("extArgs", purchase.extArgs);
        bundle.putString("purchaseToken", purchaseToken);
        bundle.putString("signature", signature);
        return bundle;
    }
}
