/*
 * Runs when the bulk-operation button of BulkOperationDialog is pressed. It checks the index
 * range, then counts how many users the chosen action would affect, based on list type and action.
 * Next it checks the auto-watch limit and asks for confirmation, showing that count. The changes
 * themselves are made by ConfirmBulkActionListener, which receives the values computed here.
 */
package app.automation.ui;

import android.app.AlertDialog;
import android.view.View;

import tr.net.lorlabex.instagram.R;

class BulkActionClickListener implements View.OnClickListener {
    final BulkOperationDialog owner;

    BulkActionClickListener(BulkOperationDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // The range check is skipped while unfollow-all is checked.
        if (owner.untilValue < owner.fromValue && !owner.unfollowAllChecked) {
            owner.showMessage(owner.activity.getString(R.string.fromIndexSmallerThanUntil));
        }
        else {
            owner.progressDialog.show();
            // Named from, but it holds a range length. For example, fromValue 0 and untilValue 10
            // give 10, while fromValue 3 and untilValue 10 give 8.
            int from = owner.fromValue == 0 ? owner.untilValue - owner.fromValue : owner.untilValue - owner.fromValue + 1;
            String listTypeName = owner.getListTypeName();
            int processedCount;
            boolean removeAction = owner.isRemoveAction();

            int resultCount = owner.computeResultCount();
            if (removeAction) {
                // These branches match the ones in ConfirmBulkActionListener. For list type 22, a
                // removal uses the range length itself as the count; for list type 21, an addition
                // uses countAllUsers.
                if (owner.listType == 22) {
                    processedCount = from;
                }
                else {
                    // Removal is counted with distinct users, except for removal from the
                    // to-be-followed list, which uses countUsers.
                    processedCount = !owner.isRemoveFromToBeFollowedAction() ? owner.listQuery.countDistinctUsers(owner.userId, listTypeName, owner.listType, resultCount,
                            from, owner.onlyMutuals, owner.descending, true, owner.filterType, 3, owner.keySearchFilter) :
                            owner.listQuery.countUsers(owner.userId, owner.listType, resultCount,
                                    from, owner.onlyMutuals, owner.descending, true, owner.filterType, 3, owner.keySearchFilter);
                }
            } else if (owner.listType == 21) {
                processedCount = owner.listQuery.countAllUsers(owner.userId, owner.fromValue,
                        from, owner.descending);
            } else {
                processedCount = !owner.isFollowAction() ? owner.listQuery.countFilteredUsers(owner.userId, listTypeName, owner.listType, resultCount,
                        from, owner.onlyMutuals, owner.descending, true, owner.filterType, 3, owner.keySearchFilter) :
                        owner.listQuery.countUsersInList(owner.userId, owner.listType, resultCount,
                                from, owner.onlyMutuals, owner.descending, true, owner.filterType, 3, owner.keySearchFilter);
            }
            owner.progressDialog.dismiss();
            // A null result means the limit allows the operation; any other value is the message
            // shown instead of the dialog.
            String autoWatchErrorMsg = owner.checkAutoWatchLimit(removeAction, processedCount, listTypeName);

            if (autoWatchErrorMsg == null) {
                // When no users match, only a message is shown and no confirmation dialog opens.
                if (processedCount > 0) {
                    String question = owner.activity.getString(R.string.bulkOperationConfirmation, processedCount, owner.actionType.toLowerCase());
                    AlertDialog.Builder builder = new AlertDialog.Builder(owner.activity);
                    // The confirm handler receives the same range length, list type name, result
                    // count and processed count used here.
                    builder.setMessage(question).setCancelable(false)
                            .setPositiveButton(owner.activity.getString(R.string.yes), new ConfirmBulkActionListener(this, removeAction, from, listTypeName, resultCount, processedCount))
                            .setNegativeButton(owner.activity.getString(R.string.no), new CancelDialogClickListener(this));
                    AlertDialog alert = builder.create();
                    alert.show();
                } else {
                    owner.showMessage(owner.activity.getString(R.string.bulkOperationNoSuitableUsers, owner.actionType.toLowerCase()));
                }
            } else {
                owner.showMessage(autoWatchErrorMsg);
            }
        }
    }
}
