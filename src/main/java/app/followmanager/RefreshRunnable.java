/*
 * UI-thread step for one processed row. When the batch has modifications, it toggles the row's
 * selection, and if the action was also instant on a selectable list, it removes the row too.
 */
package app.followmanager;

class RefreshRunnable implements Runnable {
    final ProcessUsersRunnable owner;
    /**
     * isFollowOperation carries hasModifications and isFollowOp carries followAction from
     * ProcessUsersRunnable.
     */
    final boolean isFollowOperation;
    final int selectedValue;
    final boolean isFollowOp;

    RefreshRunnable(ProcessUsersRunnable owner, boolean isFollowOperation, int selectedValue, boolean isFollowOp) {
        this.owner = owner;
        this.isFollowOperation = isFollowOperation;
        this.selectedValue = selectedValue;
        this.isFollowOp = isFollowOp;
    }

    @Override
    public void run() {
        if (isFollowOperation) {
            owner.owner.listState.toggleSelection(selectedValue);
        }
        if (isFollowOp && isFollowOperation) {
            owner.owner.listState.removeItem(selectedValue);
        }
    }
}
