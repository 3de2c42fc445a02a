package app.automation.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import tr.net.lorlabex.instagram.R;
import tr.net.lorlabex.instagram.activity.MaterialActivity;
import tr.net.lorlabex.instagram.entitygson.InstagramUserV3;
import tr.net.lorlabex.instagram.entitygson.User;
import tr.net.lorlabex.instagram.view.CustomEditText;
import app.database.UserDatabase;
import app.error.ListLimitException;
import app.model.PagingState;
import app.util.ApiClient;
import app.util.DateUtils;
import app.util.SessionPrefs;

/**
 * Dialog that collects a search keyword and two optional filters, then queues matching users for
 * the current account on a background thread. The CustomEditText delegate callback is implemented
 * but does nothing.
 */
public class SearchFollowDialog extends androidx.fragment.app.Fragment implements CustomEditText.CustomEditTextDelegate {
	private EditText searchKeywordInput;
    private TextView errorView;
    private CustomEditText followersCountInput;
    Activity activity;
    Switch followersCountSwitch, mutualAccountsSwitch;
    LinearLayout followersCountLayout;
    private TextInputLayout searchKeywordLayout;
    private Button searchButton;
    SessionPrefs sessionPrefs;
    private User user;
    private UserDatabase accountStore;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_follow_dialog, container, false);
        activity = getActivity();
        accountStore = UserDatabase.getInstance(this.activity);
        sessionPrefs = SessionPrefs.getInstance(this.activity);
		user = accountStore.getUserById(sessionPrefs.getCurrentUserId());
		findViews(view);
		bindListeners();
		return view;
	}
	
	/**
	 * Each call starts a new thread, so the keyword is read here on the UI thread and handed over
	 * as a plain string.
	 */
	private void startSearch() {
		String searchKeyword = searchKeywordInput.getText().toString();
		(new Thread(new BulkAddRunnable(this, searchKeyword))).start();
	}
	
	private void bindListeners() {
        searchButton.setOnClickListener(new ConfirmClickListener(this));
        searchKeywordInput.setOnEditorActionListener(new SubmitEditorActionListener(this));
        // Thumbs are set from the current checked state before the listeners are attached, so the
        // first look matches the state without any callback firing.
        applySwitchThumb(followersCountSwitch, followersCountSwitch.isChecked());
        applySwitchThumb(mutualAccountsSwitch, mutualAccountsSwitch.isChecked());
        followersCountSwitch.setOnCheckedChangeListener(new FollowersCheckListener(this));
        mutualAccountsSwitch.setOnCheckedChangeListener(new LikesCheckListener(this));
    }

    /**
     * Picks the checked or unchecked thumb drawable. A NullPointerException is only logged, which
     * leaves the previous thumb in place.
     */
    final void applySwitchThumb(Switch sw, boolean isChecked) {
        int thumbResId = isChecked ? R.drawable.switchthumb : R.drawable.switchthumb_unchecked;
        try {
            sw.setThumbResource(thumbResId);
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        }
    }

    /**
     * Checks run in a fixed order: a prepare already running for this account, then an empty
     * keyword, then the follower minimum. Progress message 10 is sent and the search started only
     * when all of them pass.
     */
    final void validateAndStart() {
        // check if process running
        boolean bulkPrepareRunning = sessionPrefs.isBulkFollowPrepareRunning(user.getPk());
        if (bulkPrepareRunning) {
            // The error text is shown only when an activity is attached, but the method returns
            // either way.
            if (activity != null) {
                errorView.setTextColor(DateUtils.getColor(activity, R.color.holoRedLight));
                errorView.setText(activity.getString(R.string.bulkFollowAlreadyInProgress));
            }
            return;
        }

        // search keyword not empty
        if (searchKeywordInput.getText().toString().equals(""))
        {
            Toast.makeText(activity, activity.getString(R.string.enterAWordForSearchKeyword), Toast.LENGTH_LONG).show();
            return;
        }

        // An empty field counts as 0, so it is rejected along with 0. The field accepts numbers
        // only, set in findViews.
        if (followersCountSwitch.isChecked()) {
            String minCountStr = followersCountInput.getText().toString();
            long minCount = 0;
            if (!"".equals(minCountStr))
                minCount = Long.parseLong(minCountStr);
            if (minCount <= 0) {
                Toast.makeText(this.activity, R.string.enterGreaterThanZeroFollowers, Toast.LENGTH_LONG)
                        .show();
                return;
            }
        }
	    // Message 10 is posted before the thread starts, so the host sees it ahead of any message
	    // 12.
	    sendHandlerMessage(10);
        startSearch();
    }

    /**
     * Fetches one page of search results and queues the users that pass the filters. The page size
     * is 50, or whatever is left under the limit: limit 120 with 100 counted asks for 20. Every
     * returned user is counted and added to seenPks, queued or not, and seenPks is passed to the
     * next searchUsers call.
     */
    final void followUsersFromSearch(com.google.gson.Gson gson, ApiClient client, String searchKeyword, int limit, List<String> seenPks, PagingState state) throws ListLimitException, JSONException {
        DateUtils.markSearchStarted(activity, accountStore, user);

        int maxResults = 50;
        if (limit - state.getCount() < maxResults)
            maxResults = limit - state.getCount();

        JSONObject response = client.searchUsers(activity, user, searchKeyword, maxResults, seenPks);
        if (response != null) {
            if (response.has("users")) {
                InstagramUserV3[] users = gson.fromJson(response.getJSONArray("users").toString(), InstagramUserV3[].class);
                List<Object> waitingList = new ArrayList<>();
                for (InstagramUserV3 user : users) {
                    // stop when the bulk follow was cancelled
                    if (sessionPrefs.isCancelBulkFollow()) {
                        state.setDone(true);
                        break;
                    }

                    // Users already waiting to be followed, or marked "black" for this account,
                    // are skipped but still counted.
                    boolean hasNotifyLaterFlag = accountStore.existsBulkOperation(this.user.getPk(), user.getPk(), "waiting-to-be-followed");

                    if (!accountStore.isActionPending(this.user.getPk(), user.getPk(), "black") && !hasNotifyLaterFlag) {
                        // A user with no friendship status is not queued.
                        if (user.getFriendship_status() != null && !user.getFriendship_status().isFollowing()) {
                            boolean hasLikers = true;
                            // When the switches are on, a user needs at least one mutual follower
                            // and strictly more followers than the field value. With 500, a user
                            // with 500 is rejected and one with 501 passes. The field is read
                            // again for every user, so edits made during a run take effect.
                            if (mutualAccountsSwitch.isChecked() && user.getMutual_followers_count() <= 0)
                                hasLikers = false;

                            boolean isFollowersOk = true;
                            if (followersCountSwitch.isChecked() && user.getFollower_count() <= Long.parseLong(followersCountInput.getText().toString()))
                                isFollowersOk = false;

                            if (hasLikers && isFollowersOk) {
                                waitingList.add(user);
                                // Each accepted user is stored right away, one at a time, so users
                                // queued before a cancel or an exception stay queued.
                                accountStore.insertBulkOperations(this.user.getPk(), Arrays.asList(user), "waiting-to-be-followed", 2);
                                state.setFollowedCount(state.getFollowedCount() + 1);
                            }
                        }
                    }
                    state.setCount(state.getCount() + 1);
                    seenPks.add(user.getPk());
                    // Progress message 12 is sent after every user and carries the same state
                    // object.
                    sendHandlerMessageWithData(12, state);
                }
            }
            // has_more is updated only when the key is present; otherwise the earlier value stays.
            if (response.has("has_more"))
                state.setHasMore(response.getBoolean("has_more"));
        }
    }

    private void findViews(View view) {
        searchKeywordLayout = (TextInputLayout) view.findViewById(R.id.tilSearchKeyword);
        searchKeywordInput = (EditText) view.findViewById(R.id.etSearchKeyword);
        searchButton = (Button) view.findViewById(R.id.btnSearchFollow);
        errorView = (TextView) view.findViewById(R.id.tvSearchError);
        followersCountInput = (CustomEditText) view.findViewById(R.id.etSearchFollowersCount);
        followersCountSwitch = (Switch) view.findViewById(R.id.swSearchFollowersCountActive);
        mutualAccountsSwitch = (Switch) view.findViewById(R.id.swSearchFollowMutualAccounts);
        followersCountLayout = (LinearLayout) view.findViewById(R.id.llSearchFollowersCount);

        // Follower minimum takes digits only and starts at 500.
        followersCountInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        followersCountInput.setText(String.valueOf(500));
        followersCountInput.setCustomDelegate(this);
        searchKeywordLayout.setHint(getActivity().getString(R.string.searchKeyword));
    }
	
	/**
	 * Messages go out only when the host is a MaterialActivity; otherwise they are dropped without
	 * notice.
	 */
	protected void sendHandlerMessage(int what) {
        if (this.activity != null && this.activity instanceof MaterialActivity) {
            MaterialActivity activity = (MaterialActivity) this.activity;
            Handler h = activity.getHandler();
            h.sendMessage(h.obtainMessage(what));
        }
    }
    protected void sendHandlerMessageWithData(int what, PagingState state) {
        if (this.activity != null && this.activity instanceof MaterialActivity) {
            MaterialActivity activity = (MaterialActivity) this.activity;
            Handler h = activity.getHandler();
            h.sendMessage(h.obtainMessage(what, state));
        }
    }

	@Override
	public void onCustomEditTextChanged(CustomEditText editText) {
	}
}
