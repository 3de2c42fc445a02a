/*
 * Runs a bulk pass that hands pages of users to the owning service's processUserPage, sharing one
 * PagingState and ApiClient across calls. The loop stops when the state reports done, when no next
 * page is set, or on the first exception. A ListLimitException shows the list-limit dialog instead
 * of continuing. After the loop, a toast reports the processed count, and the activity then
 * receives bulk event 11.
 */
package app.followmanager;

import android.widget.Toast;

import tr.net.lorlabex.instagram.R;
import tr.net.lorlabex.instagram.activity.MaterialActivity;
import app.util.ApiClient;
import app.util.SessionPrefs;
import app.error.ListLimitException;
import app.model.PagingState;

class BulkUnfollowTask implements Runnable {

	BulkUnfollowTask(final BulkUnfollowService owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void run() {

		final SessionPrefs prefs = SessionPrefs.getInstance(owner.activity);

		final PagingState pagingState = new PagingState();

		// Fresh state, so the first processUserPage call starts with no max id or next-page cursor
		// and no failures.
		pagingState.setMaxId(null);
		pagingState.setNextPage(null);
		pagingState.setFailureCount(0);
		pagingState.setPagesLoaded(0);
		pagingState.setLimit(Integer.MAX_VALUE);
		pagingState.setEmptyMessageRes(R.string.peopleAreBeingAddedToWaitingToBeUnfolloweds);
		pagingState.setSuccessMessageRes(R.string.successfullyAddedPeopleParametric);

		final ApiClient client = new ApiClient();

		try {
			// Keep processing pages while a next page is reported
			while (true) {
				try {
					// Checked before each page, so a state that is already done triggers no
					// further request; only this exit clears the rate-limit running flag.
					if (pagingState.isDone()) {
						prefs.setApiRateLimitRunning(false);
						break;
					}

					owner.processUserPage(prefs, client, pagingState);
				} catch (ListLimitException e) {
					// The dialog is posted through runOnUiThread so it is shown on the UI thread
					// whatever thread runs this task.
					if (owner.activity != null) {
						owner.activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								((MaterialActivity) owner.activity).showListLimitDialog();
							}
						});
					}
					break;
				} catch (Exception e) {
					e.printStackTrace();
					// Any other failure is counted once and ends paging without a retry.
					pagingState.setFailureCount(pagingState.getFailureCount() + 1);
					break;
				}
				// A null cursor after a successful page means there are no more pages to fetch.
				if (pagingState.getNextPage() == null) {
					break;
				}
			}

			// Copied into a final local so the toast Runnable can capture it.
			final int addedCount = pagingState.getProcessedCount();
			if (owner.activity != null) {
				owner.activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(owner.activity, owner.activity.getString(R.string.bulkAddedToBeUnfollowed, addedCount), Toast.LENGTH_LONG).show();
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on every exit path, so onBulkOperationEvent(11) is called even after an exception.
			if (owner.activity != null) {
				// Only MaterialActivity hosts receive the completion event.
				if (owner.activity instanceof MaterialActivity) {
					final MaterialActivity bc = (MaterialActivity) owner.activity;
					bc.onBulkOperationEvent(11);
				}
			}
		}
	}

	private final BulkUnfollowService owner;
}
