/*
 * Translates between the forms a subscription pack takes: pack keys such as "crowding_2",
 * localized pack titles, store product ids built from a prefix and a period suffix, the flag keys
 * that record ownership in UserDatabase, and end-date keys. Every ownership check goes through
 * isFlagSet, which reads the flag as a boolean string. Most string matchers default to the gender
 * pack, so an unrecognized key, title or id resolves to gender rather than failing, while
 * getPackDescriptionRes defaults to remove-ads. Purchase, restore and refresh work is handed to
 * tasks on new threads and returns at once.
 */
package app.util;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.database.UserDatabase;
import tr.net.lorlabex.instagram.R;

public class SubscriptionPacks {
    static final com.google.gson.Gson GSON;
    /**
     * Every product id the class recognizes, checked by isKnownProduct. Besides the ids
     * getProductId builds, it holds other families, such as "instagram_remove_ads_*",
     * "instagram_premium_*", "instagram_new_premium_*" and "instagram_gender_*", that no method
     * here produces but that still count as known.
     */
    public static List<String> PRODUCT_IDS;
    static {
        GSON = new com.google.gson.GsonBuilder().create();

        PRODUCT_IDS = new ArrayList<>();
        PRODUCT_IDS.add("instagram_new_remove_ads_monthly");
        PRODUCT_IDS.add("instagram_new_remove_ads_3_months");
        PRODUCT_IDS.add("instagram_new_remove_ads_6_months");
        PRODUCT_IDS.add("instagram_new_remove_ads_yearly");
        PRODUCT_IDS.add("instagram_new_premium_monthly");
        PRODUCT_IDS.add("instagram_new_premium_3_months");
        PRODUCT_IDS.add("instagram_new_premium_6_months");
        PRODUCT_IDS.add("instagram_new_premium_yearly");
        PRODUCT_IDS.add("instagram_remove_ads_monthly");
        PRODUCT_IDS.add("instagram_remove_ads_3_months");
        PRODUCT_IDS.add("instagram_remove_ads_6_months");
        PRODUCT_IDS.add("instagram_remove_ads_yearly");
        PRODUCT_IDS.add("instagram_premium_monthly");
        PRODUCT_IDS.add("instagram_premium_3_months");
        PRODUCT_IDS.add("instagram_premium_6_months");
        PRODUCT_IDS.add("instagram_premium_yearly");
        PRODUCT_IDS.add("instagram_premium_all_monthly");
        PRODUCT_IDS.add("instagram_premium_all_3_months");
        PRODUCT_IDS.add("instagram_premium_all_6_months");
        PRODUCT_IDS.add("instagram_premium_all_yearly");
        PRODUCT_IDS.add("instagram_usereng_monthly");
        PRODUCT_IDS.add("instagram_usereng_3_months");
        PRODUCT_IDS.add("instagram_usereng_6_months");
        PRODUCT_IDS.add("instagram_usereng_yearly");
        PRODUCT_IDS.add("instagram_crowding_monthly");
        PRODUCT_IDS.add("instagram_crowding_3_months");
        PRODUCT_IDS.add("instagram_crowding_6_months");
        PRODUCT_IDS.add("instagram_crowding_yearly");
        PRODUCT_IDS.add("instagram_crowding_2_monthly");
        PRODUCT_IDS.add("instagram_crowding_2_3_months");
        PRODUCT_IDS.add("instagram_crowding_2_6_months");
        PRODUCT_IDS.add("instagram_crowding_2_yearly");
        PRODUCT_IDS.add("instagram_crowding_3_monthly");
        PRODUCT_IDS.add("instagram_crowding_3_3_months");
        PRODUCT_IDS.add("instagram_crowding_3_6_months");
        PRODUCT_IDS.add("instagram_crowding_3_yearly");
        PRODUCT_IDS.add("instagram_awareness_1_monthly");
        PRODUCT_IDS.add("instagram_awareness_1_3_months");
        PRODUCT_IDS.add("instagram_awareness_1_6_months");
        PRODUCT_IDS.add("instagram_awareness_1_yearly");
        PRODUCT_IDS.add("instagram_awareness_2_monthly");
        PRODUCT_IDS.add("instagram_awareness_2_3_months");
        PRODUCT_IDS.add("instagram_awareness_2_6_months");
        PRODUCT_IDS.add("instagram_awareness_2_yearly");
        PRODUCT_IDS.add("instagram_gender_monthly");
        PRODUCT_IDS.add("instagram_gender_3_months");
        PRODUCT_IDS.add("instagram_gender_6_months");
        PRODUCT_IDS.add("instagram_gender_yearly");
        PRODUCT_IDS.add("instagram_gender_new_monthly");
        PRODUCT_IDS.add("instagram_gender_new2_3_months");
        PRODUCT_IDS.add("instagram_gender_new2_6_months");
        PRODUCT_IDS.add("instagram_gender_new2_yearly");
        PRODUCT_IDS.add("instagram_unfollow_monthly");
        PRODUCT_IDS.add("instagram_unfollow_3_months");
        PRODUCT_IDS.add("instagram_unfollow_6_months");
        PRODUCT_IDS.add("instagram_unfollow_yearly");
        PRODUCT_IDS.add("instagram_followings_filter_monthly");
        PRODUCT_IDS.add("instagram_followings_filter_3_months");
        PRODUCT_IDS.add("instagram_followings_filter_6_months");
        PRODUCT_IDS.add("instagram_followings_filter_yearly");
    }

    public static List<String> getProductList(Context context, String packKey) {
        return null;
    }

    /**
     * The seven account kinds FollowFragment.isAccountLimited() joins to open its followings and
     * followers range filter and its private/public switches; an account with none of them gets the
     * followings filter pack offered. Each kind is one of the packs whose screens are follow
     * screens (FollowFragment): premium opens every feature, the followings filter pack opens just
     * these filters, and each follow pack (location, hashtag, likers and commenters, gender, auto
     * like and comment) opens them on its screens.
     */
    public static boolean isFreeAccount(UserDatabase userDatabase) {
        // Reads flag P5, the same check as hasPremium.
        return hasPremium(userDatabase);
    }

    public static boolean isTrialAccount(UserDatabase userDatabase) {
        // Reads flag P6, the same check as hasGender.
        return hasGender(userDatabase);
    }

    public static boolean isBasicAccount(UserDatabase userDatabase) {
        // Reads flag P11, the same check as hasFollowingsFilter.
        return hasFollowingsFilter(userDatabase);
    }

    public static boolean isExpiredAccount(UserDatabase userDatabase) {
        // Reads flag P4, the same check as hasAwareness2 and hasLikePack.
        return hasAwareness2(userDatabase);
    }

    public static boolean isStarterAccount(UserDatabase userDatabase) {
        // Reads flag P2, the same check as hasCrowding.
        return hasCrowding(userDatabase);
    }

    public static boolean isLiteAccount(UserDatabase userDatabase) {
        // Reads flag P7, the same check as hasCrowding2.
        return hasCrowding2(userDatabase);
    }

    public static boolean isDemoAccount(UserDatabase userDatabase) {
        // Reads flag P8, the same check as hasCrowding3.
        return hasCrowding3(userDatabase);
    }

    /**
     * The pack of the automatic follow-back, new-follower message and auto-unfollow jobs
     * (awareness_1); the settings switches offer it with showAwareness("awareness_1").
     */
    public static boolean hasFollowUnfollowPack(UserDatabase userDatabase) {
        return hasAwareness1(userDatabase);
    }

    /**
     * The pack of the automatic like and comment jobs (awareness_2); the settings switch offers it
     * with showAwareness("awareness_2").
     */
    public static boolean hasLikePack(UserDatabase userDatabase) {
        return hasAwareness2(userDatabase);
    }

    public static boolean hasAwareness1(UserDatabase userDatabase) {
        // getFlagKey maps every awareness_1 product id to this same key, P3.
        return isFlagSet(userDatabase, "P3");
    }

    public static boolean hasAwareness2(UserDatabase userDatabase) {
        return isFlagSet(userDatabase, "P4");
    }

    /**
     * Gives a pack's monthly id, the same result as getProductId(packKey, 0) for any key. "gender"
     * is not tested by name; like any unknown key it lands in the default. A null key throws
     * NullPointerException.
     */
    public static String getDefaultProductId(String packKey) {
        if (packKey.equals("remove_ads")) {
            return "instagram_new_remove_ads_monthly";
        } else if (packKey.equals("premium")) {
            return "instagram_premium_all_monthly";
        } else if (packKey.equals("usereng")) {
            return "instagram_usereng_monthly";
        } else if (packKey.equals("crowding")) {
            return "instagram_crowding_monthly";
        } else if (packKey.equals("crowding_2")) {
            return "instagram_crowding_2_monthly";
        } else if (packKey.equals("crowding_3")) {
            return "instagram_crowding_3_monthly";
        } else if (packKey.equals("unfollow")) {
            return "instagram_unfollow_monthly";
        } else if (packKey.equals("awareness_1")) {
            return "instagram_awareness_1_monthly";
        } else if (packKey.equals("awareness_2")) {
            return "instagram_awareness_2_monthly";
        } else if (packKey.equals("followings_filter")) {
            return "instagram_followings_filter_monthly";
        } else {
            return "instagram_gender_new_monthly";
        }
    }

    /**
     * The constant is on the left of equals, so a null or unknown key returns the remove-ads
     * description, while "gender" is matched by name; this is the opposite default to
     * getDefaultProductId.
     */
    public static int getPackDescriptionRes(String packKey) {
        if ("premium".equals(packKey)) {
            return R.string.premiumContentDescription;
        } else if ("usereng".equals(packKey)) {
            return R.string.userEngagementsPackDescription;
        } else if ("crowding".equals(packKey)) {
            return R.string.crowdingContentDescription;
        } else if ("crowding_2".equals(packKey)) {
            return R.string.crowding2ContentDescription;
        } else if ("crowding_3".equals(packKey)) {
            return R.string.crowding3ContentDescription;
        } else if ("unfollow".equals(packKey)) {
            return R.string.bulkUnfollowContentDescription;
        } else if ("awareness_1".equals(packKey)) {
            return R.string.awareness1ContentDescription;
        } else if ("awareness_2".equals(packKey)) {
            return R.string.awareness2ContentDescription;
        } else if ("gender".equals(packKey)) {
            return R.string.genderizeContentDescription;
        } else if ("followings_filter".equals(packKey)) {
            return R.string.followingsFilterContentDescription;
        } else {
            return R.string.removeAdsContentDescription;
        }
    }

    public static boolean hasCrowding(UserDatabase userDatabase) {
        // Flag keys per pack: usereng P1, crowding P2, awareness_1 P3, awareness_2 P4, premium P5,
        // gender P6, crowding_2 P7, crowding_3 P8, unfollow P9, remove_ads P10, followings_filter
        // P11. getFlagKey returns these same keys for the matching product ids.
        return isFlagSet(userDatabase, "P2");
    }

    public static boolean hasFollowingsFilter(UserDatabase userDatabase) {
        return isFlagSet(userDatabase, "P11");
    }

    public static boolean hasGender(UserDatabase userDatabase) {
        return isFlagSet(userDatabase, "P6");
    }

    public static boolean hasPremium(UserDatabase userDatabase) {
        return isFlagSet(userDatabase, "P5");
    }

    public static boolean hasRemoveAds(UserDatabase userDatabase) {
        // P10 is not among the flags hasAnyPack checks.
        return isFlagSet(userDatabase, "P10");
    }

    public static boolean hasUnfollow(UserDatabase userDatabase) {
        return isFlagSet(userDatabase, "P9");
    }

    public static boolean hasUserEngagement(UserDatabase userDatabase) {
        return isFlagSet(userDatabase, "P1");
    }

    /**
     * Period 0 is monthly, 1 is three months, 2 is six months, and every other value, negatives
     * included, is yearly. Example: ("crowding_2", 1) returns "instagram_crowding_2_3_months". An
     * unknown pack name yields the gender ids, whose monthly id is in the "gender_new" family and
     * whose longer ids are in "gender_new2".
     */
    public static String getProductId(String pack, int period) {
        if (pack.equals("remove_ads")) {
            if (period == 0) {
                return "instagram_new_remove_ads_monthly";
            } else if (period == 1) {
                return "instagram_new_remove_ads_3_months";
            } else if (period == 2) {
                return "instagram_new_remove_ads_6_months";
            } else {
                return "instagram_new_remove_ads_yearly";
            }
        } else if (pack.equals("premium")) {
            if (period == 0) {
                return "instagram_premium_all_monthly";
            } else if (period == 1) {
                return "instagram_premium_all_3_months";
            } else if (period == 2) {
                return "instagram_premium_all_6_months";
            } else {
                return "instagram_premium_all_yearly";
            }
        } else if (pack.equals("usereng")) {
            if (period == 0) {
                return "instagram_usereng_monthly";
            } else if (period == 1) {
                return "instagram_usereng_3_months";
            } else if (period == 2) {
                return "instagram_usereng_6_months";
            } else {
                return "instagram_usereng_yearly";
            }
        } else if (pack.equals("crowding")) {
            if (period == 0) {
                return "instagram_crowding_monthly";
            } else if (period == 1) {
                return "instagram_crowding_3_months";
            } else if (period == 2) {
                return "instagram_crowding_6_months";
            } else {
                return "instagram_crowding_yearly";
            }
        } else if (pack.equals("crowding_2")) {
            if (period == 0) {
                return "instagram_crowding_2_monthly";
            } else if (period == 1) {
                return "instagram_crowding_2_3_months";
            } else if (period == 2) {
                return "instagram_crowding_2_6_months";
            } else {
                return "instagram_crowding_2_yearly";
            }
        } else if (pack.equals("crowding_3")) {
            if (period == 0) {
                return "instagram_crowding_3_monthly";
            } else if (period == 1) {
                return "instagram_crowding_3_3_months";
            } else if (period == 2) {
                return "instagram_crowding_3_6_months";
            } else {
                return "instagram_crowding_3_yearly";
            }
        } else if (pack.equals("unfollow")) {
            if (period == 0) {
                return "instagram_unfollow_monthly";
            } else if (period == 1) {
                return "instagram_unfollow_3_months";
            } else if (period == 2) {
                return "instagram_unfollow_6_months";
            } else {
                return "instagram_unfollow_yearly";
            }
        } else if (pack.equals("awareness_1")) {
            if (period == 0) {
                return "instagram_awareness_1_monthly";
            } else if (period == 1) {
                return "instagram_awareness_1_3_months";
            } else if (period == 2) {
                return "instagram_awareness_1_6_months";
            } else {
                return "instagram_awareness_1_yearly";
            }
        } else if (pack.equals("awareness_2")) {
            if (period == 0) {
                return "instagram_awareness_2_monthly";
            } else if (period == 1) {
                return "instagram_awareness_2_3_months";
            } else if (period == 2) {
                return "instagram_awareness_2_6_months";
            } else {
                return "instagram_awareness_2_yearly";
            }
        } else if (pack.equals("followings_filter")) {
            if (period == 0) {
                return "instagram_followings_filter_monthly";
            } else if (period == 1) {
                return "instagram_followings_filter_3_months";
            } else if (period == 2) {
                return "instagram_followings_filter_6_months";
            } else {
                return "instagram_followings_filter_yearly";
            }
        } else {
            if (period == 0) {
                return "instagram_gender_new_monthly";
            } else if (period == 1) {
                return "instagram_gender_new2_3_months";
            } else if (period == 2) {
                return "instagram_gender_new2_6_months";
            } else {
                return "instagram_gender_new2_yearly";
            }
        }
    }

    /**
     * Titles are compared to the current locale's resource strings by exact equality, so a title
     * from another locale or with extra spaces falls through to "gender"; the checks run in the
     * same order as in getProductPrefixFromTitle.
     */
    public static String getPackKeyFromTitle(Context context, String title) {
        if (title.equals(context.getString(R.string.premiumAllPack))) {
            return "premium";
        } else if (title.equals(context.getString(R.string.removeAdsPack))) {
            return "remove_ads";
        } else if (title.equals(context.getString(R.string.userEngagementsPack))) {
            return "usereng";
        } else if (title.equals(context.getString(R.string.crowdingPack))) {
            return "crowding";
        } else if (title.equals(context.getString(R.string.crowdingPack2))) {
            return "crowding_2";
        } else if (title.equals(context.getString(R.string.crowdingPack3))) {
            return "crowding_3";
        } else if (title.equals(context.getString(R.string.bulkUnfollowPack))) {
            return "unfollow";
        } else if (title.equals(context.getString(R.string.awareness1Pack))) {
            return "awareness_1";
        } else if (title.equals(context.getString(R.string.awareness2Pack))) {
            return "awareness_2";
        } else if (title.equals(context.getString(R.string.followingsFilterPack))) {
            return "followings_filter";
        } else {
            return "gender";
        }
    }

    /**
     * For each title this gives the same prefix that getProductPrefix gives for the pack key that
     * getPackKeyFromTitle returns.
     */
    public static String getProductPrefixFromTitle(Context context, String title) {
        if (title.equals(context.getString(R.string.premiumAllPack))) {
            return "instagram_premium_all";
        } else if (title.equals(context.getString(R.string.removeAdsPack))) {
            return "instagram_new_remove_ads";
        } else if (title.equals(context.getString(R.string.userEngagementsPack))) {
            return "instagram_usereng";
        } else if (title.equals(context.getString(R.string.crowdingPack))) {
            return "instagram_crowding";
        } else if (title.equals(context.getString(R.string.crowdingPack2))) {
            return "instagram_crowding_2";
        } else if (title.equals(context.getString(R.string.crowdingPack3))) {
            return "instagram_crowding_3";
        } else if (title.equals(context.getString(R.string.bulkUnfollowPack))) {
            return "instagram_unfollow";
        } else if (title.equals(context.getString(R.string.awareness1Pack))) {
            return "instagram_awareness_1";
        } else if (title.equals(context.getString(R.string.awareness2Pack))) {
            return "instagram_awareness_2";
        } else if (title.equals(context.getString(R.string.followingsFilterPack))) {
            return "instagram_followings_filter";
        } else {
            return "instagram_gender_new2";
        }
    }

    /**
     * Only the ending counts: "..._crowding_3_6_months" ends in "6_months" and gives 180, and
     * "..._crowding_3_monthly" gives 30. Any id with none of the three endings, whether yearly or
     * not, gives 365.
     */
    public static int getPackDurationDays(String productId) {
        if (productId.endsWith("monthly")) {
            return 30;
        }
        if (productId.endsWith("3_months")) {
            return 90;
        }
        if (productId.endsWith("6_months")) {
            return 180;
        }
        return 365;
    }

    /**
     * Exact match against PRODUCT_IDS, so case and whitespace must agree.
     */
    public static boolean isKnownProduct(String productId) {
        return PRODUCT_IDS.contains(productId);
    }

    public static boolean hasCrowding2(UserDatabase userDatabase) {
        return isFlagSet(userDatabase, "P7");
    }

    public static boolean hasCrowding3(UserDatabase userDatabase) {
        return isFlagSet(userDatabase, "P8");
    }

    /**
     * The first match wins, so order matters. "premium" is tested first and catches every premium
     * family, including "instagram_new_premium_*". "instagram_crowding_3_months" is the plain
     * crowding pack's three-month id but contains "crowding_3", so it is tested earlier to return
     * P2; "instagram_crowding_3_3_months" does not contain it and gets P8. Ids matching nothing
     * return P6.
     */
    public static String getFlagKey(String productId) {
        if (productId.contains("premium")) {
            return "P5";
        } else if (productId.contains("usereng")) {
            return "P1";
        } else if (productId.contains("unfollow")) {
            return "P9";
        } else if (productId.contains("instagram_crowding_3_months")) {
            return "P2";
        } else if (productId.contains("crowding_3")) {
            return "P8";
        } else if (productId.contains("crowding_2")) {
            return "P7";
        } else if (productId.contains("crowding")) {
            return "P2";
        } else if (productId.contains("awareness_1")) {
            return "P3";
        } else if (productId.contains("awareness_2")) {
            return "P4";
        } else if (productId.contains("remove_ads")) {
            return "P10";
        } else if (productId.contains("followings_filter")) {
            return "P11";
        } else {
            return "P6";
        }
    }

    /**
     * Matched by substring, so crowding_3 and crowding_2 must stay ahead of crowding, and, as in
     * getFlagKey, "instagram_crowding_3_months" (the plain crowding pack) ahead of crowding_3.
     */
    public static String getSubscriptionEndDateKey(String productId) {
        if (productId.contains("premium")) {
            return "ALLINONE_SUBSCRIPTION_END_DATE";
        } else if (productId.contains("usereng")) {
            return "USER_ENG_SUBSCRIPTION_END_DATE";
        } else if (productId.contains("instagram_crowding_3_months")) {
            return "CROWDING1_SUBSCRIPTION_END_DATE";
        } else if (productId.contains("remove_ads")) {
            return "REMOVE_ADS_SUBSCRIPTION_END_DATE";
        } else if (productId.contains("crowding_3")) {
            return "CROWDING3_SUBSCRIPTION_END_DATE";
        } else if (productId.contains("crowding_2")) {
            return "CROWDING2_SUBSCRIPTION_END_DATE";
        } else if (productId.contains("crowding")) {
            return "CROWDING1_SUBSCRIPTION_END_DATE";
        } else if (productId.contains("awareness_1")) {
            return "AWARENESS1_SUBSCRIPTION_END_DATE";
        } else if (productId.contains("awareness_2")) {
            return "AWARENESS2_SUBSCRIPTION_END_DATE";
        } else if (productId.contains("unfollow")) {
            return "BULK_UNFOLLOW_SUBSCRIPTION_END_DATE";
        } else if (productId.contains("followings_filter")) {
            return "FOLLOWINGS_FILTER_SUBSCRIPTION_END_DATE";
        } else {
            // Gender ids and any unmatched id share this end-date key.
            return "GENDER_SUBSCRIPTION_END_DATE";
        }
    }

    /**
     * For every key, this prefix plus "_3_months", "_6_months" or "_yearly" is the id getProductId
     * returns for periods 1 to 3.
     */
    public static String getProductPrefix(String packKey) {
        if (packKey.equals("premium")) {
            return "instagram_premium_all";
        } else if (packKey.equals("remove_ads")) {
            return "instagram_new_remove_ads";
        } else if (packKey.equals("usereng")) {
            return "instagram_usereng";
        } else if (packKey.equals("crowding")) {
            return "instagram_crowding";
        } else if (packKey.equals("crowding_2")) {
            return "instagram_crowding_2";
        } else if (packKey.equals("crowding_3")) {
            return "instagram_crowding_3";
        } else if (packKey.equals("unfollow")) {
            return "instagram_unfollow";
        } else if (packKey.equals("awareness_1")) {
            return "instagram_awareness_1";
        } else if (packKey.equals("awareness_2")) {
            return "instagram_awareness_2";
        } else if (packKey.equals("followings_filter")) {
            return "instagram_followings_filter";
        } else {
            return "instagram_gender_new2";
        }
    }

    /**
     * A missing value counts as not owned. Boolean.valueOf accepts "true" in any case and treats
     * every other string, such as "1" or "yes", as false.
     */
    private static boolean isFlagSet(UserDatabase userDatabase, String key) {
        String value = userDatabase.getUserValue(key);
        if (value == null) {
            return false;
        }
        return Boolean.valueOf(value).booleanValue();
    }

    public static boolean hasAnyPack(UserDatabase userDatabase) {
        // Stops at the first owned pack. Remove-ads is left out, so an account holding only that
        // pack reports false.
        return hasPremium(userDatabase) || hasCrowding3(userDatabase)
                || hasCrowding(userDatabase) || hasCrowding2(userDatabase)
                || hasUserEngagement(userDatabase) || hasAwareness1(userDatabase)
                || hasAwareness2(userDatabase) || hasGender(userDatabase)
                || hasUnfollow(userDatabase) || hasFollowingsFilter(userDatabase);
    }

    public static void purchase(String productId, PurchaseInfo purchaseInfo, UserDatabase userDatabase, Activity activity) {
        // Each of these starts its own thread and returns at once; nothing here reports when the
        // task finishes or whether it succeeded.
        new Thread(new SubscribeUsersTask(purchaseInfo, productId, userDatabase, activity)).start();
    }

    public static void restorePurchases(Activity activity) {
        new Thread(new UpdateUserDetailsTask(activity)).start();
    }

    public static void syncProduct(Context context, String productId) {
        new Thread(new DeleteUserTask(productId, context)).start();
    }

    public static void refreshSubscriptions(Context context) {
        new Thread(new ExpiredSubscriptionTask(context)).start();
    }
}
