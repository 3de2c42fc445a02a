package app.util;

import android.content.Context;

import app.database.UserDatabase;

/**
 * Drops a product the billing service no longer reports as owned: its pack flag and end date are
 * removed.
 */
class DeleteUserTask implements Runnable {
    private final String productId;
    private final Context context;

    DeleteUserTask(String productId, Context context) {
        this.productId = productId;
        this.context = context;
    }

    @Override
    public void run() {
        UserDatabase userDatabase = UserDatabase.getInstance(context);
        userDatabase.deleteParameter(SubscriptionPacks.getFlagKey(productId));
        userDatabase.deleteParameter(SubscriptionPacks.getSubscriptionEndDateKey(productId));
    }
}
