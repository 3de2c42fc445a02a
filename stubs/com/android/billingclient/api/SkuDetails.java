package com.android.billingclient.api;

/**
 * Stand-in for a Play Billing product listing (see BillingClient): id, formatted price and free
 * trial period (ISO 8601 days, "" when none).
 */
public class SkuDetails {
    private final String sku;
    private final String price;
    private final String freeTrialPeriod;

    SkuDetails(String sku, String price, String freeTrialPeriod) {
        this.sku = sku;
        this.price = price;
        this.freeTrialPeriod = freeTrialPeriod;
    }

    public String getSku() { return sku; }

    public String getPrice() { return price; }

    public String getFreeTrialPeriod() { return freeTrialPeriod; }
}
