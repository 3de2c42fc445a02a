package com.android.billingclient.api;

/** Stand-in for a Play Billing purchase (see BillingClient): order id, product id, token and time. */
public class Purchase {
    private final String orderId;
    private final String sku;
    private final String purchaseToken;
    private final long purchaseTime;

    Purchase(String orderId, String sku, String purchaseToken, long purchaseTime) {
        this.orderId = orderId;
        this.sku = sku;
        this.purchaseToken = purchaseToken;
        this.purchaseTime = purchaseTime;
    }

    public String getOrderId() { return orderId; }

    public String getSku() { return sku; }

    public String getPurchaseToken() { return purchaseToken; }

    public long getPurchaseTime() { return purchaseTime; }
}
