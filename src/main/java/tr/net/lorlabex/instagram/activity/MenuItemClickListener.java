/*
 * Routes drawer item clicks by the item's displayed name. The name is compared with localized
 * string resources in a fixed order, and the first match calls one activity method, such as
 * opening a screen or starting a purchase. After any Nameable click, the drawer selection is reset
 * to the activity's selectedItemId. Because matching uses displayed text, renaming a string
 * resource or giving two items the same text changes which branch runs.
 */
package tr.net.lorlabex.instagram.activity;

import android.view.View;

import app.util.DateUtils;

import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.Nameable;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import tr.net.lorlabex.instagram.R;

class MenuItemClickListener implements Drawer.OnDrawerItemClickListener {
    final MaterialActivity activity;

    MenuItemClickListener(MaterialActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemClick(View view, int position, IDrawerItem menuItem) {
        // Only Nameable items carry a name; any other item is ignored and still returns false.
        if(menuItem instanceof Nameable) {
            // getText resolves both plain-string names and resource names against the activity, so
            // both kinds compare as text.
            String menuItemName = ((Nameable) menuItem).getName().getText(this.activity);
            // Each branch calls exactly one activity method. A name that matches nothing calls
            // nothing here, but the selection is still reset below.
            if (menuItemName.equals(activity.getString(R.string.disconnect))) {
                activity.disconnect();
            } else if (menuItemName.equals(activity.getString(R.string.photoGroupName))) {
                activity.showPhotos();
            } else if (activity.currentUser.getUsername() != null && menuItemName.contains(activity.currentUser.getUsername())) {
                activity.showProfile();
            } else if (menuItemName.equals(activity.getString(R.string.userEngagements))) {
                activity.showUserEngagements();
            } else if (menuItemName.equals(activity.getString(R.string.notActiveUsers))) {
                activity.showNotActiveUsers();
            } else if (menuItemName.equals(activity.getString(R.string.premiumAll))) {
                // Purchases product key "premium" directly, without going through the pack list or
                // the confirmation dialog that ClearMessageDialogListener answers.
                activity.purchase("premium");
            } else if (menuItemName.equals(activity.getString(R.string.purchasePack))) {
                // Opens the pack list, where ItemSelectionListener sets selectedPackKey.
                activity.showPurchasePacks();
            } else if (menuItemName.equals(activity.getString(R.string.removeAds))) {
                // Same direct purchase path, with key "remove_ads".
                activity.purchase("remove_ads");
            } else if (menuItemName.equals(activity.getString(R.string.followByGender))) {
                activity.showFollowByGender();
            } else if (menuItemName.equals(activity.getString(R.string.followByGenderInHashtag))) {
                activity.showFollowByGenderInHashtag();
            } else if (menuItemName.equals(activity.getString(R.string.followUserFollowers))) {
                activity.showFollowUserFollowers();
            } else if (menuItemName.equals(activity.getString(R.string.followUserFollowings))) {
                activity.showFollowUserFollowings();
            } else if (menuItemName.equals(activity.getString(R.string.closedAccountTitle))) {
                activity.showClosedAccounts();
            } else if (menuItemName.equals(activity.getString(R.string.findOnInstagramTitle))) {
                activity.showFindOnInstagram();
            } else if (menuItemName.equals(activity.getString(R.string.storyAnalysis))) {
                activity.showStoryAnalysis();
            } else if (menuItemName.equals(activity.getString(R.string.storyEngagements))) {
                activity.showStoryEngagements();
            } else if (menuItemName.equals(activity.getString(R.string.autoWatchStory))) {
                activity.showAutoWatchStory();
            } else if (menuItemName.equals(activity.getString(R.string.followUsersInSearchResult))) {
                activity.showFollowUsersInSearchResult();
            } else if (menuItemName.equals(activity.getString(R.string.followUsersInLocation))) {
                activity.showFollowUsersInLocation();
            } else if (menuItemName.equals(activity.getString(R.string.followLocationLikers))) {
                activity.showFollowLocationLikers();
            } else if (menuItemName.equals(activity.getString(R.string.followUsersInHashTag))) {
                activity.showFollowUsersInHashtag();
            } else if (menuItemName.equals(activity.getString(R.string.followHashTagLikers))) {
                activity.showFollowHashtagLikers();
            } else if (menuItemName.equals(activity.getString(R.string.followPostsLikers))) {
                activity.showFollowPostsLikers();
            } else if (menuItemName.equals(activity.getString(R.string.followPostsCommenters))) {
                activity.showFollowPostsCommenters();
            } else if (menuItemName.equals(activity.getString(R.string.followLocationCommenters))) {
                activity.showFollowLocationCommenters();
            } else if (menuItemName.equals(activity.getString(R.string.followHashTagCommenters))) {
                activity.showFollowHashtagCommenters();
            } else if (menuItemName.equals(activity.getString(R.string.waitingToBeSendMessages))) {
                activity.showWaitingMessages();
            }  else if (menuItemName.equals(activity.getString(R.string.autoLikeAndComments))) {
                activity.showAutoLikeAndComments();
            }  else if (menuItemName.equals(activity.getString(R.string.autoLikeAndCommentsByLocation))) {
                activity.showAutoLikeAndCommentsByLocation();
            } else if (menuItemName.equals(activity.getString(R.string.toBeLikedCommentedList))) {
                activity.showToBeLikedCommentedList();
            } else if (menuItemName.equals(activity.getString(R.string.settings))) {
                activity.showSettings();
            } else if (menuItemName.equals(activity.getString(R.string.backupRestore))) {
                activity.showBackupRestore();
            } else if (menuItemName.equals(activity.getString(R.string.howTo))) {
                // Same action as HowToClickListener.
                activity.showHowTo();
            } else if (menuItemName.equals(activity.getString(R.string.statistics))) {
                activity.showStatistics();
            } else if (menuItemName.equals(activity.getString(R.string.tryTwitterApp))) {
                // The package to open is read from Firebase Remote Config key twitter_app_name at
                // click time, so it follows whatever value is active for that key at that moment.
                String twitterAppName = FirebaseRemoteConfig.getInstance().getString("twitter_app_name");
                DateUtils.openApp(activity, twitterAppName);
            } else if (menuItemName.equals(activity.getString(R.string.tryStrangerApp))) {
                // Same approach, keyed by new_app_package_name.
                String newStrangerAppName = FirebaseRemoteConfig.getInstance().getString("new_app_package_name");
                DateUtils.openApp(activity, newStrangerAppName);
            } else if (menuItemName.equals(activity.getString(R.string.youBlockedTitle))) {
                activity.showYouBlocked();
            } else if (menuItemName.equals(activity.getString(R.string.whiteListTitle))) {
                activity.showWhiteList();
            } else if (menuItemName.equals(activity.getString(R.string.blackListTitle))) {
                activity.showBlackList();
            } else if (menuItemName.equals(activity.getString(R.string.autoUnfollowedsTitle))) {
                activity.showAutoUnfollowed();
            } else if (menuItemName.equals(activity.getString(R.string.waitingToBeUnfollowedTitle))) {
                activity.showWaitingToBeUnfollowed();
            } else if (menuItemName.equals(activity.getString(R.string.waitingToBeFollowedTitle))) {
                activity.showWaitingToBeFollowed();
            } else if (menuItemName.equals(activity.getString(R.string.waitingToBeBlockedTitle))) {
                activity.showWaitingToBeBlocked();
            } else if (menuItemName.equals(activity.getString(R.string.waitingToBeUnblockedTitle))) {
                activity.showWaitingToBeUnblocked();
            } else if (menuItemName.equals(activity.getString(R.string.unansweredFollowRequestsTitle))) {
                activity.showUnansweredFollowRequests();
            } else if (menuItemName.equals(activity.getString(R.string.rejectedFollowRequestsTitle))) {
                activity.showRejectedFollowRequests();
            }
            // Runs after every click on a Nameable item, matched or not, with the activity's stored
            // selectedItemId rather than the clicked position.
            activity.drawer.setSelection(activity.selectedItemId, false);
        }
        // Returns false for every item, Nameable or not, so the drawer library carries on with its
        // own handling of the click.
        return false;
    }
}
