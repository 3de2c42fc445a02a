package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for Google Play Billing (a payment service that can't be reached from here). It lists
 * the store's products with their prices and takes purchase requests, but no payment can be made
 * through it: a purchase flow always ends unpaid (USER_CANCELED) and nothing becomes owned. A
 * product is owned only after a test's own call to recordPurchase; the purchase flow then answers
 * ITEM_ALREADY_OWNED with it, and queryPurchases lists it.
 */
public class BillingClient {
    public static final int OK = 0;
    public static final int USER_CANCELED = 1;
    public static final int ITEM_UNAVAILABLE = 4;
    public static final int ITEM_ALREADY_OWNED = 7;

    /** Receives the end of every purchase flow. */
    public interface PurchasesUpdatedListener {
        void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
    }

    private static final String STORE = "billing_stand_in_purchases";

    /** The store's catalogue: product id → monthly-equivalent price in micros of US dollars. */
    private static final Map<String, Long> PRICES = new LinkedHashMap<>();

    static {
        String[][] packs = {
                {"instagram_premium_all", "9990000"}, {"instagram_new_remove_ads", "1990000"},
                {"instagram_usereng", "2990000"}, {"instagram_crowding", "2990000"},
                {"instagram_crowding_2", "2990000"}, {"instagram_crowding_3", "2990000"},
                {"instagram_unfollow", "2990000"}, {"instagram_awareness_1", "3990000"},
                {"instagram_awareness_2", "3990000"}, {"instagram_followings_filter", "1990000"}};
        for (String[] pack : packs) {
            addPeriods(pack[0] + "_monthly", pack[0] + "_", Long.parseLong(pack[1]));
        }
        addPeriods("instagram_gender_new_monthly", "instagram_gender_new2_", 2990000L);
    }

    /** Longer periods cost less a month: 3 months 2.7, 6 months 5 and a year 9 monthly prices. */
    private static void addPeriods(String monthlyId, String prefix, long monthly) {
        PRICES.put(monthlyId, monthly);
        PRICES.put(prefix + "3_months", monthly * 27 / 10);
        PRICES.put(prefix + "6_months", monthly * 5);
        PRICES.put(prefix + "yearly", monthly * 9);
    }

    private final Context context;
    private final PurchasesUpdatedListener listener;

    public BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    /** Details of the listed products among skus, in the order asked; unknown ids are left out. */
    public List<SkuDetails> querySkuDetails(List<String> skus) {
        List<SkuDetails> details = new ArrayList<>();
        NumberFormat format = NumberFormat.getCurrencyInstance(Locale.US);
        for (String sku : skus) {
            Long micros = PRICES.get(sku);
            if (micros != null) {
                // the premium monthly subscription starts with a free week
                String freeTrial = sku.equals("instagram_premium_all_monthly") ? "P7D" : "";
                details.add(new SkuDetails(sku, format.format(micros / 1000000.0), freeTrial));
            }
        }
        return details;
    }

    /**
     * Starts the purchase of sku. No payment can be taken here, so an unowned product ends
     * USER_CANCELED with no purchase; an owned one (recordPurchase) ends ITEM_ALREADY_OWNED with it.
     */
    public int launchBillingFlow(Activity activity, String sku) {
        int responseCode;
        List<Purchase> purchases = null;
        if (!PRICES.containsKey(sku)) {
            responseCode = ITEM_UNAVAILABLE;
        } else if (owned(sku) != null) {
            responseCode = ITEM_ALREADY_OWNED;
            purchases = new ArrayList<>();
            purchases.add(owned(sku));
        } else {
            responseCode = USER_CANCELED;
        }
        if (listener != null) {
            listener.onPurchasesUpdated(responseCode, purchases);
        }
        return responseCode;
    }

    /** The purchases the store account owns. */
    public List<Purchase> queryPurchases() {
        List<Purchase> purchases = new ArrayList<>();
        for (String sku : prefs(context).getAll().keySet()) {
            purchases.add(owned(sku));
        }
        return purchases;
    }

    private Purchase owned(String sku) {
        long time = prefs(context).getLong(sku, -1L);
        return time < 0 ? null : new Purchase("GPA.stand-in." + sku, sku, "token." + sku + "." + time, time);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(STORE, Context.MODE_PRIVATE);
    }

    /** For tests only: makes the store account own sku, bought at purchaseTime (ms since the epoch). */
    public static void recordPurchase(Context context, String sku, long purchaseTime) {
        prefs(context).edit().putLong(sku, purchaseTime).commit();
    }
}
