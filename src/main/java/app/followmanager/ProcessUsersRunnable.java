/*
 * Applies one action to every selected user in the owner's list and records the outcome. It shows
 * a result dialog that cannot be cancelled, walks the selected keys from last to first, and
 * validates each user through the owner. Local list actions only change membership in memory;
 * every other action calls the remote API. Outcomes gather into per-list batches that are written
 * to the database once after the loop, and each handled user becomes one ActionWarning row.
 * Finally the dialog becomes cancelable, the owner posts a progress update, and
 * ShowResultsRunnable fills or dismisses the dialog on the UI thread.
 */
package app.followmanager;

import app.automation.ui.UserActionResultDialog;
import app.error.NetworkException;
import app.error.RequestException;
import app.model.ActionWarning;
import app.util.ApiClient;
import app.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import tr.net.lorlabex.instagram.R;
import tr.net.lorlabex.instagram.entitygson.User;

class ProcessUsersRunnable implements Runnable {
    final BulkUnfollowService owner;
    final String key;
    final String action;
    final int operationId;

    ProcessUsersRunnable(BulkUnfollowService owner, String action, String key, int operationId) {
        this.owner = owner;
        this.action = action;
        this.key = key;
        this.operationId = operationId;
    }

    /**
     * Every user is handled in turn on the calling thread; only row refreshes and the final
     * display are posted to the UI thread.
     */
    @Override
    public void run() {
        // The dialog cannot be cancelled until all users are handled and the database writes
        // finish.
        UserActionResultDialog userActionResultDialog = new UserActionResultDialog();
        userActionResultDialog.setCancelable(false);
        userActionResultDialog.show(owner.activity.getFragmentManager(), "USER_ACTION_RESULT_FRAGMENT");
        boolean followAction;
        List<Integer> selectedKeys = owner.listState.getSelectedKeys();
        List<String> pkList = new ArrayList<>();
        ArrayList<ActionWarning> actionWarnings = new ArrayList<>();
        int i;
        List<String> whiteListAdd = new ArrayList<>();
        List<String> blackListAdd = new ArrayList<>();
        List<User> blackListAddUsers = new ArrayList<>();
        List<String> toBeLikedListAdd = new ArrayList<>();
        List<String> waitingListAdd = new ArrayList<>();
        List<String> whiteListRemove = new ArrayList<>();
        List<String> blackListRemove = new ArrayList<>();
        List<String> toBeLikedListRemove = new ArrayList<>();
        List<User> toBeFollowedListRemove = new ArrayList<>();
        ArrayList<User> successUsers = new ArrayList<>();
        ArrayList<String> successPks = new ArrayList<>();
        List<String> unansweredPks = new ArrayList<>();
        List<User> unansweredUsers = new ArrayList<>();
        List<String> rejectedPks = new ArrayList<>();
        List<String> storyWatchAdd = new ArrayList<>();
        List<String> storyWatchRemove = new ArrayList<>();
        List<String> toBeSentMessageListAdd = new ArrayList<>();
        List<String> toBeSentMessageListRemove = new ArrayList<>();
        Integer intSelection;
        boolean hasResults = false;
        boolean tempBlocked = false;
        boolean actionBlocked = false;
        ActionWarning actionWarning;
        boolean hasModifications = false;
        // When true, RefreshRunnable removes a processed row from the list instead of only
        // toggling its selection.
        followAction = owner.selectable && owner.isInstantAction(action);
        List<User> processedUsers = new ArrayList<>();
        int result;
        // Keys are handled from last to first; for example, a selection of [3, 7, 9] is handled in
        // the order 9, 7, 3.
        for (i = selectedKeys.size() - 1; i >= 0; i--) {
            intSelection = selectedKeys.get(i);
            User user = owner.listState.getUser(intSelection);
            actionWarning = null;
            // A key whose user equals one already handled adds nothing and shows no row, but it
            // still advances the progress bar.
            if (!processedUsers.contains(user)) {
                processedUsers.add(user);
                // A non-null warning from validateAction skips the action for this user, and that
                // warning becomes the user's row.
                actionWarning = owner.validateAction(key, user, action);

                if (actionWarning == null) {
                    boolean whiteListHit = action.equals("add-to-white-list");
                    boolean blackListHit = action.equals("add-to-black-list");
                    boolean unwhiteListHit = action.equals("remove-from-white-list");
                    boolean unblackListHit = action.equals("remove-from-black-list");
                    boolean waitingListHit = action.equals("remove-from-to-be-followed-list");
                    boolean toBeLikedAddHit = action.equals("add-to-to-be-liked-list");
                    boolean toBeLikedRemoveHit = action.equals("remove-from-to-be-liked-list");
                    boolean removeRejected = action.equals("remove-from-rejecteds");
                    boolean addStoryWatch = action.equals("add-to-auto-watch-list");
                    boolean removeStoryWatch = action.equals("remove-from-auto-watch-list");
                    boolean addToBeSentMessageList = action.equals("add-to-to-be-sent-message-list");
                    boolean removeToBeSentMessageList = action.equals("remove-from-to-be-sent-message-list");
                    // These twelve actions only change local list membership and never call the
                    // API; every other action goes to the remote request below.
                    boolean conditionGroup = whiteListHit || unwhiteListHit || waitingListHit || toBeLikedAddHit ||
                            toBeLikedRemoveHit || removeRejected || blackListHit || unblackListHit || addStoryWatch ||
                            removeStoryWatch || addToBeSentMessageList || removeToBeSentMessageList;

                    if (conditionGroup) {
                        // Each branch adds the pk to its batch for the database writes after the
                        // loop. The white and black list branches also set the flag on the
                        // in-memory User at once.
                        if (whiteListHit) {
                            whiteListAdd.add(user.getPk());
                            user.setInWhiteList(true);
                            result = R.string.addedToWhiteList;
                        } else if (unwhiteListHit) {
                            whiteListRemove.add(user.getPk());
                            user.setInWhiteList(false);
                            result = R.string.removedFromWhiteList;
                        } else if (blackListHit) {
                            blackListAdd.add(user.getPk());
                            blackListAddUsers.add(user);
                            user.setInBlackList(true);
                            result = R.string.addedToBlackList;
                        } else if (unblackListHit) {
                            blackListRemove.add(user.getPk());
                            user.setInBlackList(false);
                            result = R.string.removedFromBlackList;
                        } else if (waitingListHit) {
                            // Whole User objects are kept here because deleteBulkOperations
                            // receives users rather than pks.
                            toBeFollowedListRemove.add(user);
                            result = R.string.removedFromToBeFollowedList;
                        } else if (toBeLikedAddHit) {
                            toBeLikedListAdd.add(user.getPk());
                            result = R.string.addedToToBeLikedList;
                        } else if (removeRejected) {
                            rejectedPks.add(user.getPk());
                            result = R.string.removedFromRejectedList;
                        } else if (addStoryWatch) {
                            storyWatchAdd.add(user.getPk());
                            result = R.string.addedToAutoWatchStoryList;
                        } else if (removeStoryWatch) {
                            storyWatchRemove.add(user.getPk());
                            result = R.string.removedFromAutoWatchStoryList;
                        } else if (addToBeSentMessageList) {
                            toBeSentMessageListAdd.add(user.getPk());
                            result = R.string.addedToToBeSentMessageList;
                        } else if (removeToBeSentMessageList) {
                            toBeSentMessageListRemove.add(user.getPk());
                            result = R.string.removedFromToBeSentMessageList;
                        } else { // toBeLikedRemoveHit
                            toBeLikedListRemove.add(user.getPk());
                            result = R.string.removedFromToBeLikedList;
                        }

                        // Local actions always get a done icon; the icon's resource id is stored
                        // as a string.
                        actionWarning = new ActionWarning(user.getUsername(), owner.activity.getString(result),
                                Integer.toString(R.drawable.ic_done_black_24dp));
                        successUsers.add(user);
                        // Once set, hasModifications stays true for the rest of the loop, so every
                        // later RefreshRunnable in this batch also changes its row.
                        hasModifications = true;

                    } else { // Diger aksiyonlar
                        ApiClient apiClient = new ApiClient();
                        try {
                            // cancel-follow-request is sent as unfollow; every other action name
                            // is sent unchanged.
                            JSONObject response = apiClient.performUserAction(owner.activity, owner.currentUser, user.getPk(),
                                    action.equals("cancel-follow-request") ? "unfollow" : action);

                            boolean temporarilyBlocked = DateUtils.isTemporarilyBlocked(response);
                            boolean blockedOnAction = DateUtils.isActionBlocked(response);

                            // The checks run in a fixed order: relogin, temporary block, action
                            // block, then limit reached. Only a response that passes all four is
                            // read as a result.
                            if (DateUtils.isReloginRequired(response)) {
                                String message = owner.activity.getString(R.string.reloginRequired);
                                actionWarning = new ActionWarning(user.getUsername(), message, Integer.toString(R.drawable.ic_error_black_24dp));
                            } else if (temporarilyBlocked) {
                                actionWarning = new ActionWarning(user.getUsername(),
                                        owner.activity.getString(R.string.tooManyRequestTemporarilyBlocked),
                                        Integer.toString(R.drawable.ic_error_black_24dp));
                                // The block flags only reach postProgressUpdate after the loop;
                                // the loop itself goes on to the next user.
                                tempBlocked = true;
                            } else if (blockedOnAction) {
                                actionWarning = new ActionWarning(user.getUsername(),
                                        owner.activity.getString(R.string.tooManyRequestOccurredOnAction),
                                        Integer.toString(R.drawable.ic_error_black_24dp));
                                actionBlocked = true;
                            } else if (!DateUtils.isLimitReached(response)) {
                                // A null response that got this far is shown as a generic error
                                // row.
                                if (response != null) {
                                    result = owner.resolveResultMessage(response, action);
                                    // pkList is filled only through collectSuccessfulUser, and it
                                    // drives the you-blocked updates after the loop.
                                    owner.collectSuccessfulUser(pkList, user, result, action);
                                    int icon;
                                    if (result != R.string.errorOccurred) {
                                        // A sent follow request counts as unanswered. It gets a
                                        // warning icon, is kept for the unanswereds history and
                                        // waiting list cleanup, and does not set hasResults.
                                        if (result == R.string.youSuccessfullyFollowRequested) {
                                            icon = R.drawable.ic_warning_black_24dp;
                                            unansweredPks.add(user.getPk());
                                            unansweredUsers.add(user);
                                            hasModifications = true;
                                        } else {
                                            icon = R.drawable.ic_done_black_24dp;
                                            // hasResults is set by any successful remote action,
                                            // but only follow and unfollow add to the success
                                            // lists used by the database writes.
                                            hasResults = true;
                                            if (action.equals("follow") || action.equals("unfollow")) {
                                                successUsers.add(user);
                                                successPks.add(user.getPk());
                                                hasModifications = true;
                                            }
                                        }
                                    } else {
                                        icon = R.drawable.ic_error_black_24dp;
                                    }
                                    actionWarning = new ActionWarning(user.getUsername(),
                                            owner.activity.getString(result), Integer.toString(icon));
                                } else {
                                    actionWarning = new ActionWarning(user.getUsername(),
                                            owner.activity.getString(R.string.errorOccurred),
                                            Integer.toString(R.drawable.ic_error_black_24dp));
                                }
                            } else {
                                actionWarning = new ActionWarning(user.getUsername(),
                                        owner.activity.getString(R.string.maxLimitsOfAccountReached),
                                        Integer.toString(R.drawable.ic_error_black_24dp));
                            }
                        } catch (RequestException | NetworkException requestException) {
                            // A request or network failure becomes an error row, and the loop
                            // moves on to the next user.
                            actionWarning = new ActionWarning(user.getUsername(),
                                    owner.activity.getString(R.string.errorOccurred),
                                    Integer.toString(R.drawable.ic_error_black_24dp));
                        }
                    }
                    // This is posted once per validated user and captures hasModifications as it
                    // is at that moment.
                    owner.activity.runOnUiThread(new RefreshRunnable(this, hasModifications, intSelection, followAction));
                }
            }
            // The denominator is the full selection size and the numerator the number of selected
            // keys handled so far. E.g. 10 selected gives percentage(10, 10) after all 10 were handled.
            userActionResultDialog.setProgress(owner.percentage(selectedKeys.size() - i, selectedKeys.size()));
            if (actionWarning != null) {
                actionWarnings.add(actionWarning);
            }
        }
        // For list type 24, successful users are saved first, including those from local list
        // actions.
        if (owner.getListState().getListType() == 24) {
            if (successUsers.size() > 0) {
                owner.database.saveUsers(owner.currentUser.getPk(), successUsers);
            }
        }
        // successPks holds only remote follow and unfollow successes. Unfollow also takes those
        // pks off the unanswereds list.
        if (action.equals("follow")) {
            owner.database.followUsers(successPks, successUsers, owner.currentUser.getPk(), "FollowManagerUI_Follow");
        } else if (action.equals("unfollow")) {
            owner.database.unfollowUsers(successPks, owner.currentUser.getPk(), false, "FollowManagerUI_Unfollow");
            owner.database.updateUserLists(key, new ArrayList<>(), successPks, "unanswereds");
        }
        // A successful block adds the collected pks to you-blocked; a successful unblock or follow
        // removes them.
        if (pkList.size() > 0) {
            if (action.equals("block")) {
                owner.database.updateUserLists(key, pkList, new ArrayList<>(), "you-blocked");
            } else if (action.equals("unblock") || action.equals("follow")) {
                owner.database.updateUserLists(key, new ArrayList<>(), pkList, "you-blocked");
            }
        }
        // Adding users to the white list also takes them off waiting-to-be-unfollowed and black.
        // Removals from the white list touch only the white list.
        if (whiteListAdd.size() > 0 || whiteListRemove.size() > 0) {
            owner.database.updateUserLists(key, whiteListAdd, whiteListRemove, "white-list");
            owner.database.updateUserLists(key, new ArrayList<String>(), whiteListAdd, "waiting-to-be-unfollowed");
            owner.database.updateUserLists(key, new ArrayList<String>(), whiteListAdd, "black");
        }
        if (blackListAdd.size() > 0 || blackListRemove.size() > 0) {
            // Adding users to the black list also deletes their pending waiting-to-be-followed
            // operations and takes them off the white list.
            owner.database.updateUserLists(key, blackListAdd, blackListRemove, "black");
            owner.database.deleteBulkOperations(key, "waiting-to-be-followed", blackListAddUsers);
            owner.database.updateUserLists(key, new ArrayList<>(), blackListAdd, "white-list");
        }
        if (toBeFollowedListRemove.size() > 0) {
            owner.database.deleteBulkOperations(key, "waiting-to-be-followed", toBeFollowedListRemove);
        }
        if (toBeLikedListRemove.size() > 0 || toBeLikedListAdd.size() > 0) {
            owner.database.updateUserLists(key, toBeLikedListAdd, toBeLikedListRemove, "to-be-liked");
        }
        if (storyWatchRemove.size() > 0 || storyWatchAdd.size() > 0) {
            owner.database.updateUserLists(key, storyWatchAdd, storyWatchRemove, "auto-watch-story");
        }
        if (toBeSentMessageListRemove.size() > 0 || toBeSentMessageListAdd.size() > 0) {
            owner.database.updateUserLists(key, toBeSentMessageListAdd, toBeSentMessageListRemove, "message-to-followers");
        }
        // Unanswered follow requests are recorded in history, saved as users, and removed from
        // waiting-to-be-followed.
        if (unansweredPks.size() > 0) {
            owner.database.insertUserHistory(key, unansweredPks, "unanswereds", 1, "FollowManagerUI_Follow");
            owner.database.saveUsers(key, unansweredUsers);
            owner.database.deleteBulkOperations(key, "waiting-to-be-followed", unansweredUsers);
        }
        if (waitingListAdd.size() > 0) {
            owner.database.updateUserLists(key, waitingListAdd, new ArrayList<>(), "waiting-to-be-unfollowed");
        }
        // Rejected users are only removed here; nothing is added to rejecteds.
        if (rejectedPks.size() > 0) {
            owner.database.updateUserLists(key, new ArrayList<>(), rejectedPks, "rejecteds");
        }
        // The dialog becomes cancelable only after every database write above has run.
        userActionResultDialog.setCancelable(true);
        owner.postProgressUpdate(userActionResultDialog, hasResults, tempBlocked, actionBlocked, this.operationId);
        // Results are shown on the UI thread; an empty warning list closes the dialog instead.
        owner.activity.runOnUiThread(new ShowResultsRunnable(this, actionWarnings, userActionResultDialog));
    }
}
