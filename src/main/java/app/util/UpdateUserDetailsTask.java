package app.util;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.database.UserDatabase;

/**
 * Brings the account's pack details in line with what the billing service reports as owned: each
 * owned product is recorded (SubscribeUsersTask), and a pack with a stored end date that no owned
 * product covers any more is dropped (syncProduct). It already runs on its own thread, so the
 * recording runs in it.
 */
class UpdateUserDetailsTask implements Runnable {
    private final Activity activity;

    UpdateUserDetailsTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        UserDatabase userDatabase = UserDatabase.getInstance(activity);
        List<Purchase> purchases = new BillingClient(activity, null).queryPurchases();
        Set<String> ownedFlags = new HashSet<>();
        for (Purchase purchase : purchases) {
            if (SubscriptionPacks.isKnownProduct(purchase.getSku())) {
                ownedFlags.add(SubscriptionPacks.getFlagKey(purchase.getSku()));
                new SubscribeUsersTask(new PurchaseInfo(purchase.getOrderId(), purchase.getSku(),
                        purchase.getPurchaseToken(), purchase.getPurchaseTime()), purchase.getSku(), userDatabase, activity).run();
            }
        }
        Set<String> dropped = new HashSet<>();
        for (String productId : SubscriptionPacks.PRODUCT_IDS) {
            String flagKey = SubscriptionPacks.getFlagKey(productId);
            if (!ownedFlags.contains(flagKey) && dropped.add(flagKey)
                    && userDatabase.getUserValue(SubscriptionPacks.getSubscriptionEndDateKey(productId)) != null) {
                SubscriptionPacks.syncProduct(activity, productId);
            }
        }
    }
}
