/*
 * Positive-button handler of the bulk confirmation dialog. It runs the operation that
 * BulkActionClickListener counted, using the range length, list type name, result count and
 * processed count captured when the dialog was built. Its branches test the same conditions as the
 * counting step. It finishes by closing the progress dialog and the bulk dialog, then shows a
 * success message with processedCount.
 */
package app.automation.ui;

import android.content.DialogInterface;

import tr.net.lorlabex.instagram.R;

class ConfirmBulkActionListener implements DialogInterface.OnClickListener {
    final BulkActionClickListener bulkAction;

    final boolean removeAction;

    /**
     * The range length computed in BulkActionClickListener, not a start index.
     */
    final int from;

    final String listTypeName;

    final int resultCount;

    /**
     * Shown in the success message; it is the count from before the operation, not a recount
     * afterwards.
     */
    final int processedCount;

    ConfirmBulkActionListener(BulkActionClickListener bulkAction, boolean removeAction, int from, String listTypeName, int resultCount, int processedCount) {
        this.bulkAction = bulkAction;
        this.removeAction = removeAction;
        this.from = from;
        this.listTypeName = listTypeName;
        this.resultCount = resultCount;
        this.processedCount = processedCount;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        bulkAction.owner.progressDialog.show();

        if (removeAction) {
            // For removals with list type 22, rows are deleted using the raw fromValue together
            // with the range length.
            if (bulkAction.owner.listType == 22) {
                bulkAction.owner.listQuery.deleteRejectedRange(bulkAction.owner.userId, bulkAction.owner.fromValue,
                        from, bulkAction.owner.descending);
            }
            else if (!bulkAction.owner.isRemoveFromToBeFollowedAction()) {
                // Removals from the to-be-followed list use deleteWaitingToFollow; all other
                // removals use deleteFilteredUsers.
                bulkAction.owner.listQuery.deleteFilteredUsers(bulkAction.owner.userId, listTypeName, bulkAction.owner.listType, resultCount,
                        from, bulkAction.owner.onlyMutuals, bulkAction.owner.descending, true, bulkAction.owner.filterType, 3, bulkAction.owner.keySearchFilter);
            }
            else {
                bulkAction.owner.listQuery.deleteWaitingToFollow(bulkAction.owner.userId, bulkAction.owner.listType, resultCount,
                        from, bulkAction.owner.onlyMutuals, bulkAction.owner.descending, true, bulkAction.owner.filterType, 3, bulkAction.owner.keySearchFilter);
            }

        } else if (bulkAction.owner.listType == 21) {
            // For additions with list type 21, archiveUnfollowed is called with fromValue and the
            // range length.
            bulkAction.owner.listQuery.archiveUnfollowed(bulkAction.owner.userId, bulkAction.owner.fromValue,
                    from, bulkAction.owner.descending);
        } else if (!bulkAction.owner.isFollowAction()) {
            bulkAction.owner.listQuery.insertUserHistory(bulkAction.owner.userId, listTypeName, bulkAction.owner.listType, resultCount,
                    from, bulkAction.owner.onlyMutuals, bulkAction.owner.descending, true, bulkAction.owner.filterType, 3, bulkAction.owner.keySearchFilter);

            // actionType is compared with the localized label, so both must come from the same
            // string resources. Adding to the white list also deletes the same selection from the
            // waiting-to-be-unfollowed and black lists.
            if (bulkAction.owner.actionType.equals(bulkAction.owner.activity.getString(R.string.addToWhiteList))) {
                bulkAction.owner.listQuery.deleteFilteredUsers(bulkAction.owner.userId, "waiting-to-be-unfollowed", bulkAction.owner.listType, resultCount,
                        from, bulkAction.owner.onlyMutuals, bulkAction.owner.descending, true, bulkAction.owner.filterType, 3, bulkAction.owner.keySearchFilter);
                bulkAction.owner.listQuery.deleteFilteredUsers(bulkAction.owner.userId, "black", bulkAction.owner.listType, resultCount,
                        from, bulkAction.owner.onlyMutuals, bulkAction.owner.descending, true, bulkAction.owner.filterType, 3, bulkAction.owner.keySearchFilter);
            }

            if (bulkAction.owner.actionType.equals(bulkAction.owner.activity.getString(R.string.addToBlackList))) {
                // Adding to the black list also deletes the same selection from the
                // waiting-to-follow and white-list lists.
                bulkAction.owner.listQuery.deleteWaitingToFollow(bulkAction.owner.userId, bulkAction.owner.listType, resultCount,
                        from, bulkAction.owner.onlyMutuals, bulkAction.owner.descending, true, bulkAction.owner.filterType, 3, bulkAction.owner.keySearchFilter);
                bulkAction.owner.listQuery.deleteFilteredUsers(bulkAction.owner.userId, "white-list", bulkAction.owner.listType, resultCount,
                        from, bulkAction.owner.onlyMutuals, bulkAction.owner.descending, true, bulkAction.owner.filterType, 3, bulkAction.owner.keySearchFilter);
            }

            // List type 16 also calls replaceUserList after the history insert.
            if (bulkAction.owner.listType == 16) {
                bulkAction.owner.listQuery.replaceUserList(bulkAction.owner.userId, resultCount, from, true,
                        bulkAction.owner.keySearchFilter, bulkAction.owner.descending);
            }

        } else {
            // Follow actions are recorded through insertBulkOperation.
            bulkAction.owner.listQuery.insertBulkOperation(bulkAction.owner.userId, bulkAction.owner.listType, resultCount,
                    from, bulkAction.owner.onlyMutuals, bulkAction.owner.descending, true, bulkAction.owner.filterType, 3,
                    bulkAction.owner.keySearchFilter);
        }

        bulkAction.owner.progressDialog.dismiss();
        // Closes the bulk dialog itself, after the progress dialog.
        bulkAction.owner.dismiss();
        bulkAction.owner.showMessage(bulkAction.owner.activity.getString(bulkAction.owner.getSuccessMessageId(),
                processedCount));
    }
}
