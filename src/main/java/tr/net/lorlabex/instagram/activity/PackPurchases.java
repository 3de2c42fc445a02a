/*
 * Lists and buys subscription packs through the billing client, which is created with this object
 * as its purchase listener. showPacks asks the billing service for four product ids per pack title
 * and fills a price dialog from the answers. purchase opens the billing flow for a pack's default
 * product. The service's result arrives in onPurchasesUpdated, which records each reported
 * purchase and tells the user the outcome. The activity's selectedPackKey is reset each time the
 * dialog opens.
 */
package tr.net.lorlabex.instagram.activity;

import android.app.AlertDialog;
import android.widget.ListView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.model.PackInfo;
import app.settings.ui.PackPriceAdapter;
import app.util.PurchaseInfo;
import app.util.SubscriptionPacks;
import tr.net.lorlabex.instagram.R;

/**
 * The main screen's purchases through the billing service: the pack list with the prices of each
 * period, and the purchase of a pack. A purchase is recorded (SubscriptionPacks.purchase) only
 * when the billing service reports the product as bought or owned.
 */
class PackPurchases implements BillingClient.PurchasesUpdatedListener {
    /**
     * Matches a duration given only in days, so "P7D" yields group "7"; a form such as "P1W" does
     * not match and the pack gets no free-period text.
     */
    private static final Pattern DAYS = Pattern.compile("P(\\d+)D");

    final MaterialActivity activity;
    final BillingClient billingClient;

    PackPurchases(MaterialActivity activity) {
        this.activity = activity;
        this.billingClient = new BillingClient(activity, this);
    }

    /** Buys the monthly subscription of packKey. */
    void purchase(String packKey) {
        billingClient.launchBillingFlow(activity, SubscriptionPacks.getDefaultProductId(packKey));
    }

    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        // A null list with OK fails this test and falls through to the unavailable warning, not
        // the cancel one.
        if ((responseCode == BillingClient.OK || responseCode == BillingClient.ITEM_ALREADY_OWNED) && purchases != null) {
            for (Purchase purchase : purchases) {
                // Each purchase is stored under its own sku. An empty list still reaches the
                // recorded message below.
                SubscriptionPacks.purchase(purchase.getSku(), new PurchaseInfo(purchase.getOrderId(), purchase.getSku(),
                        purchase.getPurchaseToken(), purchase.getPurchaseTime()), activity.database, activity);
            }
            activity.showMessage(activity.getString(R.string.packsPurchaseRecorded));
        } else if (responseCode == BillingClient.USER_CANCELED) {
            activity.showWarning(activity.getString(R.string.packsPurchaseNotPaid));
        } else {
            activity.showWarning(activity.getString(R.string.mainPurchaseUnavailable));
        }
    }

    /**
     * The packs (titles) with their prices; tapping a row selects its pack and the positive button
     * buys it (ItemSelectionListener, ClearMessageDialogListener).
     */
    void showPacks(String[] titles, String dialogTitle) {
        List<String> skus = new ArrayList<>();
        for (String title : titles) {
            String packKey = SubscriptionPacks.getPackKeyFromTitle(activity, title);
            // Ids are appended in blocks of four per title, in period order 0 to 3; the subList
            // slicing below depends on this layout.
            for (int period = 0; period < 4; period++) {
                skus.add(SubscriptionPacks.getProductId(packKey, period));
            }
        }
        Map<String, SkuDetails> details = new HashMap<>();
        for (SkuDetails sku : billingClient.querySkuDetails(skus)) {
            details.put(sku.getSku(), sku);
        }
        List<PackInfo> packs = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            // For the second title (i = 1), this slice covers skus indices 4 to 7, so ids.get(n)
            // is that pack's period-n product.
            List<String> ids = skus.subList(i * 4, i * 4 + 4);
            SkuDetails monthly = details.get(ids.get(0));
            // The free-trial text comes only from the period-0 product; when the query did not
            // return it, "" never matches and the text is null.
            Matcher freeDays = DAYS.matcher(monthly == null ? "" : monthly.getFreeTrialPeriod());
            packs.add(new PackInfo(titles[i], titles[i], titles[i], price(details, ids.get(0)), price(details, ids.get(1)),
                    price(details, ids.get(2)), price(details, ids.get(3)),
                    freeDays.matches() ? activity.getString(R.string.packsFreePeriod, Integer.parseInt(freeDays.group(1))) : null));
        }
        PackPriceAdapter adapter = new PackPriceAdapter(activity, packs);
        ListView listView = new ListView(activity);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ItemSelectionListener(activity, adapter));
        activity.selectedPackKey = "";
        new AlertDialog.Builder(activity).setTitle(dialogTitle).setView(listView)
                .setPositiveButton(R.string.purchasePack, new ClearMessageDialogListener(activity))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * Any product id the query did not return is shown as "-" instead of a price.
     */
    private static String price(Map<String, SkuDetails> details, String sku) {
        SkuDetails listed = details.get(sku);
        return listed == null ? "-" : listed.getPrice();
    }
}
