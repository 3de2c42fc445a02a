/*
 * Abstract fragment that builds a screen for collecting people from a searched location or hashtag
 * feed into the user database's "waiting-to-be-followed" list, with an amount, optional follower
 * and following ranges, private/public and gender filters, and comment or like toggles.
 * createContentView loads the current user through SessionPrefs and UserDatabase, finds the views,
 * binds listeners and applies default ranges. Each numeric field is paired with a seek bar, and
 * the FromText and FromSlider setters keep the field, the bar and the backing int in step.
 * validateAndStart checks the input and starts FollowTask on a new thread. followBatch,
 * followCommenters and followFollowersOf walk feed, comment or liker pages, filter each owner
 * through isEligible, insert the owner, and share counts, cursor and cancellation through a
 * PagingState while posting progress to the activity's Handler.
 */
package app.automation.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.database.UserDatabase;
import app.error.ActionException;
import app.error.LoginException;
import app.error.RequestException;
import app.error.SessionException;
import app.model.FeedItem;
import app.model.PagingState;
import app.util.ApiClient;
import app.util.DateUtils;
import app.util.RangeInputFilter;
import app.util.SessionPrefs;
import app.util.SubscriptionPacks;
import tr.net.lorlabex.instagram.R;
import tr.net.lorlabex.instagram.activity.MaterialActivity;
import tr.net.lorlabex.instagram.entitygson.InstagramUserV3;
import tr.net.lorlabex.instagram.entitygson.User;
import tr.net.lorlabex.instagram.view.CustomEditText;
import tr.net.lorlabex.instagram.view.MaterialBetterSpinner;

/**
 * Subclasses supply the preset items, the hint and title strings and the GraphQL query keys, and
 * can override the protected hooks to change the source mode, the messages and the filters. This
 * class also acts as the delegate for every CustomEditText it creates.
 */
public abstract class FollowFragment extends AdFragment implements CustomEditText.CustomEditTextDelegate {

    /**
     * Set once in createContentView from resolveFollowType and stored with every user this
     * fragment inserts into the waiting list.
     */
    protected int followType;

    protected Button followButton;
    protected CustomEditText keywordField;
    protected ProgressBar keywordProgressBar;
    protected CustomEditText amountField;
    protected SeekBar amountSeekBar;
    protected RelativeLayout filterLayout;
    protected LinearLayout commentLayout;
    protected Switch commentSwitch;
    /**
     * Maps a comment id to its inflated row. The same id is set as the tag on the row's EditText
     * and on its remove button, which is how CommentRemoveListener finds the entry.
     */
    private Map<Integer, RelativeLayout> commentLayouts;
    /**
     * Pre-incremented in addCommentLayout, so the first id is 1. Ids are never reused, so removing
     * a row leaves a gap in the keys.
     */
    private int commentIdCounter = 0;
    protected LinearLayout likeLayout;
    protected Switch likeSwitch;
    protected TextView commentDescription;
    protected LinearLayout messageContainer;
    protected Button addCommentButton;
    protected TextView amountLabel;
    private ListView resultsList;
    private TextInputLayout keywordLayout;
    private ArrayAdapter<FeedItem> resultsAdapter;
    /**
     * The chosen search result, used for both locations and hashtags. Its getId is passed to every
     * feed query, and validateAndStart refuses to start while it is null.
     */
    protected FeedItem selectedLocation;
    protected Activity activity;
    /**
     * Together with longitude, overwritten for every item in searchLocations, so after a search
     * both hold the coordinates of the last result parsed.
     */
    protected Double latitude;
    protected Double longitude;
    private int accountLimit;
    protected LinearLayout premiumTitleLayout;

    protected UserDatabase accountStore;
    protected SessionPrefs sessionManager;
    protected User user;
    private CommentRemoveListener removeListener = new CommentRemoveListener();
    protected TextView premiumTitle;
    /**
     * Upper bound on processedCount for every collection loop. The default of 2500 matches the
     * value setDefaultRanges writes into the field and the bar.
     */
    protected int followAmount = 2500;
    protected int minFollowings;
    protected int maxFollowings;
    protected int minFollowers;
    protected int maxFollowers;
    /**
     * Assigned only when hasPrivatePublicToggles is true, and null otherwise. isEligible tests
     * hasPrivatePublicToggles before it reads this switch or publicSwitch.
     */
    protected Switch privateSwitch;
    // when checked, only public profiles are added
    protected Switch publicSwitch;
    protected Switch filterSwitch;
    protected SeekBar followingsMinSeekBar;
    protected SeekBar followersMinSeekBar;
    protected CustomEditText followingsMinField;
    protected CustomEditText followersMinField;
    protected CustomEditText followingsMaxField;
    protected CustomEditText followersMaxField;
    protected SeekBar followersMaxSeekBar;
    protected SeekBar followingsMaxSeekBar;
    protected LinearLayout followersLayout;
    /**
     * Set to "F" when the gender spinner is built, because female is the first entry and the
     * default. It stays null when hasGenderFilter is false.
     */
    protected String genderCode;
    protected String searchText;
    protected LinearLayout followingsLayout;
    protected LinearLayout followersFollowingsLayout;

    abstract List<FeedItem> getPresetItems();

    abstract int getKeywordHintId();

    abstract int getTitleId();

    /**
     * Together with getRootKey, names the path data.<rootKey>.<edgeName> that followBatch reads
     * from a GraphQL response.
     */
    abstract String getEdgeName();

    abstract String getRootKey();

    abstract String getQueryId();

    /**
     * Selects how followBatch handles GraphQL edges. With 0, each owner is handled as soon as it
     * is read. With 1, owners are buffered in groups of ten and passed to followFromBatch.
     */
    protected int getSourceMode() {
        return 0;
    }

    /**
     * Passed straight to queryGraphql along with getQueryId and the selected item's id.
     */
    abstract Long getTargetId();

    protected int getProgressMessageId() {
        return R.string.peopleAreBeingAddedToWaitingToBeFollowedsParametric;
    }

    protected int getSuccessMessageId() {
        return R.string.successfullyAddedPeopleParametric;
    }

    protected boolean hasGenderFilter() {
        return false;
    }

    /**
     * Returning true makes followBatch read the find_hashtag_from_website flag and query the
     * hashtag feed. Returning false makes it use the location flag and the location feed.
     */
    protected boolean usesWebsiteSearch() {
        return false;
    }

    /**
     * Shown by validateAndStart only when hasValidInput returns false, so a subclass that
     * overrides hasValidInput to return false also needs a real string id here.
     */
    protected int getFailureStringId() {
        return -1;
    }

    protected boolean hasValidInput() {
        return true;
    }

    protected List<FeedItem> resultItems = new ArrayList<FeedItem>();
    boolean loadEnabled = true;

    // follow type stored with the users added to the waiting list
    private int resolveFollowType() {
        // The gender subclasses get 3, the commenter and liker subclasses get 4, and everything
        // else gets 2. The gender test runs first, so a class matching both groups would get 3.
        return this instanceof HashtagGenderFilterFragment
                || this instanceof GenderFilterFragment
                ? 3
                : this instanceof FollowCommentersOption
                || this instanceof FollowFromLikersFragment
                || this instanceof FollowLocationCommentersMode
                || this instanceof HashtagCommentersFollowTask
                ? 4
                : 2;
    }

    protected void onStartFollowing() {
    }

    protected boolean hasPrivatePublicToggles() {
        return false;
    }

    /**
     * True when any one of the seven SubscriptionPacks tier checks holds for the account store.
     */
    final boolean isAccountLimited() {
        return SubscriptionPacks.isFreeAccount(accountStore)
                || SubscriptionPacks.isTrialAccount(accountStore)
                || SubscriptionPacks.isBasicAccount(accountStore)
                || SubscriptionPacks.isExpiredAccount(accountStore)
                || SubscriptionPacks.isStarterAccount(accountStore)
                || SubscriptionPacks.isLiteAccount(accountStore)
                || SubscriptionPacks.isDemoAccount(accountStore);
    }

    /**
     * Amount accepts 1 to 50000 with a default of 2500, followers accept 1 to 1,000,000,000, and
     * followings accept 1 to 7500. Max fields start at the top of their range and min fields start
     * at 1. setFilters replaces any earlier filters, so RangeInputFilter is the only filter on
     * each field.
     */
    private void setDefaultRanges() {
        amountField.setText(String.valueOf(2500));
        amountSeekBar.setMax(50000);
        amountSeekBar.setProgress(2500);
        amountField.setFilters(new InputFilter[]{new RangeInputFilter(1, 50000)});

        followersMinField.setText("1");
        followersMinSeekBar.setMax(1000000000);
        followersMinSeekBar.setProgress(1);
        followersMinField.setFilters(new InputFilter[]{new RangeInputFilter(1, 1000000000)});

        followersMaxField.setText(String.valueOf(1000000000));
        followersMaxSeekBar.setMax(1000000000);
        followersMaxSeekBar.setProgress(1000000000);
        followersMaxField.setFilters(new InputFilter[]{new RangeInputFilter(1, 1000000000)});

        followingsMinField.setText("1");
        followingsMinSeekBar.setMax(7500);
        followingsMinSeekBar.setProgress(1);
        followingsMinField.setFilters(new InputFilter[]{new RangeInputFilter(1, 7500)});

        followingsMaxField.setText(String.valueOf(7500));
        followingsMaxSeekBar.setMax(7500);
        followingsMaxSeekBar.setProgress(7500);
        followingsMaxField.setFilters(new InputFilter[]{new RangeInputFilter(1, 7500)});
    }

    private void bindAddCommentButton() {
        addCommentButton.setOnClickListener(new ShowSearchClickListener(this));
    }

    /**
     * Needs setupViews to have run first, because every view field used here is assigned there.
     * Each numeric field gets an editor-action listener and a focus listener, and each seek bar
     * gets its own change listener.
     */
    private void bindListeners() {
        followButton.setOnClickListener(new SearchClickListener(this));
        amountField.setOnEditorActionListener(new FollowAmountEditorListener(this));
        keywordField.addTextChangedListener(new SearchTextWatcher(this));
        keywordField.setOnClickListener(new EnableSearchClickListener(this));
        amountSeekBar.setOnSeekBarChangeListener(new FollowAmountSeekBarListener(this));
        amountField.setOnFocusChangeListener(new BaseFieldFocusListener(this));
        followersMinField.setOnEditorActionListener(new BaseEditorActionListener(this));
        followersMinField.setOnFocusChangeListener(new BaseSearchFocusListener(this));
        followersMaxField.setOnEditorActionListener(new BaseSecondaryEditorActionListener(this));
        followersMaxField.setOnFocusChangeListener(new FilterFocusListener(this));
        followersMaxSeekBar.setOnSeekBarChangeListener(new FilterUntilSeekListener(this));
        followersMinSeekBar.setOnSeekBarChangeListener(new FilterSeekListener(this));
        followingsMinField.setOnEditorActionListener(new FilterEditorActionListener(this));
        followingsMinField.setOnFocusChangeListener(new FilterEditorFocusListener(this));
        followingsMaxField.setOnEditorActionListener(new MaxFollowingsEditorListener(this));
        followingsMaxField.setOnFocusChangeListener(new SearchEditorFocusListener(this));
        followingsMaxSeekBar.setOnSeekBarChangeListener(new SearchSeekBarListener(this));
        followingsMinSeekBar.setOnSeekBarChangeListener(new SecondarySeekBarListener(this));
        bindAddCommentButton();
        getResultsList().setOnItemClickListener(new ItemClickListener(this));
        getResultsList().setOnTouchListener(new ResultListTouchListener(this));
    }

    /**
     * The amount is re-read from the text first, so followAmount matches what is typed even if no
     * editor action fired. Only the first failing check shows a message: a running bulk prepare
     * for this user, an empty keyword, no selected result, neither comment nor like enabled, and
     * then the subclass check. Handler code 10 is posted before the worker thread starts.
     */
    final void validateAndStart() {
        setFollowAmountFromText(parseAmount((EditText) amountField));
        if (sessionManager.isBulkFollowPrepareRunning(user.getPk())) {
            if (activity != null)
                Toast.makeText(activity, activity.getString(R.string.bulkFollowAlreadyInProgress), Toast.LENGTH_LONG).show();
            return;
        }
        if (keywordField.getText().toString().equals(""))
            Toast.makeText(activity, activity.getString(R.string.locationSearchEnterOneCharacter, getString(getKeywordHintId())), Toast.LENGTH_LONG).show();
        else if (selectedLocation == null)
            Toast.makeText(activity, activity.getString(R.string.locationSelectAtLeastOneResult, getString(getKeywordHintId())), Toast.LENGTH_LONG).show();
        else if (!commentSwitch.isChecked() && !likeSwitch.isChecked())
            Toast.makeText(activity, activity.getString(R.string.commentOrLikeShouldBeChecked), Toast.LENGTH_LONG).show();
        else if (!hasValidInput())
            showMessage(getString(getFailureStringId()));
        else {
            postMessage(10);
            startFollowThread();
        }
    }

    /**
     * The collection runs on a plain background thread, and FollowTask receives this fragment.
     */
    private void startFollowThread() {
        new Thread(new FollowTask(this)).start();
    }

    protected ListView getResultsList() {
        return resultsList;
    }

    protected BaseAdapter getResultsAdapter() {
        return resultsAdapter;
    }

    /**
     * Performs a network call with the current keyword. It reads items[].location for lng, lat and
     * pk, the item title, and an optional subtitle that defaults to "". Any exception stops the
     * loop, so the list holds the items parsed before the failure, and it is empty if the request
     * itself failed.
     */
    protected List<FeedItem> searchLocations() {
        List<FeedItem> feedItems = new ArrayList<FeedItem>();
        ApiClient apiClient = new ApiClient();
        try {
            final JSONObject response = apiClient.findLocations(activity, user, keywordField.getText().toString());
            if (response != null && response.has("items")) {
                JSONArray items = response.getJSONArray("items");
                for (int i = 0; i < items.length(); i++) {
                    JSONObject locationItem = items.getJSONObject(i);
                    JSONObject location = locationItem.getJSONObject("location");
                    longitude = location.getDouble("lng");
                    latitude = location.getDouble("lat");
                    String title = locationItem.getString("title");
                    String subTitle = locationItem.has("subtitle") ? locationItem.getString("subtitle") : "";
                    String locationId = location.getString("pk");
                    FeedItem option = new FeedItem(title, subTitle, locationId);
                    feedItems.add(option);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return feedItems;
    }

    /**
     * Each entry in results becomes a FeedItem with a "#"-prefixed title, a formatted post-count
     * subtitle and the bare name as its id. For example, name "sunset" gives the title "#sunset"
     * and the id "sunset". On an exception, the items parsed so far are returned.
     */
    protected List<FeedItem> searchHashtags() {
        List<FeedItem> feedItems = new ArrayList<FeedItem>();
        ApiClient apiClient = new ApiClient();
        try {
            final JSONObject response = apiClient.findHashtags(activity, user, keywordField.getText().toString());
            if (response != null && response.has("results")) {
                JSONArray results = response.getJSONArray("results");
                for (int i = 0; i < results.length(); i++) {
                    JSONObject hashtag = results.getJSONObject(i);
                    feedItems.add(new FeedItem("#" + hashtag.getString("name"),
                            getString(R.string.totalPostsUnderHashtag, hashtag.getString("media_count")),
                            hashtag.getString("name")));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return feedItems;
    }

    @Override
    public View createContentView(LayoutInflater inflater2, ViewGroup container, Bundle state) {
        // Order matters here. The user must be loaded before setupViews, the views must exist
        // before bindListeners, and commentLayouts must exist before addCommentLayout. The default
        // setProgress calls run after the seek-bar listeners are attached, so those listeners see
        // the initial values.
        View preview = inflater2.inflate(R.layout.location_follow_dialog, container, false);
        activity = getActivity();
        accountStore = UserDatabase.getInstance(activity);
        sessionManager = SessionPrefs.getInstance(activity);
        user = accountStore.getUserById(sessionManager.getCurrentUserId());
        commentLayouts = new HashMap<>();
        accountLimit = DateUtils.getAccountLimit(activity);
        followType = resolveFollowType();
        setupViews(preview);
        bindListeners();
        setDefaultRanges();
        addCommentLayout(LayoutInflater.from(activity), false);
        setupGenderSpinner(preview);
        setupPrivateSwitch(preview);
        setupPublicSwitch(preview);
        setupFilterSwitch(preview);
        return preview;
    }

    /**
     * The comment, like, message, add-comment and description views start hidden. The adapter
     * wraps the shared resultItems list, so changing that list and notifying the adapter updates
     * the results shown. All numeric fields and the keyword field report edits back through
     * onCustomEditTextChanged.
     */
    protected void setupViews(View dialog) {
        keywordLayout = (TextInputLayout) dialog.findViewById(R.id.tilLocationKeyword);
        keywordField = (CustomEditText) dialog.findViewById(R.id.etLocationKeyword);
        keywordProgressBar = (ProgressBar) dialog.findViewById(R.id.pbKeyword);
        followButton = (Button) dialog.findViewById(R.id.btnLocationFollow);
        amountField = (CustomEditText) dialog.findViewById(R.id.etLocationFollowAmount);
        amountSeekBar = (SeekBar) dialog.findViewById(R.id.sbLocationFollowAmount);
        commentLayout = (LinearLayout) dialog.findViewById(R.id.llCommentLayout);
        commentSwitch = (Switch) dialog.findViewById(R.id.swCommentingActive);
        likeLayout = (LinearLayout) dialog.findViewById(R.id.llLikeLayout);
        premiumTitleLayout = (LinearLayout) dialog.findViewById(R.id.llBulkPremiumFollowTitle);
        likeSwitch = (Switch) dialog.findViewById(R.id.swLikeActive);
        messageContainer = (LinearLayout) dialog.findViewById(R.id.llMessageContent);
        addCommentButton = (Button) dialog.findViewById(R.id.fabAddNewComment);
        amountLabel = (TextView) dialog.findViewById(R.id.tvLocationFollowAmount);
        commentDescription = (TextView) dialog.findViewById(R.id.tvCommentDescription);
        premiumTitle = (TextView) dialog.findViewById(R.id.tvBulkPremiumFollowTitle);
        followingsLayout = (LinearLayout) dialog.findViewById(R.id.llFollowingsLayout);
        followersLayout = (LinearLayout) dialog.findViewById(R.id.llFollowersLayout);
        resultsList = (ListView) dialog.findViewById(R.id.lvResults);
        commentLayout.setVisibility(View.GONE);
        likeLayout.setVisibility(View.GONE);
        messageContainer.setVisibility(View.GONE);
        addCommentButton.setVisibility(View.GONE);
        commentDescription.setVisibility(View.GONE);
        amountField.setInputType(InputType.TYPE_CLASS_NUMBER);
        keywordLayout.setHint(getActivity().getString(R.string.locationKeyword, getString(getKeywordHintId())));
        followersMinField = (CustomEditText) dialog.findViewById(R.id.etFollowersMin);
        followersMaxField = (CustomEditText) dialog.findViewById(R.id.etFollowersMax);
        followersMinSeekBar = (SeekBar) dialog.findViewById(R.id.sbFollowersMin);
        followersMaxSeekBar = (SeekBar) dialog.findViewById(R.id.sbFollowersMax);
        followingsMinField = (CustomEditText) dialog.findViewById(R.id.etFollowingsMin);
        followingsMaxField = (CustomEditText) dialog.findViewById(R.id.etFollowingsMax);
        followingsMinSeekBar = (SeekBar) dialog.findViewById(R.id.sbFollowingsMin);
        followingsMaxSeekBar = (SeekBar) dialog.findViewById(R.id.sbFollowingsMax);
        followersMinField.setInputType(InputType.TYPE_CLASS_NUMBER);
        followersMaxField.setInputType(InputType.TYPE_CLASS_NUMBER);
        followingsMinField.setInputType(InputType.TYPE_CLASS_NUMBER);
        followingsMaxField.setInputType(InputType.TYPE_CLASS_NUMBER);
        followersMinField.setCustomDelegate(this);
        followersMaxField.setCustomDelegate(this);
        followingsMinField.setCustomDelegate(this);
        followingsMaxField.setCustomDelegate(this);
        amountField.setCustomDelegate(this);
        keywordField.setCustomDelegate(this);
        filterSwitch = (Switch) dialog.findViewById(R.id.swFollowersFollowingsFilterActive);
        followersFollowingsLayout = (LinearLayout) dialog.findViewById(R.id.llFollowersFollowingsLayout);
        filterLayout = (RelativeLayout) dialog.findViewById(R.id.rlFollowersFollowingsActive);
        resultsAdapter = new UserSearchAdapter(this, activity, android.R.layout.simple_list_item_2, android.R.id.text1, resultItems);
        resultsList.setAdapter(resultsAdapter);
        DateUtils.adjustListView(resultsList);
        premiumTitle.setText(getTitleId());
    }

    /**
     * The row is shown, the switch is looked up and the listener is attached only for subclasses
     * that enable the toggles. The thumb is drawn from the switch's checked state in the layout.
     */
    private void setupPrivateSwitch(View preview) {
        if (hasPrivatePublicToggles()) {
            preview.findViewById(R.id.llPrivateProfile).setVisibility(View.VISIBLE);
            privateSwitch = (Switch) preview.findViewById(R.id.swPrivateProfile);
            setSwitchThumb(privateSwitch, privateSwitch.isChecked());
            privateSwitch.setOnCheckedChangeListener(new PrivateFilterListener(this));
        }
    }

    private void setupPublicSwitch(View preview) {
        if (hasPrivatePublicToggles()) {
            preview.findViewById(R.id.llPublicProfile).setVisibility(View.VISIBLE);
            publicSwitch = (Switch) preview.findViewById(R.id.swPublicProfile);
            setSwitchThumb(publicSwitch, publicSwitch.isChecked());
            publicSwitch.setOnCheckedChangeListener(new PublicFilterListener(this));
        }
    }

    /**
     * Controlled by the followings_followers_filter_active Remote Config flag. When the flag is
     * off, the whole filter row is hidden and no listener is attached. When it is on, the ranges
     * layout is shown only while the switch is checked.
     */
    private void setupFilterSwitch(View preview) {
        if (FirebaseRemoteConfig.getInstance().getBoolean("followings_followers_filter_active")) {
            setSwitchThumb(filterSwitch, filterSwitch.isChecked());
            followersFollowingsLayout.setVisibility(filterSwitch.isChecked() ? View.VISIBLE : View.GONE);
            filterSwitch.setOnCheckedChangeListener(new FollowingsCheckListener(this));
        } else {
            filterLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Used only by gender subclasses. It also relabels the amount as the number of people to
     * search. Female is listed first and preselected, matching the initial "F" code.
     */
    private void setupGenderSpinner(View preview) {
        if (hasGenderFilter()) {
            LinearLayout llGenderType = (LinearLayout) preview.findViewById(R.id.llGenderType);
            llGenderType.setVisibility(View.VISIBLE);
            MaterialBetterSpinner spinnerGenderType = (MaterialBetterSpinner) preview.findViewById(R.id.spinnerGenderType);
            TextView amountOfUsersLabel = (TextView) preview.findViewById(R.id.tvLocationFollowAmount);
            amountOfUsersLabel.setText(getString(R.string.amountOfPeopleToBeSearched));
            String[] genderNames = {getString(R.string.female), getString(R.string.male)};
            spinnerGenderType.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, genderNames));
            spinnerGenderType.setText(genderNames[0]);
            genderCode = "F";
            spinnerGenderType.setOnItemClickListener(new GenderClickListener(this));
        }
    }

    /**
     * All four bounds are inclusive. For example, with followings 1 to 7500 and followers 100 to
     * 1,000,000,000, a profile following 300 with 50 followers fails on the follower bound. If
     * both the followers and followings layouts are disabled, every profile passes.
     */
    protected boolean matchesFollowerRange(InstagramUserV3 instagramUser) {
        if (!followersLayout.isEnabled() && !followingsLayout.isEnabled())
            return true;
        return (instagramUser.getFollowing_count() >= minFollowings && instagramUser.getFollowing_count() <= maxFollowings)
                && (instagramUser.getFollower_count() >= minFollowers && instagramUser.getFollower_count() <= maxFollowers);
    }

    /**
     * The row is hidden rather than detached from messageContainer, but its map entry is removed,
     * so pickRandomComment no longer sees it. Removing the last row shows a dialog and turns the
     * comment switch off.
     */
    private class CommentRemoveListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            RelativeLayout commentLayout1 = commentLayouts.get(v.getTag());
            if (commentLayout1 != null) {
                commentLayout1.setVisibility(View.GONE);
                commentLayouts.remove(v.getTag());
                if (commentLayouts.isEmpty()) {
                    showMessage(activity.getString(R.string.youShouldAddAtLeastOneComment));
                    commentSwitch.setChecked(false);
                }
            }
        }
    }

    /**
     * Each FromSlider setter stores the bar's value and rewrites the text only when the parsed
     * text differs, so a matching field is left untouched.
     */
    final void setMaxFollowingsFromSlider(int i) {
        maxFollowings = i;
        int difference = parseAmount((EditText) followingsMaxField);
        if (difference != i)
            followingsMaxField.setText(String.valueOf(maxFollowings));
    }

    /**
     * Each FromText setter treats 0 or an out-of-range value as invalid. It resets min fields to
     * 1, max fields to their upper bound and the amount to 1, then rewrites the text. It moves the
     * bar only when the bar differs. For example, typing 9000 here gives minFollowings = 1 and the
     * text "1".
     */
    final void setMinFollowingsFromText(int i) {
        if (i == 0 || !(i >= 1 && i <= 7500)) {
            minFollowings = 1;
            followingsMinField.setText(String.valueOf(minFollowings));
        } else
            minFollowings = i;
        if (minFollowings != followingsMinSeekBar.getProgress())
            followingsMinSeekBar.setProgress(minFollowings);
    }

    final void setMinFollowingsFromSlider(int i) {
        minFollowings = i;
        int difference = parseAmount((EditText) followingsMinField);
        if (difference != i)
            followingsMinField.setText(String.valueOf(minFollowings));
    }

    /**
     * A non-numeric or overflowing amount comes back from parseAmount as 50000, which is in range
     * here. So "99999999999" becomes an amount of 50000 instead of being reset.
     */
    final void setFollowAmountFromText(int i) {
        if (i == 0 || !(i >= 1 && i <= 50000)) {
            followAmount = 1;
            amountField.setText(String.valueOf(followAmount));
        } else
            followAmount = i;
        if (followAmount != amountSeekBar.getProgress())
            amountSeekBar.setProgress(followAmount);
    }

    final void setFollowAmountFromSlider(int i) {
        followAmount = i;
        int difference = parseAmount((EditText) amountField);
        if (difference != i)
            amountField.setText(String.valueOf(followAmount));
    }

    final void setMaxFollowingsFromText(int i) {
        if (i == 0 || !(i >= 1 && i <= 7500)) {
            maxFollowings = 7500;
            followingsMaxField.setText(String.valueOf(maxFollowings));
        } else
            maxFollowings = i;
        if (maxFollowings != followingsMaxSeekBar.getProgress())
            followingsMaxSeekBar.setProgress(maxFollowings);
    }

    /**
     * The index is floor(random × size), and the map is walked to that position. HashMap iteration
     * order is not insertion order. For example, with three rows and a random value of 0.7, the
     * index is 2, so the third entry in iteration order is chosen. With no rows, the index is 0,
     * the loop never runs, and "" is returned.
     */
    protected String pickRandomComment() {
        double d = Math.random();
        int i = (int) (d * commentLayouts.size());
        int idx = 0;
        for (Map.Entry<Integer, RelativeLayout> entry : commentLayouts.entrySet()) {
            if (idx == i) {
                EditText v = entry.getValue().findViewById(R.id.etMessageContent);
                return v.getText().toString();
            }
            idx++;
        }
        return "";
    }

    final void setMaxFollowersFromSlider(int i) {
        maxFollowers = i;
        int difference = parseAmount((EditText) followersMaxField);
        if (difference != i)
            followersMaxField.setText(String.valueOf(maxFollowers));
    }

    final void setMinFollowersFromSlider(int i) {
        minFollowers = i;
        int difference = parseAmount((EditText) followersMinField);
        if (difference != i)
            followersMinField.setText(String.valueOf(minFollowers));
    }

    final void setMinFollowersFromText(int i) {
        if (i == 0 || !(i >= 1 && i <= 1000000000)) {
            minFollowers = 1;
            followersMinField.setText(String.valueOf(minFollowers));
        } else
            minFollowers = i;
        if (minFollowers != followersMinSeekBar.getProgress())
            followersMinSeekBar.setProgress(minFollowers);
    }

    /**
     * The row is inflated without attaching it, then inserted at index 0, so the newest comment
     * appears at the top. The delegate is set, but onCustomEditTextChanged ignores comment fields
     * because it matches only the five numeric fields.
     */
    final void addCommentLayout(LayoutInflater layoutInflater, boolean requestFocus) {
        RelativeLayout commentLayout = (RelativeLayout) layoutInflater.inflate(R.layout.auto_comment_layout, messageContainer, false);
        commentLayouts.put(++commentIdCounter, commentLayout);
        CustomEditText commentText = (CustomEditText) commentLayout.findViewById(R.id.etMessageContent);
        commentText.setTag(commentIdCounter);
        commentText.setFocusableInTouchMode(true);
        if (requestFocus)
            commentText.requestFocus();

        commentText.setCustomDelegate(this);

        ImageButton removeButton = (ImageButton) commentLayout.findViewById(R.id.fabRemoveComment);
        removeButton.setTag(commentIdCounter);
        removeButton.setOnClickListener(removeListener);
        messageContainer.addView(commentLayout, 0);
    }

    protected String buildAddedMessage(PagingState agentState) {
        return activity.getString(R.string.bulkAddedToBeFollowedList, agentState.getAddedCount());
    }

    /**
     * Handles one page per call and leaves the cursor in agentState for the next call.
     * processedCount counts items examined, while addedCount, raised in followFromItem, counts
     * users actually inserted. For example, 40 items that are all already followed give
     * processedCount 40 and addedCount 0.
     */
    protected void followBatch(com.google.gson.Gson gson, ApiClient apiClient, PagingState agentState)
            throws RequestException, LoginException, JSONException, SessionException {
        // The Remote Config flag chooses between the mobile feed endpoints and the GraphQL query.
        // Which flag is read depends on usesWebsiteSearch.
        boolean isWebsite = usesWebsiteSearch()
                ? FirebaseRemoteConfig.getInstance().getBoolean("find_hashtag_from_website")
                : FirebaseRemoteConfig.getInstance().getBoolean("find_location_from_website");
        if (!isWebsite) {
            JSONObject response = usesWebsiteSearch()
                    ? apiClient.getHashtagFeed(getActivity(), user, selectedLocation.getId(), agentState.getNextMaxId())
                    : apiClient.getLocationFeed(getActivity(), user, selectedLocation.getId(), agentState.getNextMaxId());
            if (response == null)
                throw new RequestException();
            String nodeName;
            boolean isFirst = agentState.getNextMaxId() == null;
            // The first page (no cursor yet) lists its posts under ranked_items, and later pages
            // list them under items.
            nodeName = isFirst ? "ranked_items" : "items";
            if (response.has("more_available") && response.has("next_max_id") && response.getBoolean("more_available")) {
                // more pages exist
                agentState.setNextMaxId(response.getString("next_max_id"));
                agentState.setMoreAvailable(true);
            } else {
                // Clearing the cursor and moreAvailable marks this as the last page. This happens
                // whenever more_available is missing or false, or next_max_id is missing.
                agentState.setNextMaxId((String) null);
                agentState.setMoreAvailable(false);
            }
            if (response.has(nodeName)) {
                JSONArray items = response.getJSONArray(nodeName);
                if (items != null) {
                    for (int i = 0; i < items.length(); i++) {
                        // Cancellation returns at once with the cancelled flag set. Reaching
                        // followAmount breaks out of the loop, but the cursor for the next page
                        // has already been stored.
                        if (sessionManager.isBulkFollowCancelled()) {
                            agentState.setCancelled(true);
                            return;
                        }
                        JSONObject resultItem = items.getJSONObject(i);
                        if (agentState.getProcessedCount() >= followAmount) break;
                        followFromItem(gson, apiClient, agentState, resultItem, isWebsite);
                        agentState.setProcessedCount(agentState.getProcessedCount() + 1);
                        // Handler code 12 carries the PagingState itself, so the UI side reads the
                        // same object this thread keeps updating.
                        postProgress(12, agentState);
                    }
                }
            }
        } else {
            // max_query_count comes from Remote Config as a long and is cast to int. A
            // login-required response throws LoginException. A response without data.<root>.<edge>
            // returns without changing the paging state.
            JSONObject apiResponse = apiClient.queryGraphql(user, getQueryId(), selectedLocation.getId(), getTargetId(),
                    agentState.getNextMaxId(), (int) FirebaseRemoteConfig.getInstance().getLong("max_query_count"));
            if (DateUtils.isLoginRequired(apiResponse))
                throw new LoginException();
            String key = getRootKey();
            if (apiResponse != null && apiResponse.has("data") && apiResponse.getJSONObject("data").has(key) &&
                    apiResponse.getJSONObject("data").getJSONObject(key).has(getEdgeName())) {
                JSONObject postsEdge = apiResponse.getJSONObject("data").getJSONObject(key)
                        .getJSONObject(getEdgeName());
                // try to extract next page cursor
                if (postsEdge.has("page_info") && postsEdge.getJSONObject("page_info").has("has_next_page")
                        && postsEdge.getJSONObject("page_info").getBoolean("has_next_page")
                        && postsEdge.getJSONObject("page_info").has("end_cursor")) {
                    agentState.setNextMaxId(postsEdge.getJSONObject("page_info").getString("end_cursor"));
                    agentState.setMoreAvailable(postsEdge.getJSONObject("page_info").getBoolean("has_next_page"));
                } else {
                    agentState.setNextMaxId((String) null);
                    agentState.setMoreAvailable(false);
                }
                JSONArray edges = postsEdge.getJSONArray("edges");
                if (edges != null) {
                    List<JSONObject> batch = new ArrayList<>();
                    int bufferCount = 0;
                    // Only edges with node.owner are handled. In mode 0, progress is posted for
                    // every edge, including skipped ones. In mode 1, this loop neither counts
                    // items nor checks followAmount, so followFromBatch, which is empty by
                    // default, owns that work.
                    for (int i = 0; i < edges.length(); i++) {
                        if (sessionManager.isBulkFollowCancelled()) {
                            agentState.setCancelled(true);
                            // This path breaks instead of returning, so in mode 1 owners already
                            // buffered are still flushed by the call after the loop.
                            break;
                        }
                        JSONObject edge = edges.getJSONObject(i);
                        if (edge.has("node") && edge.getJSONObject("node").has("owner")) {
                            if (getSourceMode() == 0) {
                                if (agentState.getProcessedCount() >= followAmount) break;
                                followFromItem(gson, apiClient, agentState, edge, isWebsite);
                                agentState.setProcessedCount(agentState.getProcessedCount() + 1);
                            } else {
                                batch.add(edge);
                                bufferCount++;
                            }
                        }
                        if (getSourceMode() == 0) {
                            postProgress(12, agentState);
                        }
                        if (getSourceMode() == 1 && bufferCount == 10) {
                            followFromBatch(gson, apiClient, batch, agentState);
                            postProgress(12, agentState);
                            batch.clear();
                            bufferCount = 0;
                        }
                    }
                    // Flushes a final group smaller than ten. For example, 23 qualifying edges
                    // give calls with 10, 10 and 3 owners.
                    if (getSourceMode() == 1 && bufferCount > 0) {
                        followFromBatch(gson, apiClient, batch, agentState);
                        postProgress(12, agentState);
                    }
                }
            }
        }
    }

    final void setMaxFollowersFromText(int i) {
        if (i == 0 || !(i >= 1 && i <= 1000000000)) {
            maxFollowers = 1000000000;
            followersMaxField.setText(String.valueOf(maxFollowers));
        } else
            maxFollowers = i;
        if (maxFollowers != followersMaxSeekBar.getProgress())
            followersMaxSeekBar.setProgress(maxFollowers);
    }

    /**
     * Reads the users array from getMediaLikers. Each entry serves as both the profile JSON and
     * the source of pk and username. An ActionException is printed and ends this media's pass
     * without being rethrown.
     */
    protected void followFollowersOf(com.google.gson.Gson gson, ApiClient apiClient, PagingState agentState, String mediaId) throws JSONException {
        try {
            final JSONObject info = apiClient.getMediaLikers(activity, user, mediaId);
            if (info.has("users")) {
                JSONArray users = info.getJSONArray("users");
                for (int i = 0; i < users.length(); i++) {
                    if (agentState.getProcessedCount() >= followAmount) break;
                    if (sessionManager.isBulkFollowCancelled()) {
                        agentState.setCancelled(true);
                        break;
                    }
                    JSONObject commentItem = users.getJSONObject(i);
                    String userId = commentItem.getString("pk");
                    followCommenter(gson, agentState, commentItem, commentItem.getString("username"), userId);
                    agentState.setProcessedCount(agentState.getProcessedCount() + 1);
                    postProgress(12, agentState);
                }
            }
        } catch (ActionException e) {
            e.printStackTrace();
        }
    }

    /**
     * The neutral button has no listener, so pressing it just dismisses the dialog.
     */
    private void showMessage(String message) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setMessage(message);
        dialog.setNeutralButton(activity.getString(R.string.ok), null);
        dialog.create().show();
    }

    /**
     * Website items carry only the owner id, so the username is fetched from the media's info. Any
     * failure there skips the item silently, although the caller still counts it as processed.
     * Mobile items already contain user.pk and user.username.
     */
    protected void followFromItem(com.google.gson.Gson gson, ApiClient apiClient, PagingState agentState, JSONObject resultItem, boolean isWebsite) throws RequestException, JSONException {
        String ownerId, ownerName;
        JSONObject mediaDetails = null;
        if (isWebsite) {
            ownerId = resultItem.getJSONObject("node").getJSONObject("owner").getString("id");
            try {
                mediaDetails = apiClient.getMediaInfo(activity, user, resultItem.getJSONObject("node").getString("id"));
                ownerName = mediaDetails.getJSONArray("items").getJSONObject(0).getJSONObject("user").getString("username");
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        } else {
            ownerId = resultItem.getJSONObject("user").getString("pk");
            ownerName = resultItem.getJSONObject("user").getString("username");
        }
        // Owners already waiting or already in the follows list are skipped before any profile
        // fetch or insert, which keeps repeats out of the waiting list.
        boolean isInWaitingList = accountStore.existsBulkOperation(user.getPk(), ownerId, "waiting-to-be-followed");
        boolean isFollowList = accountStore.existsInUserList(user.getPk(), ownerId, "follows");
        if (!isInWaitingList && !isFollowList) {
            InstagramUserV3 instagramUser;
            // With the range filter on, the profile is fetched to get follower and following
            // counts. Otherwise it is parsed from the user JSON already in hand, taken from the
            // media info on the website path and from the item itself on the mobile path.
            if (filterSwitch.isChecked()) {
                instagramUser = fetchUserDetails(apiClient, ownerId, ownerName);
            } else if (isWebsite) {
                instagramUser = gson.fromJson(mediaDetails.getJSONArray("items").getJSONObject(0).getJSONObject("user").toString(), InstagramUserV3.class);
            } else {
                instagramUser = gson.fromJson((resultItem.getJSONObject("user").toString()), InstagramUserV3.class);
            }
            if (!isEligible(instagramUser))
                return;
            List<InstagramUserV3> users = Arrays.asList(instagramUser);
            accountStore.insertBulkOperations(user.getPk(), users, "waiting-to-be-followed", followType);
            agentState.setAddedCount(agentState.getAddedCount() + 1);
        }
    }

    /**
     * Looks the profile up by username and reads graphql.user. Id and pk are both set to ownerId,
     * followers come from edge_followed_by.count, and followings from edge_follow.count. A missing
     * key throws JSONException to the caller.
     */
    protected InstagramUserV3 fetchUserDetails(ApiClient apiClient, String ownerId, String ownerName) throws JSONException {
        JSONObject userDetails = apiClient.getUserProfile(ownerName);
        JSONObject userInfo = userDetails.getJSONObject("graphql").getJSONObject("user");
        InstagramUserV3 instagramUser = new InstagramUserV3();
        instagramUser.setId(ownerId);
        instagramUser.setPk(ownerId);
        instagramUser.setUsername(ownerName);
        instagramUser.setFull_name(userInfo.getString("full_name"));
        instagramUser.setProfile_pic_url(userInfo.getString("profile_pic_url"));
        instagramUser.setFollower_count(userInfo.getJSONObject("edge_followed_by").getInt("count"));
        instagramUser.setFollowing_count(userInfo.getJSONObject("edge_follow").getInt("count"));
        instagramUser.setIs_private(userInfo.getBoolean("is_private"));
        return instagramUser;
    }

    /**
     * Rejects profiles with a pending "black" entry. With the toggles enabled, the private switch
     * keeps only private profiles and the public switch keeps only public ones, so with both
     * checked no profile passes. The range test applies only while the filter switch is checked.
     */
    protected boolean isEligible(InstagramUserV3 instagramUser) {
        return !accountStore.isActionPending(user.getPk(), instagramUser.getPk(), "black")
                && !(hasPrivatePublicToggles() && privateSwitch.isChecked() && !instagramUser.getIs_private())
                && !(hasPrivatePublicToggles() && publicSwitch.isChecked() && instagramUser.getIs_private())
                && (!filterSwitch.isChecked() || matchesFollowerRange(instagramUser));
    }

    /**
     * Sends nothing unless the activity exists and is a MaterialActivity. In that case, the
     * message carries only the what code.
     */
    protected void postMessage(int what) {
        if (activity != null && activity instanceof MaterialActivity) {
            Handler uiHandler = ((MaterialActivity) activity).getHandler();
            uiHandler.sendMessage(uiHandler.obtainMessage(what));
        }
    }

    protected void postProgress(int what, PagingState agentState) {
        if (activity != null && activity instanceof MaterialActivity) {
            Handler uiHandler = ((MaterialActivity) activity).getHandler();
            uiHandler.sendMessage(uiHandler.obtainMessage(what, agentState));
        }
    }

    /**
     * Dispatch is by identity. Edits from the keyword field and the comment fields match no branch
     * and have no effect.
     */
    @Override
    public void onCustomEditTextChanged(CustomEditText editText) {
        if (editText == amountField)
            setFollowAmountFromText(parseAmount((EditText) editText));
        else if (editText == followersMinField)
            setMinFollowersFromText(parseAmount((EditText) editText));
        else if (editText == followersMaxField)
            setMaxFollowersFromText(parseAmount((EditText) editText));
        else if (editText == followingsMinField)
            setMinFollowingsFromText(parseAmount((EditText) editText));
        else if (editText == followingsMaxField)
            setMaxFollowingsFromText(parseAmount((EditText) editText));
    }

    /**
     * Fetches comment pages until there is no next cursor, followAmount is reached, or agentState
     * reports stopped. Only the stopped exit reaches the line that resets the cancel flag; the two
     * returns skip it.
     */
    protected void followCommenters(com.google.gson.Gson gson, ApiClient apiClient, PagingState agentState, String mediaId) throws JSONException, ActionException {
        String maxId = null;
        while (!agentState.isStopped()) {
            maxId = followCommentersPage(gson, agentState, mediaId, apiClient, maxId);
            if (maxId == null || agentState.getProcessedCount() >= followAmount) {
                return;
            }
        }
        sessionManager.setCancelBulkFollow(false);
    }

    /**
     * Each comment's nested user object supplies the pk, the username and the profile JSON. The
     * returned cursor comes from DateUtils.getNextMaxId on the same response, even when the loop
     * stopped early.
     */
    private String followCommentersPage(com.google.gson.Gson gson, PagingState agentState, String mediaId, ApiClient apiClient, String maxId) throws JSONException {
        JSONObject info = apiClient.getMediaComments(activity, user, mediaId, maxId);
        if (info.has("comments")) {
            JSONArray comments = info.getJSONArray("comments");
            for (int i = 0; i < comments.length(); i++) {
                if (agentState.getProcessedCount() >= followAmount) break;
                if (sessionManager.isBulkFollowCancelled()) {
                    agentState.setCancelled(true);
                    break;
                }
                JSONObject commentItem = comments.getJSONObject(i);
                String userId = commentItem.getJSONObject("user").getString("pk");
                followCommenter(gson, agentState, commentItem.getJSONObject("user"), commentItem.getJSONObject("user").getString("username"), userId);
                agentState.setProcessedCount(agentState.getProcessedCount() + 1);
                postProgress(12, agentState);
            }
        }
        return DateUtils.getNextMaxId(info);
    }

    /**
     * Uses the same dedupe and eligibility steps as followFromItem. When the range filter is on, a
     * fresh ApiClient fetches the profile, and any failure skips this user quietly.
     */
    protected void followCommenter(com.google.gson.Gson gson, PagingState agentState, JSONObject commentItem, String userName, String userId) {
        boolean isInWaitingList = accountStore.existsBulkOperation(user.getPk(), userId, "waiting-to-be-followed");
        boolean isFollowList = accountStore.existsInUserList(user.getPk(), userId, "follows");
        if (!isInWaitingList && !isFollowList) {
            InstagramUserV3 commentInfo = null;
            if (filterSwitch.isChecked()) {
                try {
                    commentInfo = fetchUserDetails(new ApiClient(), userId, userName);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            } else
                commentInfo = gson.fromJson(commentItem.toString(), InstagramUserV3.class);
            if (!isEligible(commentInfo)) {
                return;
            }
            List<InstagramUserV3> users = Arrays.asList(commentInfo);
            accountStore.insertBulkOperations(user.getPk(), users, "waiting-to-be-followed", followType);
            agentState.setAddedCount(agentState.getAddedCount() + 1);
        }
    }

    /**
     * Empty text gives 0, which every FromText setter treats as invalid and resets. Text that
     * fails parseInt, such as an overflowing number, gives 50000. For example, "" makes the amount
     * 1, and "abc" makes a followings min of 50000, which is then reset to 1.
     */
    protected int parseAmount(EditText editText) {
        String raw = editText.getText().toString();
        final int MAX_VALUE = 50000;
        if (raw.equals(""))
            raw = "0";
        try {
            return Integer.parseInt(raw);
        } catch (Exception e) {
            e.printStackTrace();
            return MAX_VALUE;
        }
    }

    /**
     * Swaps between the checked and unchecked thumb drawables. A NullPointerException, such as one
     * from a null switch, is printed instead of propagated.
     */
    protected void setSwitchThumb(Switch aSwitch, boolean isChecked) {
        final int thumbChecked = R.drawable.switchthumb;
        final int thumbUnChecked = R.drawable.switchthumb_unchecked;
        try {
            aSwitch.setThumbResource(isChecked ? thumbChecked : thumbUnChecked);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    // handles owners collected in groups of ten when getSourceMode() is 1
    protected void followFromBatch(com.google.gson.Gson gson, ApiClient apiClient, List<JSONObject> batch, PagingState agentState) {
    }

}
