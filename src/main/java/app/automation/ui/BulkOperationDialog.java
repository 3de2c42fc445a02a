/*
 * Lets the user apply one bulk action to a slice of a single user list. onCreateView reads the
 * arguments and calls loadCount to size the paired from and until controls. Only then does it
 * attach listener objects, which hold this dialog and write back into its package-private fields.
 * Seek bars and text fields stay in step through setFromValue, setUntilValue, setFromProgress and
 * setUntilProgress, and each of these writes only when the value differs. The action helpers match
 * the actionType label against string resources. computeResultCount turns the chosen start row
 * into a query boundary for the selected list type.
 */
package app.automation.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.database.UserDatabase;
import app.util.RangeInputFilter;
import tr.net.lorlabex.instagram.R;
import tr.net.lorlabex.instagram.view.CustomEditText;

public class BulkOperationDialog extends DialogFragment implements CustomEditText.CustomEditTextDelegate{
    /**
     * Integer code that picks the count query in loadCount and the boundary lookup in
     * computeResultCount. A code missing from the loadCount chain leaves totalCount at its
     * previous value.
     */
    int listType;
    /**
     * Set in onCreateDialog and used for every string lookup, for the database instance and for
     * both the progress and alert dialogs.
     */
    Activity activity;
    LinearLayout fromLayout, untilLayout;
    /**
     * totalCount is the list size from loadCount and the maximum of both seek bars. fromValue and
     * untilValue are the chosen range and start at 0 and totalCount. filterType is the
     * key_filter_type argument, passed only to the stats-based queries.
     */
    int totalCount, fromValue, untilValue, filterType;
    /**
     * unfollowAllChecked mirrors the check box, which forces the full range when set. onlyMutuals
     * and descending come from the arguments, and descending defaults to true.
     */
    boolean unfollowAllChecked = false, onlyMutuals, descending;
    ProgressDialog progressDialog;
    /**
     * Shared database instance taken in onCreateView; every count and boundary lookup goes through
     * it.
     */
    UserDatabase listQuery;
    /**
     * keySearchFilter is passed to each count and boundary lookup, so the count and the start row
     * are both taken from the same filtered set.
     */
    String userId, actionType, keySearchFilter;
    private Button actionButton, cancelButton;
    /**
     * Text fields paired with the two seek bars; parseValue reads their contents.
     */
    CustomEditText fromEditText, untilEditText;
    private TextView checkBoxLabel;
    private CheckBox unfollowAllCheckBox;
    private SeekBar fromSeekBar, untilSeekBar;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A plain Dialog without a title. activity is captured here because onCreateView reads it,
        // so this method must have run first.
        Dialog dialog = new Dialog(getActivity());
        activity = getActivity();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bulk_operation_layout, container, false);
        listQuery = UserDatabase.getInstance(activity);
        // getArguments must be non-null. action_type doubles as the button label, and every action
        // helper matches it against string resources.
        Bundle args = getArguments();
        actionType = args.getString("action_type");
        listType = args.getInt("list_type");
        userId = args.getString("user_id");
        keySearchFilter = args.getString("key_search_filter");

        // Optional arguments with defaults: the mutuals filter is off, the filter type is 0 and
        // the order is descending.
        onlyMutuals = args.getBoolean("show_only_mutuals", false);
        filterType = args.getInt("key_filter_type", 0);
        descending = args.getBoolean("key_descending", true);

        // Rows holding each seek bar and its field; BulkCheckedChangeListener hides and shows
        // them.
        fromLayout = view.findViewById(R.id.rlFromSeekBar);
        untilLayout = view.findViewById(R.id.rlUntilSeekBar);


        actionButton = view.findViewById(R.id.btnBulkAction);
        cancelButton = view.findViewById(R.id.btnBulkActionCancel);
        actionButton.setText(actionType);

        fromEditText = view.findViewById(R.id.etFrom);
        untilEditText = view.findViewById(R.id.etUntil);
        checkBoxLabel = view.findViewById(R.id.tvBulkActionCheckBox);
        // The check-box label is a format string filled with the action name.
        checkBoxLabel.setText(activity.getString(R.string.unfollowAllCheckBox, actionType));
        unfollowAllCheckBox = view.findViewById(R.id.cbUnfollowAll);
        fromSeekBar = view.findViewById(R.id.sbFrom);
        untilSeekBar = view.findViewById(R.id.sbUntil);

        // Non-cancelable progress dialog, shown only around the count in loadCount.
        progressDialog = new ProgressDialog(activity);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setCancelable(false);

        // loadCount runs before any listener is attached, so setting the initial seek bar progress
        // and field text fires none of the range listeners.
        loadCount();
        setupUnfollowAllCheckBox();
        setupFromSeekListener();
        setupUntilSeekListener();
        setupEditTextListeners();
        setupActionButton();
        setupCancelButton();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // getDialog can return null when the fragment is not shown as a dialog; otherwise the
        // window is stretched to full width.
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setLayout(width, height);
        }
    }

    // Static accessors used by the listener classes.
    static int readValue(BulkOperationDialog dialog, EditText editText) {
        return dialog.parseValue(editText);
    }

    private void setupActionButton() {
        actionButton.setOnClickListener(new BulkActionClickListener(this));
    }

    private void setupCancelButton() {
        cancelButton.setOnClickListener(new DialogCloseClickListener(this));
    }

    private void setupEditTextListeners() {
        fromEditText.setOnEditorActionListener(new FromEditorActionListener(this));
        fromEditText.setOnFocusChangeListener(new FromFocusListener(this));
        untilEditText.setOnEditorActionListener(new UntilEditorActionListener(this));
        untilEditText.setOnFocusChangeListener(new UntilFieldFocusListener(this));
    }

    private void setupFromSeekListener() {
        fromSeekBar.setOnSeekBarChangeListener(new BulkSeekListener(this));
    }

    /**
     * Sizes both range controls from the list count. The list type picks the query, then the from
     * control is set to 0 and the until control to the full count. For example, a count of 250
     * gives seek bars running from 0 to 250, with from showing 0 and until showing 250. The
     * queries run on the calling thread, between showing and dismissing the progress dialog.
     */
    private void loadCount() {
        progressDialog.show();

        // Type 6 passes 0 as its first bound when descending and Integer.MAX_VALUE otherwise, with
        // MAX_VALUE as the second bound.
        if (listType == 6) {
            totalCount = listQuery.countFilteredUsers(userId, descending ? 0 : Integer.MAX_VALUE, Integer.MAX_VALUE, descending, keySearchFilter);
        } else if (listType == 5) {
            totalCount = listQuery.countFilteredUsers(userId, "FANS", 0, Integer.MAX_VALUE, descending, keySearchFilter);
        } else if (listType == 4) {
            totalCount = listQuery.countFilteredUsers(userId, "NOT_FOLLOWED_BY", 0, Integer.MAX_VALUE, descending, keySearchFilter);
        } else if (listType == 1) {
            totalCount = listQuery.countListUsers(userId, "followed-by", 1, keySearchFilter);
        } else if (listType == 0) {
            totalCount = listQuery.countListUsers(userId, "follows", 1, keySearchFilter);
        } else if (listType == 3) {
            totalCount = listQuery.countListUsers(userId, "followed-by", 0, keySearchFilter);
        } else if (listType == 2) {
            totalCount = listQuery.countListUsers(userId, "follows", 0, keySearchFilter);
        } else if (listType == 8) {
            // Types 8 and 18 use the stats queries, the only count queries here that take
            // onlyMutuals and filterType.
            totalCount = listQuery.countWithStats(userId, keySearchFilter, onlyMutuals, true, true, filterType, 3);
        } else if (listType == 11) {
            totalCount = listQuery.countListUsers(userId, "white-list", 1, keySearchFilter);
        } else if (listType == 13) {
            totalCount = listQuery.countListUsers(userId, "waiting-to-be-unfollowed", 1, keySearchFilter);
        } else if (listType == 12) {
            totalCount = listQuery.countListUsers(userId, "auto-unfollowed", 1, keySearchFilter);
        } else if (listType == 10) {
            totalCount = listQuery.countListUsers(userId, "you-blocked", 1, keySearchFilter);
        } else if (listType == 7) {
            totalCount = listQuery.countListUsers(userId, "block", 1, keySearchFilter);
        } else if (listType == 19) {
            totalCount = listQuery.countListUsers(userId, "waiting-to-be-blocked", 1, keySearchFilter);
        } else if (listType == 20) {
            totalCount = listQuery.countListUsers(userId, "waiting-to-be-unblocked", 1, keySearchFilter);
        } else if (listType == 16) {
            totalCount = listQuery.countListUsers(userId, descending, keySearchFilter);
        } else if (listType == 22) {
            totalCount = listQuery.countListUsers(userId, "rejecteds", 1, keySearchFilter);
        } else if (listType == 21) {
            totalCount = listQuery.countListUsers(userId, "unanswereds", 1, keySearchFilter);
        } else if (listType == 14) {
            // Types 14 and 15 count over the whole range from 0 to Integer.MAX_VALUE.
            totalCount = listQuery.countUserList(userId, "follows", 0, Integer.MAX_VALUE, keySearchFilter);
        } else if (listType == 15) {
            totalCount = listQuery.countUserList(userId, "followed-by", 0, Integer.MAX_VALUE, keySearchFilter);
        } else if (listType == 18) {
            totalCount = listQuery.countUsersWithStats(userId, 0, Integer.MAX_VALUE, descending, onlyMutuals, filterType, keySearchFilter);
        } else if (listType == 23) {
            totalCount = listQuery.countListUsers(userId, "black", 1, keySearchFilter);
        } else if (listType == 17) {
            totalCount = listQuery.countListUsers(userId, "to-be-liked", 1, keySearchFilter);
        } else if (listType == 28) {
            totalCount = listQuery.countListUsers(userId, 0, Integer.MAX_VALUE, keySearchFilter);
        } else if (listType == 30) {
            totalCount = listQuery.countListUsers(userId, "message-to-followers", 1, keySearchFilter);
        } else if (listType == 27) {
            totalCount = listQuery.countListUsers(userId, "auto-watch-story", 1, keySearchFilter);
        }

        // An unmatched list type leaves totalCount unchanged, which is 0 on first load, so both
        // seek bars then have a single position.
        fromSeekBar.setMax(totalCount);
        fromSeekBar.setProgress(0);
        fromEditText.setText(String.valueOf(0));
        fromValue = 0;

        untilSeekBar.setMax(totalCount);
        untilSeekBar.setProgress(totalCount);
        untilEditText.setText(String.valueOf(totalCount));
        untilValue = totalCount;

        fromEditText.setFilters(new InputFilter[]{new RangeInputFilter(1, totalCount)});
        untilEditText.setFilters(new InputFilter[]{new RangeInputFilter(1, totalCount)});

        progressDialog.dismiss();
    }

    private void setupUnfollowAllCheckBox() {
        unfollowAllCheckBox.setOnCheckedChangeListener(new BulkCheckedChangeListener(this));
    }

    private void setupUntilSeekListener() {
        untilSeekBar.setOnSeekBarChangeListener(new UntilSeekBarListener(this));
    }

    static void moveFromProgress(BulkOperationDialog dialog, int value) {
        dialog.setFromProgress(value);
    }

    /**
     * Maps the action label to the name of the list it writes to. Paired add and remove actions
     * map to the same list. The two cancelFollowRequest tests are identical, so the second is
     * never reached.
     */
    final String getListTypeName() {
        if (actionType.equals(activity.getString(R.string.unfollowAction)) || actionType.equals(activity.getString(R.string.removeToBeUnfollowed))) {
            return "waiting-to-be-unfollowed";
        } else if (actionType.equals(activity.getString(R.string.blockAction)) || actionType.equals(activity.getString(R.string.removeToBeBlocked))) {
            return "waiting-to-be-blocked";
        } else if (actionType.equals(activity.getString(R.string.unblockAction)) || actionType.equals(activity.getString(R.string.removeToBeUnblocked))) {
            return "waiting-to-be-unblocked";
        } else if (actionType.equals(activity.getString(R.string.removeFromRejectedFollowRequests))) {
            return "rejecteds";
        } else if (actionType.equals(activity.getString(R.string.removeFromToBeLikedList))) {
            return "to-be-liked";
        } else if (actionType.equals(activity.getString(R.string.cancelFollowRequest))) {
            return "unanswereds";
        } else if (actionType.equals(activity.getString(R.string.cancelFollowRequest))) {
            return "unanswereds";
        } else if (!actionType.equals(activity.getString(R.string.addToBlackList))
                && !actionType.equals(activity.getString(R.string.removeFromBlackList))) {
            // Reached only for labels other than the two black-list actions, which give black.
            // Message-list labels give message-to-followers, auto-watch labels give
            // auto-watch-story, and any other label, including follow and the white-list actions,
            // gives white-list.
            if (!actionType.equals(activity.getString(R.string.addToToBeSentMessageList))
                    && !actionType.equals(activity.getString(R.string.removeFromToBeSentMessageList))) {
                if (!actionType.equals(activity.getString(R.string.addToAutoWatchList))
                        && !actionType.equals(activity.getString(R.string.removeFromAutoWatchStoryList))) {
                    return "white-list";
                } else {
                    return "auto-watch-story";
                }
            } else {
                return "message-to-followers";
            }
        } else {
            return "black";
        }
    }

    /**
     * Picks the string resource that reports a finished bulk action, and the first matching label
     * wins. Any unmatched label, which includes removeFromWhiteList, falls through to
     * bulkRemovedFromWhiteList.
     */
    final int getSuccessMessageId() {

        if (actionType.equals(activity.getString(R.string.unfollowAction))) {
            return R.string.bulkAddedToBeUnfollowed;
        } else if (actionType.equals(activity.getString(R.string.removeToBeUnfollowed))) {
            return R.string.bulkRemovedFromToBeUnfollowed;
        } else if (actionType.equals(activity.getString(R.string.addToWhiteList))) {
            return R.string.bulkAddedToWhiteList;
        } else if (actionType.equals(activity.getString(R.string.followAction))) {
            return R.string.bulkAddedToBeFollowedList;
        } else if (actionType.equals(activity.getString(R.string.blockAction))) {
            return R.string.bulkAddedToBeBlockedList;
        } else if (actionType.equals(activity.getString(R.string.unblockAction))) {
            return R.string.bulkAddedToBeUnblockedList;
        } else if (actionType.equals(activity.getString(R.string.removeFromToBeFollowedList))) {
            return R.string.bulkRemovedFromBeFollowedList;
        } else if (actionType.equals(activity.getString(R.string.removeToBeBlocked))) {
            return R.string.bulkRemovedFromBeBlockedList;
        } else if (actionType.equals(activity.getString(R.string.removeToBeUnblocked))) {
            return R.string.bulkRemovedFromBeUnblockedList;
        } else if (actionType.equals(activity.getString(R.string.cancelFollowRequest))) {
            return R.string.bulkCancelFollowRequests;
        } else if (actionType.equals(activity.getString(R.string.removeFromRejectedFollowRequests))) {
            return R.string.bulkRemoveFromRejectedFollowRequests;
        } else if (actionType.equals(activity.getString(R.string.removeFromBlackList))) {
            return R.string.bulkRemoveFromBlackList;
        } else if (actionType.equals(activity.getString(R.string.addToBlackList))) {
            return R.string.bulkAddToBlackList;
        } else if (actionType.equals(activity.getString(R.string.removeFromToBeLikedList))) {
            return R.string.bulkRemoveFromToBeLikedList;
        } else if (actionType.equals(activity.getString(R.string.removeFromToBeSentMessageList))) {
            return R.string.bulkRemoveFromToBeSentMessageList;
        } else if (actionType.equals(activity.getString(R.string.addToToBeSentMessageList))) {
            return R.string.bulkAddToToBeSentMessageList;
        } else if (actionType.equals(activity.getString(R.string.removeFromAutoWatchStoryList))) {
            return R.string.bulkRemoveFromAutoWatchStoryList;
        } else if (actionType.equals(activity.getString(R.string.addToAutoWatchList))) {
            return R.string.bulkAddToAutoWatchStoryList;
        }

        return R.string.bulkRemovedFromWhiteList;
    }

    /**
     * True for the ten remove-style labels; cancelFollowRequest, follow and every add action
     * return false.
     */
    final boolean isRemoveAction() {
        return actionType.equals(activity.getString(R.string.removeToBeUnfollowed)) || actionType.equals(activity.getString(R.string.removeFromWhiteList)) || actionType.equals(activity.getString(R.string.removeFromToBeFollowedList)) || actionType.equals(activity.getString(R.string.removeToBeBlocked)) || actionType.equals(activity.getString(R.string.removeToBeUnblocked)) || actionType.equals(activity.getString(R.string.removeFromRejectedFollowRequests)) || actionType.equals(activity.getString(R.string.removeFromBlackList)) || actionType.equals(activity.getString(R.string.removeFromToBeLikedList)) || actionType.equals(activity.getString(R.string.removeFromToBeSentMessageList)) || actionType.equals(activity.getString(R.string.removeFromAutoWatchStoryList));
    }

    final boolean isFollowAction() {
        return actionType.equals(activity.getString(R.string.followAction));
    }

    final boolean isRemoveFromToBeFollowedAction() {
        return actionType.equals(activity.getString(R.string.removeFromToBeFollowedList));
    }

    static void displayMessage(BulkOperationDialog dialog, String message) {
        dialog.showMessage(message);
    }

    /**
     * A one-button alert; the OK button has no listener, so pressing it only dismisses the alert.
     */
    void showMessage(final String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(message);
        builder.setNeutralButton(activity.getString(R.string.ok), null);
        builder.create().show();
    }

    @Override
    public void onCustomEditTextChanged(CustomEditText editText) {
        int value = parseValue(editText);

        if (editText == fromEditText) {
            setFromProgress(value);
        } else if (editText == untilEditText) {
            setUntilProgress(value);
        }
    }

    /**
     * Moves the seek bar only when its position differs, so a value that came from the seek bar is
     * not written back to it. fromValue is updated in either case.
     */
    void setFromProgress(int value) {
        if (value != fromSeekBar.getProgress()) {
            fromSeekBar.setProgress(value);
        }

        fromValue = value;
    }

    /**
     * Same as setFromProgress, for the until seek bar and untilValue.
     */
    final void setUntilProgress(int value) {
        if (value != untilSeekBar.getProgress()) {
            untilSeekBar.setProgress(value);
        }

        untilValue = value;
    }

    /**
     * Reads a field as an int. Empty text gives 0. Text that does not parse, such as "12a" or a
     * number above Integer.MAX_VALUE, gives 1 after the exception is printed.
     */
    int parseValue(EditText editText) {
        String valueStr = editText.getText().toString();

        if (valueStr.equals("")) {
            valueStr = "0";
        }

        int value = 1;
        try {
            value = Integer.parseInt(valueStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Rewrites the field only when its parsed contents differ from value, so a field that already
     * matches is left as it is; untilValue is set either way.
     */
    final void setUntilValue(int value) {
        int integer = parseValue(untilEditText);
        if (integer != value) {
            untilEditText.setText(String.valueOf(value));
        }

        untilValue = value;
    }

    /**
     * Turns fromValue into the start boundary for the bulk query. Types 5, 4 and 28 use the
     * 0-based offset of the chosen 1-based row. Others look up the id of the row at that offset. A fromValue below 2 means the
     * start of the list, so no lookup is done.
     */
    final int computeResultCount() {
        // Worked cases with fromValue 10: type 4 gives 9 and type 21 gives 10, while most other
        // types return whatever id their lookup finds for offset 10.
        int idForDelete = 0;

        if (fromValue >= 2) {
            // Each list type uses the lookup that matches its count query in loadCount. Types 21,
            // 22 and 18 return fromValue unchanged. Type 13, like any type not listed, falls to
            // the waiting-to-be-unfollowed lookup in the final else.
            if (listType == 6)
                idForDelete = listQuery.findLastIdFromOffset(userId, fromValue, descending, keySearchFilter);
            else if (listType == 5 || listType == 4 || listType == 28)
                idForDelete = fromValue - 1;
            else if (listType == 8)
                idForDelete = listQuery.findLastIdWithStats(userId, fromValue, onlyMutuals, true, true, filterType, 3, keySearchFilter);
            else if (listType == 1)
                idForDelete = listQuery.findLastHistoryId(userId, "followed-by", 1, fromValue, descending, keySearchFilter);
            else if (listType == 0)
                idForDelete = listQuery.findLastHistoryId(userId, "follows", 1, fromValue, descending, keySearchFilter);
            else if (listType == 3)
                idForDelete = listQuery.findLastHistoryId(userId, "followed-by", 0, fromValue, descending, keySearchFilter);
            else if (listType == 2)
                idForDelete = listQuery.findLastHistoryId(userId, "follows", 0, fromValue, descending, keySearchFilter);
            else if (listType == 11)
                idForDelete = listQuery.findLastHistoryId(userId, "white-list", 1, fromValue, descending, keySearchFilter);
            else if (listType == 12)
                idForDelete = listQuery.findLastHistoryId(userId, "auto-unfollowed", 1, fromValue, descending, keySearchFilter);
            else if (listType == 10)
                idForDelete = listQuery.findLastHistoryId(userId, "you-blocked", 1, fromValue, descending, keySearchFilter);
            else if (listType == 7)
                idForDelete = listQuery.findLastHistoryId(userId, "block", 1, fromValue, descending, keySearchFilter);
            else if (listType == 16)
                idForDelete = listQuery.getLastPrimaryKey(userId, fromValue, descending, keySearchFilter);
            else if (listType == 19)
                idForDelete = listQuery.findLastHistoryId(userId, "waiting-to-be-blocked", 1, fromValue, descending, keySearchFilter);
            else if (listType == 20)
                idForDelete = listQuery.findLastHistoryId(userId, "waiting-to-be-unblocked", 1, fromValue, descending, keySearchFilter);
            else if (listType == 21)
                idForDelete = fromValue;
            else if (listType == 22)
                idForDelete = fromValue;
            else if (listType == 14)
                idForDelete = listQuery.findLastIdByList(userId, "follows", fromValue, keySearchFilter);
            else if (listType == 15)
                idForDelete = listQuery.findLastIdByList(userId, "followed-by", fromValue, keySearchFilter);
            else if (listType == 18)
                idForDelete = fromValue;
            else if (listType == 23)
                idForDelete = listQuery.findLastHistoryId(userId, "black", 1, fromValue, descending, keySearchFilter);
            else if (listType == 17)
                idForDelete = listQuery.findLastHistoryId(userId, "to-be-liked", 1, fromValue, descending, keySearchFilter);
            else if (listType == 30)
                idForDelete = listQuery.findLastHistoryId(userId, "message-to-followers", 1, fromValue, descending, keySearchFilter);
            else if (listType == 27)
                idForDelete = listQuery.findLastHistoryId(userId, "auto-watch-story", 1, fromValue, descending, keySearchFilter);
            else
                idForDelete = listQuery.findLastHistoryId(userId, "waiting-to-be-unfollowed", 1, fromValue, descending, keySearchFilter);
        } else {
            // With fromValue at 0 or 1 the boundary is a sentinel, not a looked-up id. Types 6, 8,
            // 18, 14 and 15 use 0 when descending and Integer.MAX_VALUE otherwise. Types 5, 4 and
            // 28 use offset 0. Every other type uses the reverse pairing, MAX_VALUE when
            // descending and 0 otherwise.
            if (listType == 6 || listType == 8 || listType == 18 || listType == 14 || listType == 15)
                idForDelete = descending ? 0 : Integer.MAX_VALUE;
            else if (listType == 5 || listType == 4 || listType == 28)
                idForDelete = 0;
            else
                idForDelete = descending ? Integer.MAX_VALUE : 0;
        }

        return idForDelete;
    }

    /**
     * Returns a formatted message when adding itemCount users would push the auto-watch-story list
     * past 1000, and null otherwise. Removals and every other list return null. The listType
     * parameter is a list name like those from getListTypeName and hides the int field of the same
     * name.
     */
    final String checkAutoWatchLimit(boolean isRemoveAction, int itemCount, String listType) {
        if (!isRemoveAction && "auto-watch-story".equals(listType)) {
            // Counts with a null filter in place of keySearchFilter.
            int currentAutoWatchUsers = listQuery.countListUsers(userId, "auto-watch-story", 1, null);
            final int MAX_AUTO_WATCH = 1000;

            // Example: 950 current plus 100 new is 1050, so the message is returned; 900 plus 100
            // is exactly 1000 and passes.
            if (currentAutoWatchUsers + itemCount > MAX_AUTO_WATCH) {
                return activity.getString(R.string.bulkOverMaximumAutoWatchLimit,
                        currentAutoWatchUsers, itemCount, MAX_AUTO_WATCH);
            }
        }
        return null;
    }

    /**
     * Counterpart of setUntilValue for the from field; BulkSeekListener calls it on every move of
     * the from seek bar.
     */
    final void setFromValue(int value) {
        int integer = parseValue(fromEditText);
        if (integer != value) {
            fromEditText.setText(String.valueOf(value));
        }

        fromValue = value;
    }
}
