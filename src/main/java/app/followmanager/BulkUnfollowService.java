/*
 * Backs a selectable, paged user list and the single-user and bulk actions run on it. The
 * constructor binds the RecyclerView to a LinearLayoutManager, hides or wires the bulk and sort
 * buttons, and adds a paging scroll listener. onActionSelected maps a menu label to an action key
 * and asks for confirmation; runAsync starts a ProcessUsersRunnable thread, which uses
 * validateAction, resolveResultMessage and collectSuccessfulUser per user. onBulkActionSelected
 * either opens a dialog carrying the list's query, filter and sort state or starts an all-users
 * thread after confirmation. Work on other threads reaches the UI through runOnUiThread.
 */
package app.followmanager;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.automation.ui.BulkFollowDialog;
import app.automation.ui.BulkOperationDialog;
import app.automation.ui.UserActionResultDialog;
import app.database.UserDatabase;
import app.error.ListLimitException;
import app.model.ActionWarning;
import app.model.PagingState;
import app.settings.ui.PagedUserListAdapter;
import app.util.ApiClient;
import app.util.DateUtils;
import app.util.SessionPrefs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tr.net.lorlabex.instagram.R;
import tr.net.lorlabex.instagram.activity.AdHelper;
import tr.net.lorlabex.instagram.activity.MaterialActivity;
import tr.net.lorlabex.instagram.entitygson.User;

public class BulkUnfollowService {

    /**
     * The RecyclerView found in the constructor's view; the scroll listener and onItemSelected
     * both read positions from it.
     */
    private RecyclerView recyclerView;

    /**
     * Shared with the scroll listener, which receives this same instance in
     * registerScrollListener.
     */
    private LinearLayoutManager layoutManager;

    /**
     * Singleton obtained for the activity; every check and queue update in this class goes through
     * it.
     */
    UserDatabase database;

    boolean selectable;

    /**
     * Used as the Context for dialogs and string lookups, as the fragment manager source, and as
     * the UI thread for posted runnables.
     */
    AdHelper activity;

    /**
     * Loaded once in the constructor from the session's current user id; processUserPage uses its
     * pk as the account key and passes it to the API calls.
     */
    User currentUser;

    /**
     * Set through setFilterType and read only when a bulk dialog is opened, as "key_filter_type".
     */
    private int filterType;

    /**
     * Set through setMutualsOnly and forwarded to the bulk dialog as "show_only_mutuals".
     */
    private boolean mutualsOnly;
    /**
     * Supplies the selection, list type, search query and sort order that the actions and dialogs
     * read.
     */
    PagedUserListAdapter listState;

    /**
     * Current session user id, captured once; the bulk dialog receives it as "user_id".
     */
    String userId;

    /**
     * The int parameter named recyclerView is a view id looked up inside view, not a RecyclerView.
     * The layout manager must be set before registerScrollListener, because the listener is built
     * with it.
     */
    public BulkUnfollowService(int recyclerView,
                               AdHelper paginationHelper,
                               View view,
                               boolean selectable,
                               boolean showBulkOperations,
                               PagedUserListAdapter userListState) {
        database = UserDatabase.getInstance(paginationHelper);
        listState = userListState;
        activity = paginationHelper;
        this.selectable = selectable;
        userId = SessionPrefs.getInstance(activity).getCurrentUserId();
        currentUser = database.getUserById(userId);
        // "this." is needed because the int parameter shadows the field here.
        this.recyclerView = view.findViewById(recyclerView);
        layoutManager = new LinearLayoutManager(activity);
        this.recyclerView.setLayoutManager(layoutManager);
        // The bulk button is only hidden here when showBulkOperations is false; no click listener
        // is attached in this class.
        Button btnBulkOperation = view.findViewById(R.id.btnUserListBulkOperation);
        if(!showBulkOperations) {
            btnBulkOperation.setVisibility(View.GONE);
        }
        Button btnUserListSort = view.findViewById(R.id.btnUserListSort);
        // The sort button gets a listener only for selectable lists; otherwise clicking it does
        // nothing here. The progress dialog has no title and cannot be cancelled, so it stays up
        // until the listener dismisses it.
        if(userListState.isSelectable()) {
            ProgressDialog mUserLoadProgress = new ProgressDialog(paginationHelper);
            mUserLoadProgress.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mUserLoadProgress.setCancelable(false);
            btnUserListSort.setOnClickListener(new ToggleArrowClickListener(this, mUserLoadProgress, userListState, btnUserListSort));
        }
        registerScrollListener();
    }

    /**
     * Returns a warning when the user is not pending in the "black" list, so there is nothing to
     * remove; null lets the removal go ahead. As in every check below, the icon is the drawable id
     * written as a decimal string.
     */
    private ActionWarning checkNotInBlackList(String accountId, User user) {
        boolean inList = !database.isActionPending(accountId, user.getPk(), "black");
        if (inList) {
            return new ActionWarning(user.getUsername(), activity.getString(R.string.youAlreadyNotInWBlackList), Integer.toString(R.drawable.ic_error_black_24dp));
        }
        return null;
    }

    /**
     * Same check as the black list one, against the "rejecteds" list, guarding removal from it.
     */
    private ActionWarning checkNotInRejected(String accountId, User user) {
        boolean inList = !database.isActionPending(accountId, user.getPk(), "rejecteds");
        if (inList) {
            return new ActionWarning(user.getUsername(), activity.getString(R.string.alreadyNotInRejectedList), Integer.toString(R.drawable.ic_error_black_24dp));
        }
        return null;
    }

    /**
     * Uses existsBulkOperation rather than isActionPending, checking for a queued
     * "waiting-to-be-followed" entry before removal.
     */
    private ActionWarning checkNotInToBeFollowed(String accountId, User user) {
        boolean inList = !database.existsBulkOperation(accountId, user.getPk(), "waiting-to-be-followed");
        if (inList) {
            return new ActionWarning(user.getUsername(), activity.getString(R.string.youAlreadyNotInToBeFollowedList), Integer.toString(R.drawable.ic_error_black_24dp));
        }
        return null;
    }

    /**
     * Serves as the fallback check in validateAction, so any unmatched action type, including
     * "remove-from-to-be-liked-list", lands here.
     */
    private ActionWarning checkNotInToBeLiked(String accountId, User user) {
        boolean inList = !database.isActionPending(accountId, user.getPk(), "to-be-liked");
        if (inList) {
            return new ActionWarning(user.getUsername(), activity.getString(R.string.youAlreadyNotInToBeLikedList), Integer.toString(R.drawable.ic_error_black_24dp));
        }
        return null;
    }

    /**
     * Guards removal from the to-be-sent-messages list, which is stored under the
     * "message-to-followers" key.
     */
    private ActionWarning checkNotInToBeSent(String accountId, User user) {
        boolean inList = !database.isActionPending(accountId, user.getPk(), "message-to-followers");
        if (inList) {
            return new ActionWarning(user.getUsername(), activity.getString(R.string.youAlreadyNotInAToBeSentMessagesList), Integer.toString(R.drawable.ic_error_black_24dp));
        }
        return null;
    }

    /**
     * Guards removal from the white list: a warning when the user has no pending "white-list"
     * entry.
     */
    private ActionWarning checkNotInWhiteList(String accountId, User user) {
        boolean inList = !database.isActionPending(accountId, user.getPk(), "white-list");
        if (inList) {
            return new ActionWarning(user.getUsername(), activity.getString(R.string.youAlreadyNotInWhiteList), Integer.toString(R.drawable.ic_error_black_24dp));
        }
        return null;
    }

    /**
     * Unlike the removal checks, this warns when the entry does exist: a user already pending in
     * "you-blocked" is not blocked again.
     */
    private ActionWarning checkNotBlocked(String accountId, User user) {
        boolean blocked = database.isActionPending(accountId, user.getPk(), "you-blocked");
        if (blocked) {
            return new ActionWarning(user.getUsername(), activity.getString(R.string.youAlreadyBlockedUser), Integer.toString(R.drawable.ic_error_black_24dp));
        }
        return null;
    }

    /**
     * The dialog cannot be cancelled, so only the yes or no buttons close it; yes goes through
     * BulkUnfollowClickListener.
     */
    private void confirmCancelFollowRequestAll() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(activity.getString(R.string.cancelFollowRequestAllConfirmation));
        builder.setCancelable(false);
        builder.setPositiveButton(activity.getString(R.string.yes), new BulkUnfollowClickListener(this));
        builder.setNegativeButton(activity.getString(R.string.no), new CancelDialogListener(this));
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Each call starts a new thread, so calling it twice runs two BulkUnfollowTask instances at
     * the same time.
     */
    final void startCancelFollowRequestAll() {
        Thread cancelFollowRequestThread = new Thread(new BulkUnfollowTask(this));
        cancelFollowRequestThread.start();
    }

    /**
     * Starts a new LoadBlockedListRunnable thread on every call, just like
     * startCancelFollowRequestAll.
     */
    final void startUnblockAll() {
        Thread t = new Thread(new LoadBlockedListRunnable(this));
        t.start();
    }

    /**
     * Confirmation for unblocking everyone, which cannot be cancelled; its yes button is wired to
     * BulkFollowClickListener.
     */
    private void confirmUnblockAll() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(activity.getString(R.string.unblockAllUsersAllConfirmation));
        builder.setCancelable(false);
        builder.setPositiveButton(activity.getString(R.string.yes), new BulkFollowClickListener(this));
        builder.setNegativeButton(activity.getString(R.string.no), new CancelClickListener(this));
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Checks the stored "follows" user list, not a pending-action list; a user absent from it gets
     * a warning instead of an unfollow.
     */
    private ActionWarning checkNotFollowing(String accountId, User user) {
        boolean notInList = !database.existsInUserList(accountId, user.getPk(), "follows");
        if (notInList) {
            return new ActionWarning(user.getUsername(), activity.getString(R.string.youAlreadyNotFollowing), Integer.toString(R.drawable.ic_error_black_24dp));
        }
        return null;
    }

    /**
     * Guards removal from the auto-watch-story list by requiring a pending "auto-watch-story"
     * entry.
     */
    private ActionWarning checkNotInAutoWatch(String accountId, User user) {
        boolean notInList = !database.isActionPending(accountId, user.getPk(), "auto-watch-story");
        if (notInList) {
            return new ActionWarning(user.getUsername(), activity.getString(R.string.youAlreadyNotInAutoWatchStoryList), Integer.toString(R.drawable.ic_error_black_24dp));
        }
        return null;
    }

    /**
     * Adds one listener per call; it runs once, from the constructor.
     */
    private void registerScrollListener() {
        recyclerView.addOnScrollListener(new PagedScrollListener(this, layoutManager));
    }

    /**
     * Three list removals are instant on any list. The other five actions count only with their
     * matching list type: list type 13 with "unfollow" gives true, while list type 16 with
     * "unfollow" gives false.
     */
    final boolean isInstantAction(String actionType) {
        return actionType.equals("remove-from-white-list")
                || actionType.equals("remove-from-to-be-liked-list")
                || actionType.equals("remove-from-to-be-followed-list")
                || (listState.getListType() == 16 && actionType.equals("follow"))
                || (listState.getListType() == 13 && actionType.equals("unfollow"))
                || (listState.getListType() == 19 && actionType.equals("block"))
                || (listState.getListType() == 20 && actionType.equals("unblock"))
                || (listState.getListType() == 22 && actionType.equals("remove-from-rejecteds"));
    }

    /**
     * Warns when the user already has a pending "white-list" entry, so a second add is reported,
     * not queued.
     */
    private ActionWarning checkAlreadyInWhiteList(String accountId, User user) {
        boolean inList = database.isActionPending(accountId, user.getPk(), "white-list");
        if (inList) {
            return new ActionWarning(user.getUsername(), activity.getString(R.string.youAlreadyAddedWhiteList), Integer.toString(R.drawable.ic_error_black_24dp));
        }
        return null;
    }

    /**
     * Labels are matched against localized resource text, so operationName must equal a string
     * resource exactly. Any label that matches none of them, an empty one included, falls through
     * to "follow".
     */
    public void onActionSelected(String operationName) {
        String actionType;
        int operationNameRes;
        if (operationName.equals(activity.getString(R.string.unfollowAction))) {
            actionType = "unfollow";
            operationNameRes = R.string.unfollowAction;
        } else if (operationName.equals(activity.getString(R.string.blockAction))) {
            actionType = "block";
            operationNameRes = R.string.blockAction;
        } else if (operationName.equals(activity.getString(R.string.unblockAction))) {
            actionType = "unblock";
            operationNameRes = R.string.unblockAction;
        } else if (operationName.equals(activity.getString(R.string.addToWhiteList))) {
            actionType = "add-to-white-list";
            operationNameRes = R.string.addToWhiteList;
        } else if (operationName.equals(activity.getString(R.string.removeFromWhiteList))) {
            actionType = "remove-from-white-list";
            operationNameRes = R.string.removeFromWhiteList;
        } else if (operationName.equals(activity.getString(R.string.removeFromToBeFollowedList))) {
            actionType = "remove-from-to-be-followed-list";
            operationNameRes = R.string.removeFromToBeFollowedList;
        } else if (operationName.equals(activity.getString(R.string.addToToBeLikedList))) {
            actionType = "add-to-to-be-liked-list";
            operationNameRes = R.string.addToToBeLikedList;
        } else if (operationName.equals(activity.getString(R.string.removeFromToBeLikedList))) {
            actionType = "remove-from-to-be-liked-list";
            operationNameRes = R.string.removeFromToBeLikedList;
        } else if (operationName.equals(activity.getString(R.string.cancelFollowRequest))) {
            actionType = "cancel-follow-request";
            operationNameRes = R.string.cancelFollowRequest;
        } else if (operationName.equals(activity.getString(R.string.removeFromRejectedFollowRequests))) {
            actionType = "remove-from-rejecteds";
            operationNameRes = R.string.removeFromRejectedFollowRequests;
        } else if (operationName.equals(activity.getString(R.string.removeFromBlackList))) {
            actionType = "remove-from-black-list";
            operationNameRes = R.string.removeFromBlackList;
        } else if (operationName.equals(activity.getString(R.string.addToBlackList))) {
            actionType = "add-to-black-list";
            operationNameRes = R.string.addToBlackList;
        } else if (operationName.equals(activity.getString(R.string.addToAutoWatchList))) {
            actionType = "add-to-auto-watch-list";
            operationNameRes = R.string.addToAutoWatchList;
        } else if (operationName.equals(activity.getString(R.string.removeFromAutoWatchStoryList))) {
            actionType = "remove-from-auto-watch-list";
            operationNameRes = R.string.removeFromAutoWatchStoryList;
        } else if (operationName.equals(activity.getString(R.string.addToToBeSentMessageList))) {
            operationNameRes = R.string.addToToBeSentMessageList;
            actionType = "add-to-to-be-sent-message-list";
        } else if (operationName.equals(activity.getString(R.string.removeFromToBeSentMessageList))) {
            operationNameRes = R.string.removeFromToBeSentMessageList;
            actionType = "remove-from-to-be-sent-message-list";
        } else {
            actionType = "follow";
            operationNameRes = R.string.followAction;
        }
        showConfirmDialog(actionType, operationNameRes);
    }

    /**
     * Can be called from worker threads, because the dialog is built inside a runnable posted to
     * the UI thread.
     */
    final void showMessage(String message) {
        activity.runOnUiThread(new MessageDialogRunnable(this, message));
    }

    /**
     * Requires exactly one selected user. actionType here is a list name ("follows" or
     * "followed-by") passed to BulkFollowDialog, not one of the action keys used elsewhere. With
     * zero or several selected users, only a message is shown.
     */
    private void showSingleUserDialog(String actionType) {
        List<Integer> selected = listState.getSelectedKeys();
        if (selected.size() == 1) {
            DialogFragment dialog = new BulkFollowDialog();
            Bundle args = new Bundle();
            // getSelectedKeys returns keys, not users; getUser resolves the only key to the user
            // whose pk the dialog needs.
            args.putString("user_id", listState.getUser(selected.get(0)).getPk());
            args.putString("action_type", actionType);
            dialog.setArguments(args);
            dialog.show(activity.getFragmentManager(), "BULK_FOLLOW_FRAGMENT");
        } else {
            showMessage(activity.getString(R.string.selectExactlyOneUser));
        }
    }

    /**
     * The "follows" list is checked first, so a user who is both followed and in the black list
     * gets the already-following warning.
     */
    private ActionWarning checkAlreadyFollowingOrBlack(String accountId, User user) {
        boolean notInList = database.existsInUserList(accountId, user.getPk(), "follows");
        if (notInList) {
            return new ActionWarning(user.getUsername(), activity.getString(R.string.youAlreadyFollowing), Integer.toString(R.drawable.ic_error_black_24dp));
        }
        boolean inBlackList = database.isActionPending(accountId, user.getPk(), "black");
        if (inBlackList) {
            return new ActionWarning(user.getUsername(), activity.getString(R.string.userInBlackList), Integer.toString(R.drawable.ic_error_black_24dp));
        }
        return null;
    }

    /**
     * The selection index comes from the view's layout position in the RecyclerView; the position
     * argument does not affect the result.
     */
    public void onItemSelected(View view, int position) {
        int adapterPosition = recyclerView.getChildLayoutPosition(view);
        listState.toggleSelection(adapterPosition);
    }

    /**
     * Warns when the user is already pending in "message-to-followers", so an add is not repeated.
     */
    private ActionWarning checkAlreadyToBeSent(String accountId, User user) {
        boolean inList = database.isActionPending(accountId, user.getPk(), "message-to-followers");
        if (inList) {
            return new ActionWarning(user.getUsername(), activity.getString(R.string.youAlreadyAddedToBeSentMessagesList), Integer.toString(R.drawable.ic_error_black_24dp));
        }
        return null;
    }

    /**
     * Four labels are handled directly: two open the single-user dialog and two ask to confirm an
     * all-users thread. Every other label opens BulkOperationDialog.
     */
    public void onBulkActionSelected(String operationName) {
        if (operationName.equals(activity.getString(R.string.followAllOfUsersFollowings))) {
            showSingleUserDialog("follows");
        } else if (operationName.equals(activity.getString(R.string.followAllOfUsersFollowers))) {
            showSingleUserDialog("followed-by");
        } else if (operationName.equals(activity.getString(R.string.cancelFollowRequestAll))) {
            confirmCancelFollowRequestAll();
        } else if (operationName.equals(activity.getString(R.string.unblockAllAction))) {
            confirmUnblockAll();
        } else {
            // Default used when none of the labels below match, so an unknown label opens the
            // dialog as an unfollow.
            int operationNameRes = R.string.unfollowAction;
            DialogFragment dialog = new BulkOperationDialog();
            if (operationName.equals(activity.getString(R.string.addToWhiteListAll))) {
                operationNameRes = R.string.addToWhiteList;
            } else if (operationName.equals(activity.getString(R.string.removeToBeUnfollowedAction))) {
                operationNameRes = R.string.removeToBeUnfollowed;
            } else if (operationName.equals(activity.getString(R.string.removeFromWhiteListAll))) {
                operationNameRes = R.string.removeFromWhiteList;
            } else if (operationName.equals(activity.getString(R.string.followAllAction))) {
                operationNameRes = R.string.followAction;
            } else if (operationName.equals(activity.getString(R.string.removeToBeFollowedAction))) {
                operationNameRes = R.string.removeFromToBeFollowedList;
            } else if (operationName.equals(activity.getString(R.string.removeToBeBlockedAction))) {
                operationNameRes = R.string.removeToBeBlocked;
            } else if (operationName.equals(activity.getString(R.string.removeToBeUnblockedAction))) {
                operationNameRes = R.string.removeToBeUnblocked;
            } else if (operationName.equals(activity.getString(R.string.blockAllAction))) {
                operationNameRes = R.string.blockAction;
            } else if (operationName.equals(activity.getString(R.string.unblockAllAction))) {
                operationNameRes = R.string.unblockAction;
            } else if (operationName.equals(activity.getString(R.string.cancelFollowRequestAll))) {
                operationNameRes = R.string.cancelFollowRequest;
            } else if (operationName.equals(activity.getString(R.string.removeFromRejectedFollowRequestsAll))) {
                operationNameRes = R.string.removeFromRejectedFollowRequests;
            } else if (operationName.equals(activity.getString(R.string.removeFromBlackListAll))) {
                operationNameRes = R.string.removeFromBlackList;
            } else if (operationName.equals(activity.getString(R.string.addToBlackListAll))) {
                operationNameRes = R.string.addToBlackList;
            } else if (operationName.equals(activity.getString(R.string.removeFromAllToToBeLikedList))) {
                operationNameRes = R.string.removeFromToBeLikedList;
            } else if (operationName.equals(activity.getString(R.string.addToToBeSentMessageAll))) {
                operationNameRes = R.string.addToToBeSentMessageList;
            } else if (operationName.equals(activity.getString(R.string.removeFromToBeSentMessageListAll))) {
                operationNameRes = R.string.removeFromToBeSentMessageList;
            } else if (operationName.equals(activity.getString(R.string.addToAutoWatchStoryAll))) {
                operationNameRes = R.string.addToAutoWatchList;
            } else if (operationName.equals(activity.getString(R.string.removeFromAutoWathcStoryListAll))) {
                operationNameRes = R.string.removeFromAutoWatchStoryList;
            }
            // action_type carries the localized label text resolved from operationNameRes, not the
            // hyphenated action key used by onActionSelected.
            String actionType = activity.getString(operationNameRes);
            Bundle args = new Bundle();
            args.putString("action_type", actionType);
            // These arguments pass the list's current type, query, mutuals flag, filter and order,
            // so the dialog can rebuild the same user set.
            args.putInt("list_type", listState.getListType());
            args.putString("user_id", userId);
            args.putString("key_search_filter", listState.getQuery());
            args.putBoolean("show_only_mutuals", mutualsOnly);
            args.putInt("key_filter_type", filterType);
            args.putBoolean("key_descending", listState.isAscending());
            dialog.setArguments(args);
            dialog.show(activity.getFragmentManager(), "BULK_OPERATION_RESULT_FRAGMENT");
        }
    }

    /**
     * The limit counts the stored list plus the whole current selection. With 240 stored and 11
     * selected, 251 > 250 gives the limit warning for each user checked. The limit test runs
     * before the duplicate test.
     */
    private ActionWarning checkToBeLikedLimit(String accountId, User user) {
        int totalListItem = database.countListUsers(accountId, "to-be-liked", 1, null);
        int totalSelected = listState.getSelectedCount();
        int totalItems = totalListItem + totalSelected;
        if (totalItems > 250) {
            return new ActionWarning(user.getUsername(), activity.getString(R.string.youReachedMaxToBeLikedSize, activity.getString(R.string.toBeLikedCommentedList), 250), Integer.toString(R.drawable.ic_error_black_24dp));
        }
        boolean inList = database.isActionPending(accountId, user.getPk(), "to-be-liked");
        if (inList) {
            return new ActionWarning(user.getUsername(), activity.getString(R.string.youAlreadyAddedToBeLikedList), Integer.toString(R.drawable.ic_error_black_24dp));
        }
        return null;
    }

    /**
     * Warns when the user is already pending in the "black" list before an add-to-black-list.
     */
    private ActionWarning checkAlreadyInBlack(String accountId, User user) {
        boolean inList = database.isActionPending(accountId, user.getPk(), "black");
        if (inList) {
            return new ActionWarning(user.getUsername(), activity.getString(R.string.youAlreadyAddedBlackList), Integer.toString(R.drawable.ic_error_black_24dp));
        }
        return null;
    }

    // Resolves one page of usernames to users and queues the new ones in the
    // to-be-unfollowed and unanswered lists.
    void processUserPage(SessionPrefs sessionPrefs, ApiClient api, PagingState page) throws ListLimitException, JSONException {
        // Called first on each page, before any network request; the ListLimitException this
        // method declares goes up to the caller.
        DateUtils.checkActionLimit(activity, database, currentUser);
        Gson gson = new GsonBuilder().create();
        JSONObject response = api.getSentFollowRequests(currentUser, page.getCursor());
        // The payload needs a nested data.data array. Without one the page does nothing, and the
        // cursor keeps its old value.
        if (response != null && response.has("data") && response.getJSONObject("data").has("data")) {
            // A missing cursor or the literal string "null" sets the cursor to null, which marks
            // that no page follows.
            if (response.getJSONObject("data").has("cursor")
                    && !"null".equals(response.getJSONObject("data").getString("cursor"))) {
                page.setCursor(response.getJSONObject("data").getString("cursor"));
            } else {
                page.setCursor((String) null);
            }
            JSONArray items = response.getJSONObject("data").getJSONArray("data");
            for (int index = 0; index < items.length(); index++) {
                // Checked before each item. The cursor has already moved forward, so any items
                // left on this page are skipped when stopping.
                if (sessionPrefs.isStopRequested()) {
                    page.setStopped(true);
                    return;
                }
                // Each item's "text" holds a username. The search result is scanned for an exact
                // username match, and a search with no exact match queues nobody.
                String username = items.getJSONObject(index).getString("text");
                JSONObject searchResult = api.searchUsers(activity, currentUser, username);
                JSONObject match = null;
                if (searchResult != null && searchResult.has("users")) {
                    JSONArray users = searchResult.getJSONArray("users");
                    for (int userIndex = 0; userIndex < users.length(); userIndex++) {
                        JSONObject candidate = users.getJSONObject(userIndex);
                        if (username.equals(candidate.getString("username"))) {
                            match = candidate;
                            break;
                        }
                    }
                }
                if (match != null) {
                    User user = gson.fromJson(match.toString(), User.class);
                    // Users already pending in "waiting-to-be-unfollowed" are skipped, so running
                    // the same page again neither queues nor counts them twice.
                    if (!database.isActionPending(currentUser.getPk(), user.getPk(), "waiting-to-be-unfollowed")) {
                        database.saveListUser(currentUser.getPk(), user);
                        database.updateUserLists(currentUser.getPk(), Arrays.asList(new String[]{user.getPk()}), new ArrayList(),
                                "waiting-to-be-unfollowed");
                        database.updateUserLists(currentUser.getPk(), Arrays.asList(new String[]{user.getPk()}), new ArrayList(), "unanswereds");
                        // Counts only users queued on this pass, not every item on the page.
                        page.setProcessedCount(page.getProcessedCount() + 1);
                    }
                }
                // Progress is posted for every item, matched or not, and only when the activity is
                // a MaterialActivity.
                AdHelper currentActivity = activity;
                if (currentActivity != null && currentActivity instanceof MaterialActivity) {
                    ((MaterialActivity) currentActivity).updateOperationProgress(12, page);
                }
            }
        }
    }

    /**
     * With nothing selected, only a message is shown. Otherwise the prompt shows the lowercased
     * action label and the selected count, and yes goes through ActionClickListener.
     */
    private void showConfirmDialog(String actionType, int operationNameRes) {
        int totalSelectedCount = listState.getSelectedCount();
        if (totalSelectedCount > 0) {
            String message = activity.getString(R.string.userActionText, activity.getString((operationNameRes)).toLowerCase(), totalSelectedCount);
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(message).setCancelable(false)
                    .setPositiveButton(activity.getString(R.string.yes), new ActionClickListener(this, operationNameRes, actionType))
                    .setNegativeButton(activity.getString(R.string.no), new DismissDialogListener(this));
            builder.create().show();
        } else {
            showMessage(activity.getString(R.string.selectAtLeastOneUser));
        }
    }

    /**
     * Starts a new ProcessUsersRunnable thread with the action key, status text and selected
     * count.
     */
    void runAsync(int totalSelectedCount, String actionType, String statusText) {
        Thread t = new Thread(new ProcessUsersRunnable(this, actionType, statusText, totalSelectedCount));
        t.start();
    }

    /**
     * Starts from errorOccurred and changes only when status is "ok" and friendship_status is
     * present. A follow reply with following false and outgoing_request true gives the
     * follow-requested message. An unfollow reply that still shows following true keeps
     * errorOccurred. A missing boolean key throws, is logged, and also leaves the error result.
     */
    int resolveResultMessage(JSONObject response, String actionType) {
        int statusMessage = R.string.errorOccurred;
        if (response.has("status")) {
            try {
                String status = response.getString("status");
                boolean responseOk = status != null && status.equals("ok");
                if (responseOk && response.has("friendship_status")) {
                    JSONObject friendship = response.getJSONObject("friendship_status");
                    if (actionType.equals("follow")) {
                        statusMessage = friendship.getBoolean("following") ? R.string.youSuccessfullyFollowed : friendship.getBoolean("outgoing_request") ? R.string.youSuccessfullyFollowRequested : R.string.notAbleToFollowAccount;
                    } else if (actionType.equals("unfollow") && !friendship.getBoolean("following")) {
                        statusMessage = R.string.youSuccessfullyUnfollowed;
                    } else if (actionType.equals("cancel-follow-request") && !friendship.getBoolean("following")) {
                        statusMessage = R.string.youSuccessfullyCancelled;
                    } else if (actionType.equals("unblock") && !friendship.getBoolean("blocking")) {
                        statusMessage = R.string.youSuccessfullyUnblocked;
                    } else if (actionType.equals("block") && friendship.getBoolean("blocking")) {
                        statusMessage = R.string.youSuccessfullyBlocked;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return statusMessage;
    }

    /**
     * isPause is passed last to DialogUpdateRunnable, a different position from this method's own
     * parameter order.
     */
    final void postProgressUpdate(UserActionResultDialog dialog, boolean stopExecution, boolean isPause, boolean success, int processedCount) {
        activity.runOnUiThread(new DialogUpdateRunnable(this, dialog, stopExecution, success, processedCount, isPause));
    }

    /**
     * A zero total reports 100 instead of dividing by zero; integer division rounds down, so 2 of
     * 3 gives 66.
     */
    int percentage(int current, int total) {
        return total == 0 ? 100 : (current * 100 / total);
    }

    /**
     * Only block, unblock and follow with a non-error status add the user's pk; other action types
     * never add to pkList.
     */
    final void collectSuccessfulUser(List<String> pkList, User user, int statusMessage, String actionType) {
        boolean success = statusMessage != R.string.errorOccurred;
        if (success && (actionType.equals("block") || actionType.equals("unblock") || actionType.equals("follow"))) {
            pkList.add(user.getPk());
        }
    }

    /**
     * Unblock and cancel-follow-request always return null, so they are never refused here. Action
     * types that match no branch fall to the to-be-liked removal check.
     */
    ActionWarning validateAction(String accountId, User user, String actionType) {
        ActionWarning warning = null;
        if (actionType.equals("block")) {
            warning = checkNotBlocked(accountId, user);
        } else if (actionType.equals("unblock")) {
            warning = null;
        } else if (actionType.equals("follow")) {
            warning = checkAlreadyFollowingOrBlack(accountId, user);
        } else if (actionType.equals("unfollow")) {
            warning = checkNotFollowing(accountId, user);
        } else if (actionType.equals("add-to-white-list")) {
            warning = checkAlreadyInWhiteList(accountId, user);
        } else if (actionType.equals("remove-from-white-list")) {
            warning = checkNotInWhiteList(accountId, user);
        } else if (actionType.equals("add-to-black-list")) {
            warning = checkAlreadyInBlack(accountId, user);
        } else if (actionType.equals("remove-from-black-list")) {
            warning = checkNotInBlackList(accountId, user);
        } else if (actionType.equals("remove-from-to-be-followed-list")) {
            warning = checkNotInToBeFollowed(accountId, user);
        } else if (actionType.equals("add-to-to-be-liked-list")) {
            warning = checkToBeLikedLimit(accountId, user);
        } else if (actionType.equals("cancel-follow-request")) {
            warning = null;
        } else if (actionType.equals("remove-from-rejecteds")) {
            warning = checkNotInRejected(accountId, user);
        } else if (actionType.equals("add-to-auto-watch-list")) {
            warning = checkAutoWatchLimit(accountId, user);
        } else if (actionType.equals("remove-from-auto-watch-list")) {
            warning = checkNotInAutoWatch(accountId, user);
        } else if (actionType.equals("add-to-to-be-sent-message-list")) {
            warning = checkAlreadyToBeSent(accountId, user);
        } else if (actionType.equals("remove-from-to-be-sent-message-list")) {
            warning = checkNotInToBeSent(accountId, user);
        } else {
            warning = checkNotInToBeLiked(accountId, user);
        }
        return warning;
    }

    /**
     * Same pattern as the to-be-liked limit, with a cap of 1000 and the auto-watch list name in
     * the same format string. For example, 995 stored plus 6 selected gives 1001 and a warning.
     */
    private ActionWarning checkAutoWatchLimit(String accountId, User user) {
        int totalListItem = database.countListUsers(accountId, "auto-watch-story", 1, null);
        int totalSelected = listState.getSelectedCount();
        int totalItems = totalListItem + totalSelected;
        if (totalItems > 1000) {
            return new ActionWarning(user.getUsername(), activity.getString(R.string.youReachedMaxToBeLikedSize, activity.getString(R.string.autoWatchStory), 1000), Integer.toString(R.drawable.ic_error_black_24dp));
        }
        boolean inList = database.isActionPending(accountId, user.getPk(), "auto-watch-story");
        if (inList) {
            return new ActionWarning(user.getUsername(), activity.getString(R.string.youAlreadyAddedAutoWatchStoryList), Integer.toString(R.drawable.ic_error_black_24dp));
        }
        return null;
    }

    public PagedUserListAdapter getListState() {
        return listState;
    }

    /**
     * Stored only; the value takes effect the next time a bulk dialog is opened.
     */
    public void setMutualsOnly(boolean showOnlyMutuals) {
        mutualsOnly = showOnlyMutuals;
    }

    public void setFilterType(int filterType) {
        this.filterType = filterType;
    }

}
