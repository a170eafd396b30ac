/*
 * Holds, unchanged after construction, the role, server, product, order id and extra arguments of
 * one purchase request. RiverSDKApi.sqSDKInAppPurchase builds it, and ResupplyPurchaseInfo copies
 * its fields one by one into the verify request.
 */
package com.lanrato.riversdk.core.purchase.model;

import java.io.Serializable;

/**
 * What the game asked to buy, and for which role.
 */
public class PurchaseInfo implements Serializable {

    /**
     * Sets the serialized form's version explicitly, so Java serialization does not compute one
     * from the class shape.
     */
    private static final long serialVersionUID = 1L;

    public final String roleId;
    public final String roleName;
    public final String roleLevel;
    public final String serverCode;
    public final String productId;
    public final String orderId;
    public final String extArgs;

    public PurchaseInfo(String roleId, String roleName, String roleLevel, String serverCode,
                        String productId, String orderId, String extArgs) {
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.serverCode = serverCode;
        this.productId = productId;
        this.orderId = orderId;
        this.extArgs = extArgs;
    }
}
