package app.util;

import android.app.Activity;

import java.util.Date;

import app.database.UserDatabase;

/**
 * Records a completed purchase: its end date is the purchase time plus the pack's duration, and
 * the pack's flag (P1..P11) becomes "true" while that date is ahead. The billing service decides
 * what was bought; nothing else sets a flag.
 */
class SubscribeUsersTask implements Runnable {
    private final PurchaseInfo purchaseInfo;
    private final String productId;
    private final UserDatabase userDatabase;
    private final Activity activity;

    SubscribeUsersTask(PurchaseInfo purchaseInfo, String productId, UserDatabase userDatabase, Activity activity) {
        this.purchaseInfo = purchaseInfo;
        this.productId = productId;
        this.userDatabase = userDatabase;
        this.activity = activity;
    }

    @Override
    public void run() {
        long days = SubscriptionPacks.getPackDurationDays(productId);
        Date endDate = new Date(purchaseInfo.getPurchaseTime() + days * 24L * 60L * 60L * 1000L);
        userDatabase.initRelationTables(SubscriptionPacks.getSubscriptionEndDateKey(productId), DateUtils.formatDate(endDate));
        // a purchase whose period has already ended unlocks nothing
        userDatabase.initRelationTables(SubscriptionPacks.getFlagKey(productId), String.valueOf(endDate.after(new Date())));
    }
}
