package app.automation.ui;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import app.settings.ui.UserSearchAdapter;
import app.error.LoginException;
import app.error.RequestException;
import app.model.FeedItem;
import app.model.PagingState;
import app.util.ApiClient;
import app.util.DateUtils;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tr.net.lorlabex.instagram.R;
import tr.net.lorlabex.instagram.view.CustomEditText;

/**
 * Follows users from the posts of a chosen user, taking only posts whose 1-based feed position
 * lies between minPosts and maxPosts.
 */
public class FollowFromLikersFragment extends FollowFragment {
	protected int minPosts, maxPosts, mediaCount;
	protected CustomEditText minPostsInput, maxPostsInput;
	protected SeekBar minPostsSeekBar, maxPostsSeekBar;
	private ListView resultsList;
	private UserSearchAdapter resultsAdapter;

    private void setupFilterListeners() {
		minPostsInput.setOnEditorActionListener(new CountEditorActionListener(this));
		minPostsInput.setOnFocusChangeListener(new CountEditorFocusListener(this));
		maxPostsInput.setOnEditorActionListener(new LimitEditorActionListener(this));
		maxPostsInput.setOnFocusChangeListener(new LimitEditorFocusListener(this));
		maxPostsSeekBar.setOnSeekBarChangeListener(new CountSeekBarListener(this));
		minPostsSeekBar.setOnSeekBarChangeListener(new LimitSeekBarListener(this));
    }

	/**
	 * A value below 1 or above mediaCount resets max to mediaCount and rewrites the field. The
	 * seek bar is moved only when it differs, so no extra change callback fires.
	 */
	final void setMaxPosts(int too) {
        if (too != 0 && too >= 1 && too <= this.mediaCount)
            this.maxPosts = too;
        else {
            this.maxPosts = this.mediaCount;
            maxPostsInput.setText(String.valueOf(this.maxPosts));
        }
		if (this.maxPosts != maxPostsSeekBar.getProgress())
			maxPostsSeekBar.setProgress(this.maxPosts);
    }

	/**
	 * Called when the seek bar moves. The text is rewritten only when it differs, which keeps the
	 * text and seek bar listeners from feeding each other.
	 */
	final void updateMaxPosts(int too) {
        this.maxPosts = too;
        if (parseAmount((EditText) maxPostsInput) != too)
            maxPostsInput.setText(String.valueOf(this.maxPosts));
    }

	/**
	 * Same as setMaxPosts, but an invalid minimum falls back to 1.
	 */
	final void setMinPosts(int too) {
        if (too != 0 && too >= 1 && too <= this.mediaCount)
            this.minPosts = too;
        else {
            this.minPosts = 1;
            minPostsInput.setText(String.valueOf(this.minPosts));
        }
		if (this.minPosts != minPostsSeekBar.getProgress())
			minPostsSeekBar.setProgress(this.minPosts);
    }

	final void updateMinPosts(int too) {
        this.minPosts = too;
        if (parseAmount((EditText) minPostsInput) != too)
            minPostsInput.setText(String.valueOf(this.minPosts));
    }

	/**
	 * Returns the message for the first failing check, in the same order hasValidInput tests them,
	 * or -1 when all pass. Keep the two methods in step.
	 */
	@Override
	protected int getFailureStringId() {
		return selectedLocation.isPrivate() && !selectedLocation.isFollowing()
				? R.string.notFollowingPrivateProfile
				: minPosts > maxPosts
				? R.string.usersPostShouldBeGreaterThanMin
				: accountStore.isActionPending(user.getPk(), selectedLocation.getPk(), "black")
				? R.string.selectedUserInBlackList
				: -1;
	}

	@Override
    protected ListView getResultsList() {
		return resultsList;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
		TextView descriptionText = (TextView) view.findViewById(R.id.tvFollowDescription);
		descriptionText.setVisibility(View.VISIBLE);
		descriptionText.setText(getString(getDescriptionId()));
		view.findViewById(R.id.llPostsLayout).setVisibility(View.VISIBLE);
		minPostsInput = (CustomEditText) view.findViewById(R.id.etPostsMin);
		maxPostsInput = (CustomEditText) view.findViewById(R.id.etPostsMax);
		minPostsSeekBar = (SeekBar) view.findViewById(R.id.sbPostsAmountMin);
		maxPostsSeekBar = (SeekBar) view.findViewById(R.id.sbPostsAmountMax);
		minPostsInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		maxPostsInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		minPostsInput.setCustomDelegate(this);
		maxPostsInput.setCustomDelegate(this);
		setupFilterListeners();
		return view;
	}

	@Override
	List<FeedItem> getPresetItems() {
		List<FeedItem> feedItems = new ArrayList<>();
		try {
			JSONObject searchResult = (new ApiClient()).searchUsers(this.activity, user, keywordField.getText().toString(), 50, null);
			if (searchResult == null) return feedItems;
			if (!searchResult.has("users")) return feedItems;

			JSONArray users = searchResult.getJSONArray("users");
			int i = 0;
			while (i < users.length()) {
				JSONObject user = users.getJSONObject(i);
				FeedItem item = new FeedItem();
				item.setUsername(user.getString("username"));
				item.setFullName(user.getString("full_name"));
				item.setPk(user.getString("pk"));
				item.setProfilePicUrl(user.getString("profile_pic_url"));
				item.setPrivate(user.getBoolean("is_private"));
				// following stays at its default when friendship_status is missing.
				if (user.has("friendship_status"))
					item.setFollowing(user.getJSONObject("friendship_status").getBoolean("following"));
				feedItems.add(item);
				i++;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return feedItems;
	}

	@Override
	protected boolean hasValidInput() {
		return (!selectedLocation.isPrivate() || selectedLocation.isFollowing())
				&& minPosts <= maxPosts
				&& !accountStore.isActionPending(user.getPk(), selectedLocation.getPk(), "black");
	}
	@Override
	public void onCustomEditTextChanged(CustomEditText editText) {
		super.onCustomEditTextChanged(editText);
		// Identity comparison tells which of the two fields changed.
		if (editText == minPostsInput)
			setMinPosts(parseAmount((EditText) editText));
		else if (editText == maxPostsInput)
			setMaxPosts(parseAmount((EditText) editText));
	}

	@Override
	protected void setupViews(View view) {
		super.setupViews(view);
		resultsList = (ListView) view.findViewById(R.id.lvUserSearchResults);
		resultsAdapter = new UserSearchAdapter(getActivity(), resultItems);
		resultsList.setAdapter(resultsAdapter);
		DateUtils.setupListView(resultsList);
	}

	/**
	 * Pages through the likers of one post until done, no next page, or followAmount. The cancel flag
	 * is cleared only when the loop ends through done; the early returns leave it as is.
	 */
	protected void collectPostLikers(com.google.gson.Gson gson, ApiClient client, PagingState pagingState, String mediaShortCode) throws RequestException, LoginException, JSONException {
		pagingState.setHasMore(true);
		while (!pagingState.isDone()) {
			fetchMediaLikers(gson, client, mediaShortCode, pagingState);
			if (!pagingState.hasMore() || pagingState.getCount() >= this.followAmount) {
				return;
			}
		}
		sessionManager.setCancelBulkFollow(false);
	}

	@Override
	protected void onStartFollowing() {
		keywordProgressBar.setVisibility(View.VISIBLE);
		new Thread(new FetchMediaCountRunnable(this)).start();
	}

	@Override
	protected void followBatch(com.google.gson.Gson gson, ApiClient httpClient, PagingState pagingState) throws RequestException, LoginException, JSONException {
        // count is the post's 1-based position across all pages. With min 3 and max 5, posts 3, 4
        // and 5 are processed, and the run is marked done after post 5.
        int count = 1;
        String queryHash = null;
        while (!pagingState.isDone()) {
            JSONObject result;
			// The source flag is read again for every page.
			boolean fromWebsite = FirebaseRemoteConfig.getInstance().getBoolean("other_user_media_query_from_website");
            if (fromWebsite) {
                result = httpClient.fetchUserMedia(user, selectedLocation.getPk(), queryHash, Long.valueOf(17880160963012870L), (int) FirebaseRemoteConfig.getInstance().getLong("max_query_count"));
            } else {
                result = httpClient.fetchUserMediaPage(activity, user, selectedLocation.getPk(), queryHash);
            }
            // The login check comes before parsing, so a login response is never read as an empty
            // page.
            if (DateUtils.isLoginRequired(result))
                throw new LoginException();
            if (result != null && (fromWebsite ? result.has("data") && result.getJSONObject("data").has("user")
							&& result.getJSONObject("data").getJSONObject("user").has("edge_owner_to_timeline_media") : result.has("items"))) {
				JSONArray posts;
				if (fromWebsite) {
                    JSONObject userData = result.getJSONObject("data").getJSONObject("user");
					JSONObject timelineMedia = userData.getJSONObject("edge_owner_to_timeline_media");
					// A cursor is kept only when has_next_page is true and end_cursor is present.
					// Otherwise it becomes null, and the loop ends after this page.
					if (timelineMedia.has("page_info") && timelineMedia.getJSONObject("page_info").has("has_next_page")
							&& timelineMedia.getJSONObject("page_info").getBoolean("has_next_page")
							&& timelineMedia.getJSONObject("page_info").has("end_cursor")) {
						queryHash = timelineMedia.getJSONObject("page_info").getString("end_cursor");
						pagingState.setHasMore(true);
					} else {
						queryHash = null;
						pagingState.setHasMore(false);
					}
					posts = timelineMedia.getJSONArray("edges");
                } else {
					if (result.has("more_available") && result.getBoolean("more_available")
							&& result.has("next_max_id")) {
						queryHash = result.getString("next_max_id");
						pagingState.setHasMore(true);
					} else {
						queryHash = null;
						pagingState.setHasMore(false);
					}
					posts = result.getJSONArray("items");
                }
				if (posts != null) {
					int j = 0;
					while (j < posts.length()) {
						// done can be set by a cancel during a likers fetch. The flag is cleared
						// here and the rest of the page is skipped.
						if (pagingState.isDone()) {
							sessionManager.setCancelBulkFollow(false);
							break;
						}

						JSONObject post = posts.getJSONObject(j);
						// Posts outside the range are not expanded but still advance count. A post
						// with no pk is skipped but counted too.
						if (count >= this.minPosts && count <= this.maxPosts) {
							String mediaShortCode, mediaPk;
							if (fromWebsite) {
								mediaShortCode = post.getJSONObject("node").getString("shortcode");
								mediaPk = post.getJSONObject("node").getString("id");
							} else {
								mediaShortCode = post.getString("code");
								mediaPk = post.has("pk") ? post.getString("pk") : null;
							}
							if (mediaPk != null) {
								collectUsersFromMedia(gson, httpClient, pagingState, post, mediaShortCode, mediaPk);
							}
                        }

						// Reaching maxPosts ends the whole run, even when more pages exist.
						if (count >= this.maxPosts)
							pagingState.setDone(true);
						++count;
						++j;
					}
				}
			}
			if (queryHash == null || pagingState.getCount() >= this.followAmount)
				return;
        }
		sessionManager.setCancelBulkFollow(false);
    }
	
	@Override
	protected BaseAdapter getResultsAdapter() {
		return resultsAdapter;
	}
	@Override
	protected boolean hasPrivatePublicToggles() {
		return true;
	}

	/**
	 * A remote flag picks between paging likers by shortcode and followFollowersOf by media pk.
	 * The likers path is skipped once followAmount users are counted.
	 */
	protected void collectUsersFromMedia(com.google.gson.Gson gson, ApiClient client, PagingState pagingState, JSONObject post, String mediaShortCode, String mediaPk) throws RequestException, LoginException, JSONException {
		boolean fetchFromWebsite = FirebaseRemoteConfig.getInstance().getBoolean("media_likers_from_website");
		if (fetchFromWebsite) {
			if (pagingState.getCount() < this.followAmount) {
				collectPostLikers(gson, client, pagingState, mediaShortCode);
			}
		} else {
			followFollowersOf(gson, client, pagingState, mediaPk);
		}
	}

	/**
	 * Fetches one page of likers and stores its cursor in pagingState. The cursor is null when a
	 * post's likers run out, so the next post starts from its first page.
	 */
	private void fetchMediaLikers(com.google.gson.Gson gson, ApiClient client, String mediaShortCode, PagingState pagingState) throws RequestException, LoginException, JSONException {
		// get likers
		JSONObject likersResponse = client.fetchMediaLikers(user, mediaShortCode, 17864450716183058L, pagingState.getCursor(), (int) FirebaseRemoteConfig.getInstance().getLong("max_media_to_likers_count"));
		if (DateUtils.isLoginRequired(likersResponse)) {
			throw new LoginException();
		}
		if (likersResponse != null && likersResponse.has("data")
				&& likersResponse.getJSONObject("data").has("shortcode_media")
				&& likersResponse.getJSONObject("data").getJSONObject("shortcode_media").has("edge_liked_by")) {
			JSONObject likeData = likersResponse.getJSONObject("data").getJSONObject("shortcode_media").getJSONObject("edge_liked_by");
			if (likeData.has("page_info") && likeData.getJSONObject("page_info").has("has_next_page")
					&& likeData.getJSONObject("page_info").getBoolean("has_next_page")
					&& likeData.getJSONObject("page_info").has("end_cursor")) {
				pagingState.setCursor(likeData.getJSONObject("page_info").getString("end_cursor"));
				pagingState.setHasMore(likeData.getJSONObject("page_info").getBoolean("has_next_page"));
			} else {
				pagingState.setCursor(null);
				pagingState.setHasMore(false);
			}
			JSONArray likers = likeData.getJSONArray("edges");
			if (likers != null) {
				int l = 0;
				// A page can stop partway at followAmount. Every liker is counted, including entries
				// without a node.
				while (l < likers.length() && pagingState.getCount() < this.followAmount) {
					// Cancel is checked before each liker and marks the run done.
					if (sessionManager.isCancelBulkFollow()) {
						pagingState.setDone(true);
						return;
					}

					JSONObject liker = likers.getJSONObject(l);
					if (liker.has("node")) {
						JSONObject user = liker.getJSONObject("node");
						String userPk = user.getString("id");
						String userUsername = user.getString("username");
						followCommenter(gson, pagingState, user, userUsername, userPk);
					}
					pagingState.setCount(pagingState.getCount() + 1);
					postProgress(12, pagingState);
					++l;
				}
			}
		} else {
			pagingState.setCursor(null);
			pagingState.setHasMore(false);
		}
	}

	/**
	 * Returns null; this screen builds its requests in followBatch.
	 */
	@Override
	String getRootKey() {
		return null;
	}
	@Override
	String getQueryId() {
		return null;
	}
	@Override
	String getEdgeName() {
		return null;
	}
	@Override
	Long getTargetId() {
		return null;
	}
	@Override
	int getTitleId() {
		return R.string.followPostsLikers;
	}
	@Override
	public int getKeywordHintId() {
		return R.string.user;
	}

	protected int getDescriptionId() {
		return R.string.followPostsLikersDesc;
	}
}
