/*
 * Compares each product's stored end date in UserDatabase with a single instant taken when run
 * starts, and writes "false" to the flag of each pack already past it; no flag is set to "true"
 * here.
 */
package app.util;

import android.content.Context;

import java.util.Date;

import app.database.UserDatabase;

/**
 * Turns off the flag of every pack whose stored end date has passed.
 */
class ExpiredSubscriptionTask implements Runnable {
    private final Context context;

    ExpiredSubscriptionTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        UserDatabase userDatabase = UserDatabase.getInstance(context);
        Date now = new Date();
        for (String productId : SubscriptionPacks.PRODUCT_IDS) {
            String endDate = userDatabase.getUserValue(SubscriptionPacks.getSubscriptionEndDateKey(productId));
            // With no stored date, or a parse that gives null, the flag is left untouched.
            Date end = endDate != null ? DateUtils.parseDate(endDate) : null;
            if (end != null && end.before(now)) {
                userDatabase.initRelationTables(SubscriptionPacks.getFlagKey(productId), "false");
            }
        }
    }
}
