/*
 * Lets the user queue up to a chosen number of another account's followings or followers into the
 * local "waiting-to-be-followed" list. onCreateView reads the target id and action type, loads the
 * logged-in user and starts UserFetchTask behind a progress dialog; that task sets maxCount and
 * has SummaryUpdateTask bind the seek bar and count field. A later run of BulkFollowTask calls
 * fetchFollowersPage or fetchEdgePage page by page. These share one PagingState and report
 * progress through the activity's handler. The fields below are shared with those helper classes,
 * so worker threads and the UI thread both read them.
 */
package app.automation.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Arrays;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.database.UserDatabase;
import app.error.ListLimitException;
import app.error.RequestException;
import app.model.PagingState;
import app.util.ApiClient;
import app.util.DateUtils;
import app.util.RangeInputFilter;
import app.util.SessionPrefs;
import tr.net.lorlabex.instagram.R;
import tr.net.lorlabex.instagram.activity.MaterialActivity;
import tr.net.lorlabex.instagram.entitygson.InstagramUserV3;
import tr.net.lorlabex.instagram.entitygson.InstagramUserWrapper;
import tr.net.lorlabex.instagram.entitygson.User;
import tr.net.lorlabex.instagram.view.CustomEditText;

public class BulkFollowDialog extends DialogFragment implements CustomEditText.CustomEditTextDelegate {
    Button actionButton;
    private LinearLayout summaryLayout;
    String actionType;
    Activity activity;
    private Button cancelButton;
    private UserDatabase followApi;
    private CheckBox followAllCheck;
    LinearLayout indexLayout;
    /**
     * Number of users a run may take. setCount and setSeekProgress keep it equal to the seek bar
     * and count field, and the fetchers and BulkFollowTask compare the processed count against it.
     */
    int limit;
    /**
     * Set by UserFetchTask from the target's following or follower count, capped at 500000. It is
     * the top of the seek bar, the upper bound of the count filter, and the fallback base for
     * parseCount.
     */
    int maxCount;
    ProgressDialog progressDialog;
    SessionPrefs settings;
    String userId;
    CustomEditText countInput;
    SeekBar seekBar;
    User user;
    TextView totalView;
    TextView usernameView;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        // 1 is Window.FEATURE_NO_TITLE, so the dialog has no title bar.
        dialog.requestWindowFeature(1);
        this.activity = getActivity();
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.bulk_follow_layout, viewGroup, false);
        this.followApi = UserDatabase.getInstance(this.activity);
        this.progressDialog = new ProgressDialog(this.activity);
        this.progressDialog.requestWindowFeature(1);
        this.progressDialog.setCancelable(false);
        Bundle arguments = getArguments();
        // The dialog must be created with an arguments Bundle holding user_id and action_type;
        // without one, getArguments returns null and this line throws.
        this.userId = arguments.getString("user_id");
        this.actionType = arguments.getString("action_type");
        // This is the logged-in account, whose pk owns the queued operations. userId is the
        // account whose list is read.
        this.user = this.followApi.getUserById(SessionPrefs.getInstance(this.activity).getCurrentUserId());
        this.usernameView =  inflate.findViewById(R.id.tvBulkFollowSummaryUsername);
        this.totalView =  inflate.findViewById(R.id.tvBulkFollowSummaryTotal);
        this.countInput = (CustomEditText) inflate.findViewById(R.id.etUntilThisPoint);
        this.seekBar =  inflate.findViewById(R.id.sbUntilThisPoint);
        this.cancelButton =  inflate.findViewById(R.id.btnBulkFollowActionCancel);
        this.actionButton =  inflate.findViewById(R.id.btnBulkFollowAction);
        this.summaryLayout =  inflate.findViewById(R.id.rlBulkFollowSummary);
        this.indexLayout =  inflate.findViewById(R.id.rlBulkFollowIndex);
        this.followAllCheck =  inflate.findViewById(R.id.cbFollowAll);
        // 2 is InputType.TYPE_CLASS_NUMBER, giving a numeric keyboard.
        this.countInput.setInputType(2);
        this.countInput.setCustomDelegate(this);
        this.settings = SessionPrefs.getInstance(this.activity);
        bindCancelButton();
        bindActionButton();
        bindFollowAllCheck();
        inflate.setOnClickListener(new ForwardingClickListener(this));
        // Called last because UserFetchTask writes to the views and the progress dialog created
        // above.
        startLoading();
        return inflate;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT. This is done in onStart because the
            // dialog's window exists by then.
            dialog.getWindow().setLayout(-1, -2);
        }
    }

    private void bindCancelButton() {
        this.cancelButton.setOnClickListener(new BulkFollowDismissListener(this));
    }

    private void bindActionButton() {
        this.actionButton.setOnClickListener(new BulkFollowButtonListener(this));
    }

    private void bindFollowAllCheck() {
        this.followAllCheck.setOnCheckedChangeListener(new ProgressToggleListener(this));
    }

    /**
     * Runs on a new thread because every page fetch makes network and database calls.
     */
    final void startBulkFollow() {
        new Thread(new BulkFollowTask(this)).start();
    }

    private void startLoading() {
        this.progressDialog.show();
        new Thread(new UserFetchTask(this)).start();
    }

    /**
     * Reads one page from the followers request and applies it to pagingState, which is also
     * returned. The cursor becomes next_max_id, or null when that key is missing or holds the text
     * "null". For each user, the loop stops early if the cancel flag is set and skips the
     * logged-in account itself. While processedCount is below limit, it counts the user and queues
     * it unless the user is already queued or already in the "follows" list. Example: limit 3,
     * page of 5 users, second one already followed → processed 1,2,3 then stays 3; added 2.
     */
    final PagingState fetchFollowersPage(ApiClient apiClient, String userId, String actionType, PagingState pagingState) throws ListLimitException, JSONException {
        DateUtils.syncUser(this.activity, this.followApi, this.user);
        JSONObject requestFollowers = apiClient.requestFollowers(this.activity, this.user.getAccessString(), this.user.getUsername(), userId, actionType, pagingState.getCursor());
        JSONArray jSONArray = requestFollowers.getJSONArray("users");
        if (jSONArray != null) {
            if (!requestFollowers.has("next_max_id") || "null".equals(requestFollowers.getString("next_max_id"))) {
                pagingState.setCursor((String) null);
            } else {
                pagingState.setCursor(requestFollowers.getString("next_max_id"));
            }
            InstagramUserV3[] users = new com.google.gson.GsonBuilder().create().fromJson(jSONArray.toString(), InstagramUserV3[].class);
            for (InstagramUserV3 instagramUserV3 : users) {
                // The cancel flag is checked before each user, so a cancel takes effect within the
                // current page.
                if (this.settings.isCancelBulkFollow()) {
                    pagingState.setCancelled(true);
                    break;
                }
                if (!instagramUserV3.getPk().equals(this.user.getPk())) {
                    boolean existsBulkOperation = this.followApi.existsBulkOperation(this.user.getPk(), instagramUserV3.getPk(), "waiting-to-be-followed");
                    boolean existsInUserList = this.followApi.existsInUserList(this.user.getPk(), instagramUserV3.getPk(), "follows");
                    if (pagingState.getProcessedCount() < this.limit) {
                        pagingState.setProcessedCount(pagingState.getProcessedCount() + 1);
                        if (!(existsBulkOperation || existsInUserList)) {
                            this.followApi.insertBulkOperations(this.user.getPk(), Arrays.asList(new InstagramUserV3[]{instagramUserV3}), "waiting-to-be-followed", 1);
                            pagingState.setAddedCount(pagingState.getAddedCount() + 1);
                        }
                    }
                }
                // Sends message 12 for every user looked at, including the skipped ones. The
                // message carries the shared PagingState object itself, so the handler sees the
                // counts as they are when it runs.
                sendHandlerMessageWithData(12, pagingState);
            }
            // An empty page sets processed to maxCount. The limit never exceeds maxCount when it
            // comes from the seek bar or the filtered field, so BulkFollowTask's loop stops.
            if (users.length == 0) {
                pagingState.setProcessedCount(this.maxCount);
            }
        }
        return pagingState;
    }

    /**
     * Called from SeekBarListener. The text is rewritten only when it differs, which breaks the
     * cycle in which setText leads to setSeekProgress and setProgress leads back here.
     */
    final void setCount(int count) {
        if (count != parseCount(this.countInput)) {
            this.countInput.setText(String.valueOf(count));
        }
        this.limit = count;
    }

    final void bindCountInput() {
        // Must run after maxCount is known, because the filter's bounds are fixed at this call.
        this.countInput.setFilters(new InputFilter[]{new RangeInputFilter(1, this.maxCount)});
        this.countInput.setOnEditorActionListener(new EditorActionHandler(this));
        this.countInput.setOnFocusChangeListener(new FocusChangeHandler(this));
    }

    void showMessage(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setMessage(message);
        builder.setNeutralButton(this.activity.getString(R.string.ok), null);
        builder.create().show();
    }

    /**
     * Same per-user rules as fetchFollowersPage, but reads a GraphQL-style response. One of two
     * fixed query ids is chosen by actionType, and the page size comes from remote config
     * "max_other_follow_query_count". Users are read from data.user.edge_follow for "follows" or
     * edge_followed_by otherwise. The cursor is end_cursor only when has_next_page is true, and
     * null otherwise. If any part of that path is missing, pagingState comes back untouched.
     */
    final PagingState fetchEdgePage(ApiClient apiClient, String userId, String actionType, PagingState pagingState) throws ListLimitException, RequestException, JSONException {
        DateUtils.syncUser(this.activity, this.followApi, this.user);
        JSONObject requestEdges = apiClient.requestEdges(this.user, userId, pagingState.getCursor(), actionType.equals("follows") ? Long.valueOf(17874545323001329L) : Long.valueOf(17851374694183129L), (int) FirebaseRemoteConfig.getInstance().getLong("max_other_follow_query_count"));
        String str = actionType.equals("follows") ? "edge_follow" : "edge_followed_by";
        if (requestEdges != null && requestEdges.has("data") && requestEdges.getJSONObject("data").has("user") && requestEdges.getJSONObject("data").getJSONObject("user").has(str)) {
            JSONObject jSONObject = requestEdges.getJSONObject("data").getJSONObject("user").getJSONObject(str);
            if (jSONObject.has("page_info") && jSONObject.getJSONObject("page_info").has("has_next_page") && jSONObject.getJSONObject("page_info").getBoolean("has_next_page") && jSONObject.getJSONObject("page_info").has("end_cursor")) {
                pagingState.setCursor(jSONObject.getJSONObject("page_info").getString("end_cursor"));
            } else {
                pagingState.setCursor((String) null);
            }
            JSONArray jSONArray = jSONObject.getJSONArray("edges");
            if (jSONArray != null) {
                InstagramUserWrapper[] wrappers = new com.google.gson.GsonBuilder().create().fromJson(jSONArray.toString(), InstagramUserWrapper[].class);
                for (InstagramUserWrapper instagramUserWrapper : wrappers) {
                    if (this.settings.isCancelBulkFollow()) {
                        pagingState.setCancelled(true);
                        break;
                    }
                    if (!instagramUserWrapper.getNode().getId().equals(this.user.getPk())) {
                        boolean existsBulkOperation = this.followApi.existsBulkOperation(this.user.getPk(), instagramUserWrapper.getNode().getId(), "waiting-to-be-followed");
                        boolean existsInUserList = this.followApi.existsInUserList(this.user.getPk(), instagramUserWrapper.getNode().getId(), "follows");
                        if (pagingState.getProcessedCount() < this.limit) {
                            pagingState.setProcessedCount(pagingState.getProcessedCount() + 1);
                            if (!(existsBulkOperation || existsInUserList)) {
                                this.followApi.insertBulkOperations(this.user.getPk(), Arrays.asList(new InstagramUserV3[]{instagramUserWrapper.getNode()}), "waiting-to-be-followed", 1);
                                pagingState.setAddedCount(pagingState.getAddedCount() + 1);
                            }
                        }
                    }
                    sendHandlerMessageWithData(12, pagingState);
                }
                if (wrappers.length == 0) {
                    pagingState.setProcessedCount(this.maxCount);
                }
            }
        }
        return pagingState;
    }

    /**
     * Mirror of setCount for the seek bar. The equality check keeps setProgress from firing
     * SeekBarListener again when the value already matches.
     */
    final void setSeekProgress(int i) {
        if (i != this.seekBar.getProgress()) {
            this.seekBar.setProgress(i);
        }
        this.limit = i;
    }

    /**
     * Starts at half the maximum. For example, maxCount 1001 gives progress 500, text "500" and
     * limit 500. The listener is attached last, so setting the progress here does not call back
     * into setCount.
     */
    final void bindSeekBar() {
        this.seekBar.setMax(this.maxCount);
        this.seekBar.setProgress(this.maxCount / 2);
        setCount(this.maxCount / 2);
        this.seekBar.setOnSeekBarChangeListener(new SeekBarListener(this));
    }

    /**
     * An empty field counts as 0. Text Integer.parseInt rejects, such as a number beyond int
     * range, falls back to maxCount / 2.
     */
    int parseCount(EditText editText) {
        String obj = editText.getText().toString();
        if (obj.isEmpty()) {
            obj = "0";
        }
        try {
            return Integer.parseInt(obj);
        } catch (Exception e) {
            return this.maxCount / 2;
        }
    }

    @Override
    public void onCustomEditTextChanged(CustomEditText customEditText) {
        int parseCount = parseCount(customEditText);
        // Only the count field drives the seek bar; any other CustomEditText using this delegate
        // is ignored.
        if (customEditText == this.countInput) {
            setSeekProgress(parseCount);
        }
    }

    /**
     * Messages go only to a MaterialActivity's handler; with any other or no activity, nothing is
     * sent. BulkFollowTask uses 11 to mark the end of a run.
     */
    protected void sendHandlerMessage(int i) {
        if (this.activity != null && (this.activity instanceof MaterialActivity)) {
            Handler handler = ((MaterialActivity) this.activity).getHandler();
            handler.sendMessage(handler.obtainMessage(i));
        }
    }

    protected void sendHandlerMessageWithData(int i, PagingState pagingState) {
        if (this.activity != null && (this.activity instanceof MaterialActivity)) {
            Handler handler = ((MaterialActivity) this.activity).getHandler();
            handler.sendMessage(handler.obtainMessage(i, pagingState));
        }
    }
}
