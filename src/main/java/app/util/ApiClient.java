package app.util;

import android.app.Activity;
import android.content.Context;

import app.error.ActionException;
import app.error.ListLimitException;
import app.error.NetworkException;
import app.error.RequestException;
import app.login.LoginSession;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import tr.net.lorlabex.instagram.entitygson.User;

/**
 * Talks to Instagram's private API host and web host (and reads the application info file) over
 * HttpURLConnection. Every call returns the parsed JSON body, also for 4xx answers, because the
 * callers inspect error bodies through DateUtils (login_required, rate limit, action blocked...).
 * Checked exceptions carry only what the callers' catch blocks expect:
 * RequestException = transport failure or a body that is not JSON; ActionException = the target
 * is missing or not visible (404, or 403 other than login_required); NetworkException = the target
 * of a friendship action does not exist (404); ListLimitException = a list or search page was
 * refused with 429. Calls whose callers accept no checked exception return null on a transport
 * failure.
 *
 * The instance keeps no state, so one client may be shared by several threads. The hosts come
 * from one setting: setBaseUrl (or the system property "api.base.url") sends every request,
 * including the update file, to that base instead of the real hosts.
 */
public class ApiClient {

    public static final String API_HOST = "https://i.instagram.com";
    public static final String WEB_HOST = "https://www.instagram.com";
    public static final String UPDATES_HOST = "https://www.updates.example";
    static final String USER_AGENT = "Instagram 10.26.0 Android (23/6.0.1; 640dpi; 1440x2560; samsung; SM-G935F; hero2lte; samsungexynos8890; en_US)";
    static final int TIMEOUT = 20000;

    private static volatile String baseUrl = System.getProperty("api.base.url");

    /**
     * Points every host at base (for example "http://127.0.0.1:8080", the stand-in on this
     * machine); null restores the real hosts.
     */
    public static void setBaseUrl(String base) {
        baseUrl = base;
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    static String api(String path) {
        String base = baseUrl;
        return (base != null ? base : API_HOST) + "/api/v1" + path;
    }

    static String web(String path) {
        String base = baseUrl;
        return (base != null ? base : WEB_HOST) + path;
    }

    /** Rewrites an absolute URL of one of the known hosts to the base setting, when it is set. */
    static String rewrite(String url) {
        String base = baseUrl;
        if (base != null) {
            for (String host : new String[]{API_HOST, WEB_HOST, UPDATES_HOST, "http://www.updates.example"}) {
                if (url.startsWith(host)) {
                    return base + url.substring(host.length());
                }
            }
        }
        return url;
    }

    // ---------------------------------------------------------------- transport

    static final class Response {
        int code;
        JSONObject body;
        final Map<String, String> cookies = new LinkedHashMap<String, String>();
    }

    /** One request. IOException on a transport failure; body is null when the answer is not JSON. */
    static Response exchange(String method, String url, String cookie, String userAgent, String form) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setInstanceFollowRedirects(false);
            conn.setRequestMethod(method);
            conn.setRequestProperty("User-Agent", userAgent != null ? userAgent : USER_AGENT);
            conn.setRequestProperty("Accept", "application/json");
            if (cookie != null && cookie.length() > 0) {
                conn.setRequestProperty("Cookie", cookie);
                String csrf = cookieValue(cookie, "csrftoken");
                if (csrf != null) {
                    conn.setRequestProperty("X-CSRFToken", csrf);
                }
            }
            if (form != null) {
                byte[] data = form.getBytes("UTF-8");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                conn.setFixedLengthStreamingMode(data.length);
                OutputStream os = conn.getOutputStream();
                os.write(data);
                os.close();
            }
            Response response = new Response();
            response.code = conn.getResponseCode();
            for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
                if (!"Set-Cookie".equalsIgnoreCase(header.getKey())) {
                    continue;
                }
                for (String c : header.getValue()) {
                    String pair = c.split(";", 2)[0];
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        response.cookies.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                    }
                }
            }
            InputStream in = response.code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            if (in != null) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    bos.write(buf, 0, n);
                }
                in.close();
                try {
                    response.body = new JSONObject(new String(bos.toByteArray(), "UTF-8"));
                } catch (JSONException e) {
                    response.body = null;
                }
            }
            return response;
        } finally {
            conn.disconnect();
        }
    }

    static String cookieValue(String cookie, String name) {
        if (cookie == null) {
            return null;
        }
        for (String part : cookie.split(";")) {
            int eq = part.indexOf('=');
            if (eq > 0 && part.substring(0, eq).trim().equals(name)) {
                return part.substring(eq + 1).trim();
            }
        }
        return null;
    }

    /** The account's Cookie header: the stored one, or one built from the stored cookie fields. */
    static String cookieOf(User user) {
        if (user.getAccessString() != null && user.getAccessString().length() > 0) {
            return user.getAccessString();
        }
        StringBuilder sb = new StringBuilder();
        appendCookie(sb, "mid", user.getMd());
        appendCookie(sb, "csrftoken", user.getCs());
        appendCookie(sb, "sessionid", user.getSi());
        appendCookie(sb, "ds_user_id", user.getPk());
        appendCookie(sb, "rur", user.getRur());
        return sb.toString();
    }

    static void appendCookie(StringBuilder sb, String name, String value) {
        if (value != null) {
            if (sb.length() > 0) {
                sb.append("; ");
            }
            sb.append(name).append('=').append(value);
        }
    }

    /** The cookies of a response as one Cookie header, e.g. "mid=A; csrftoken=B; sessionid=C". */
    static String cookieHeader(Map<String, String> cookies) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> c : cookies.entrySet()) {
            appendCookie(sb, c.getKey(), c.getValue());
        }
        return sb.toString();
    }

    static String enc(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    static String form(String... pairs) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            if (pairs[i + 1] == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(enc(pairs[i])).append('=').append(enc(pairs[i + 1]));
        }
        return sb.toString();
    }

    static String withQuery(String url, String... pairs) {
        String q = form(pairs);
        return q.length() == 0 ? url : url + "?" + q;
    }

    /** Any answer with a JSON body; RequestException otherwise. */
    static Response request(String method, String url, String cookie, String form) throws RequestException {
        return request(method, url, cookie, null, form);
    }

    static Response request(String method, String url, String cookie, String userAgent, String form) throws RequestException {
        Response r;
        try {
            r = exchange(method, url, cookie, userAgent, form);
        } catch (IOException e) {
            throw new RequestException();
        }
        if (r.body == null) {
            throw new RequestException();
        }
        return r;
    }

    static JSONObject get(String url, String cookie) throws RequestException {
        return request("GET", url, cookie, null).body;
    }

    static JSONObject post(String url, String cookie, String form) throws RequestException {
        return request("POST", url, cookie, form).body;
    }

    /** Same as get, but null on a transport failure, for callers that accept no exception. */
    static JSONObject getOrNull(String url, String cookie) {
        try {
            return get(url, cookie);
        } catch (RequestException e) {
            return null;
        }
    }

    static boolean isLoginRequired(JSONObject body) {
        return "login_required".equals(body.optString("message"));
    }

    /** 404, or a 403 that is not a login problem: the target is missing or not visible. */
    static JSONObject visible(Response r) throws ActionException {
        if (r.code == 404 || (r.code == 403 && !isLoginRequired(r.body))) {
            throw new ActionException();
        }
        return r.body;
    }

    static JSONObject listPage(Response r) throws ListLimitException {
        if (r.code == 429) {
            throw new ListLimitException();
        }
        return r.body;
    }

    static String graphqlUrl(Long queryId, JSONObject variables) {
        return withQuery(web("/graphql/query/"), "query_id", String.valueOf(queryId), "variables", variables.toString());
    }

    static JSONObject vars(String name, String value, String after, int first) {
        try {
            JSONObject v = new JSONObject().put(name, value).put("first", first);
            if (after != null && !"null".equals(after)) {
                v.put("after", after);
            }
            return v;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- login and challenge

    /**
     * Password login. The response cookies (mid, csrftoken, rur, and sessionid/ds_user_id on
     * success) are copied into session, and are also put into the returned object under "cookies"
     * as one Cookie header, so the account can keep them.
     */
    public JSONObject login(Context ctx, LoginSession session, String userAgent, String username, String password,
                            String phoneId, String deviceId) throws RequestException {
        String cookie = session == null ? null : session.toCookieHeader();
        return loginResult(session, request("POST", api("/accounts/login/"), cookie, userAgent, form(
                "username", username, "password", password, "phone_id", phoneId, "device_id", deviceId,
                "guid", session == null ? null : session.getUuid(), "_csrftoken", session == null ? null : session.getCsrfToken(),
                "login_attempt_count", "0")));
    }

    /** The two-factor step after a two_factor_required answer; answers like login. */
    public JSONObject twoFactorLogin(Context ctx, LoginSession session, String userAgent, String username, String code,
                                     String twoFactorIdentifier, String deviceId) throws RequestException {
        String cookie = session == null ? null : session.toCookieHeader();
        return loginResult(session, request("POST", api("/accounts/two_factor_login/"), cookie, userAgent, form(
                "username", username, "verification_code", code, "two_factor_identifier", twoFactorIdentifier,
                "device_id", deviceId, "guid", session == null ? null : session.getUuid(),
                "_csrftoken", session == null ? null : session.getCsrfToken())));
    }

    private static JSONObject loginResult(LoginSession session, Response r) {
        if (session != null) {
            session.setCookies(r.cookies);
        }
        putCookies(r);
        return r.body;
    }

    private static void putCookies(Response r) {
        if (!r.cookies.isEmpty()) {
            try {
                r.body.put("cookies", cookieHeader(r.cookies));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** GETs the challenge at apiPath (as handed out in challenge.api_path). */
    public JSONObject fetchChallenge(Context ctx, String apiPath, String cookieHeader, String challengeToken, String deviceId) throws RequestException {
        return get(withQuery(api(apiPath), "device_id", deviceId, "challenge_context", challengeToken), cookieHeader);
    }

    /**
     * Answers the challenge at apiPath: with choice (0 = "it was me" or phone, 1 = e-mail), or with
     * the security code when choice is null. A passed challenge answers like a login, with
     * "cookies".
     */
    public JSONObject sendChallengeChoice(Context ctx, Integer choice, String code, String apiPath, String cookieHeader,
                                          String csrfToken, String challengeToken, String deviceId) throws RequestException {
        String cookie = cookieHeader;
        if (csrfToken != null && cookieValue(cookie, "csrftoken") == null) {
            StringBuilder sb = new StringBuilder(cookie == null ? "" : cookie);
            appendCookie(sb, "csrftoken", csrfToken);
            cookie = sb.toString();
        }
        Response r = request("POST", api(apiPath), cookie, form("choice", choice == null ? null : String.valueOf(choice),
                "security_code", choice == null ? code : null, "device_id", deviceId, "_csrftoken", csrfToken,
                "challenge_context", challengeToken));
        putCookies(r);
        return r.body;
    }

    // ---------------------------------------------------------------- profiles, search, friendship status

    /** The target's profile and counts as the viewer sees them. */
    public JSONObject getUserInfo(Context ctx, User user, String pk) throws RequestException, ActionException {
        return visible(request("GET", api("/users/" + pk + "/info/"), cookieOf(user), null));
    }

    /** Activity callers accept no checked exception: a missing target comes back as its error body. */
    public JSONObject getUserInfo(Activity activity, User user, String pk) {
        return getOrNull(api("/users/" + pk + "/info/"), cookieOf(user));
    }

    public JSONObject fetchUserInfo(Context ctx, User user, String pk) {
        return getOrNull(api("/users/" + pk + "/info/"), cookieOf(user));
    }

    /** Search on username and full name; pks in excludePks are left out (the way to page). */
    public JSONObject searchUsers(Context ctx, User user, String query, int count, List<String> excludePks) throws ListLimitException {
        JSONArray exclude = new JSONArray();
        if (excludePks != null) {
            for (String pk : excludePks) {
                exclude.put(pk);
            }
        }
        try {
            return listPage(request("GET", withQuery(api("/users/search/"), "q", query, "count", String.valueOf(count),
                    "exclude_list", excludePks == null ? null : exclude.toString()), cookieOf(user), null));
        } catch (RequestException e) {
            return null;
        }
    }

    public JSONObject searchUsers(Context ctx, User user, String username) throws ListLimitException {
        return searchUsers(ctx, user, username, 50, null);
    }

    public JSONObject findUsersByName(Context ctx, User user, String username) throws RequestException {
        return get(withQuery(api("/users/search/"), "q", username, "count", "50"), cookieOf(user));
    }

    /** The public web profile; needs no session. */
    public JSONObject getUserProfile(String username) {
        return getOrNull(withQuery(web("/" + username + "/"), "__a", "1"), null);
    }

    public JSONObject getFriendshipStatus(Context ctx, User user, String pk) throws RequestException, ActionException {
        return visible(request("GET", api("/friendships/show/" + pk + "/"), cookieOf(user), null));
    }

    // ---------------------------------------------------------------- lists

    /** listType "follows" gives the accounts targetPk follows, "followed-by" its followers. */
    public JSONObject requestFollowers(Context ctx, String cookie, String username, String targetPk, String listType, String maxId) throws ListLimitException {
        String edge = "follows".equals(listType) ? "following" : "followers";
        try {
            return listPage(request("GET", withQuery(api("/friendships/" + targetPk + "/" + edge + "/"), "max_id", maxId), cookie, null));
        } catch (RequestException e) {
            return null;
        }
    }

    public JSONObject getUserList(Context ctx, String cookie, String username, String targetPk, String listType, String maxId) throws ListLimitException {
        return requestFollowers(ctx, cookie, username, targetPk, listType, maxId);
    }

    public JSONObject getFollowList(Context ctx, String cookie, String username, String ownPk, String listType, String maxId) throws ListLimitException {
        return requestFollowers(ctx, cookie, username, ownPk, listType, maxId);
    }

    /** Follows or followers through graphql (query ids 17874545323001329 / 17851374694183129). */
    public JSONObject requestEdges(User user, String targetPk, String after, Long queryId, int first) throws ListLimitException, RequestException {
        return listPage(request("GET", graphqlUrl(queryId, vars("id", targetPk, after, first)), cookieOf(user), null));
    }

    public JSONObject getBlockedList(Context ctx, User user, String maxId) throws RequestException {
        return get(withQuery(api("/users/blocked_list/"), "max_id", maxId), cookieOf(user));
    }

    /** The viewer's pending outgoing follow requests, as usernames under data.data[].text. */
    public JSONObject getSentFollowRequests(User user, String cursor) throws ListLimitException {
        try {
            return listPage(request("GET", withQuery(web("/accounts/access_tool/current_follow_requests"), "__a", "1",
                    "cursor", cursor), cookieOf(user), null));
        } catch (RequestException e) {
            return null;
        }
    }

    public JSONObject getUsernamePage(User user, String cursor) throws ListLimitException {
        return getSentFollowRequests(user, cursor);
    }

    // ---------------------------------------------------------------- friendship actions

    /** action is follow, unfollow (also cancels a pending request), block or unblock. */
    public JSONObject sendFriendshipAction(Context ctx, User user, String targetPk, String action) throws RequestException, NetworkException {
        String endpoint;
        if ("follow".equals(action)) {
            endpoint = "create";
        } else if ("unfollow".equals(action) || "cancel-follow-request".equals(action)) {
            endpoint = "destroy";
        } else if ("block".equals(action) || "unblock".equals(action)) {
            endpoint = action;
        } else {
            throw new IllegalArgumentException(action);
        }
        Response r = request("POST", api("/friendships/" + endpoint + "/" + targetPk + "/"), cookieOf(user),
                form("user_id", targetPk, "_csrftoken", user.getCs()));
        if (r.code == 404) {
            throw new NetworkException();
        }
        return r.body;
    }

    public JSONObject performUserAction(Context ctx, User user, String targetPk, String action) throws RequestException, NetworkException {
        return sendFriendshipAction(ctx, user, targetPk, action);
    }

    // ---------------------------------------------------------------- feeds and graphql

    /** The viewer's home timeline. */
    public JSONObject getFeedPage(Context ctx, User user, String maxId) throws RequestException, ActionException {
        return visible(request("GET", withQuery(api("/feed/timeline/"), "max_id", maxId), cookieOf(user), null));
    }

    public JSONObject getUserFeedPage(Context ctx, User user, String pk, String maxId) throws RequestException, ActionException {
        return visible(request("GET", withQuery(api("/feed/user/" + pk + "/"), "max_id", maxId), cookieOf(user), null));
    }

    public JSONObject getFeedGraphql(User user, String viewerPk, long queryId, String after, int first) throws RequestException, ActionException {
        return visible(request("GET", graphqlUrl(queryId, vars("id", viewerPk, after, first)), cookieOf(user), null));
    }

    public JSONObject getMediaGraphql(User user, String pk, String after, long queryId, int first) throws RequestException, ActionException {
        return visible(request("GET", graphqlUrl(queryId, vars("id", pk, after, first)), cookieOf(user), null));
    }

    public JSONObject getUserFeed(Context ctx, User user, String pk, String maxId) throws RequestException {
        return get(withQuery(api("/feed/user/" + pk + "/"), "max_id", maxId), cookieOf(user));
    }

    public JSONObject getMediaFeed(Context ctx, User user, String pk, String maxId) throws RequestException {
        return getUserFeed(ctx, user, pk, maxId);
    }

    public JSONObject fetchUserMediaPage(Context ctx, User user, String pk, String maxId) throws RequestException {
        return getUserFeed(ctx, user, pk, maxId);
    }

    public JSONObject fetchUserMedia(User user, String pk, String after, Long queryId, int first) throws RequestException {
        return queryGraphql(user, pk, after, queryId, first);
    }

    /** Media with a hashtag; the first page is under ranked_items, later pages under items. */
    public JSONObject getHashtagFeed(Context ctx, User user, String tagName, String maxId) throws RequestException {
        return get(withQuery(api("/feed/tag/" + enc(tagName) + "/"), "max_id", maxId), cookieOf(user));
    }

    public JSONObject getLocationFeed(Context ctx, User user, String locationPk, String maxId) throws RequestException {
        return get(withQuery(api("/feed/location/" + locationPk + "/"), "max_id", maxId), cookieOf(user));
    }

    /** A graphql query whose main variable is varName ("id" or "tag_name"). */
    public JSONObject queryGraphql(User user, String varName, String varValue, Long queryId, String after, int first) throws RequestException {
        return get(graphqlUrl(queryId, vars(varName, varValue, after, first)), cookieOf(user));
    }

    public JSONObject queryGraphql(User user, String userPk, String after, Long queryId, int first) throws RequestException {
        return queryGraphql(user, "id", userPk, queryId, after, first);
    }

    public JSONObject fetchMediaLikers(User user, String shortcode, long queryId, String after, int first) throws RequestException {
        return queryGraphql(user, "shortcode", shortcode, queryId, after, first);
    }

    // ---------------------------------------------------------------- media

    public JSONObject getMediaInfo(Context ctx, User user, String mediaId) throws RequestException {
        return get(api("/media/" + mediaId + "/info/"), cookieOf(user));
    }

    public JSONObject getMediaLikers(Context ctx, User user, String mediaId) {
        return getOrNull(api("/media/" + mediaId + "/likers/"), cookieOf(user));
    }

    /** Activity callers catch ActionException for a media that is gone or not visible. */
    public JSONObject getMediaLikers(Activity activity, User user, String mediaId) throws ActionException {
        try {
            return visible(request("GET", api("/media/" + mediaId + "/likers/"), cookieOf(user), null));
        } catch (RequestException e) {
            return null;
        }
    }

    public JSONObject getMediaComments(Context ctx, User user, String mediaId, String maxId) {
        return getOrNull(withQuery(api("/media/" + mediaId + "/comments/"), "max_id", maxId), cookieOf(user));
    }

    public JSONObject likeMedia(Context ctx, User user, String mediaId) throws RequestException {
        return post(api("/media/" + mediaId + "/like/"), cookieOf(user), form("media_id", mediaId, "_csrftoken", user.getCs()));
    }

    public JSONObject postComment(Context ctx, User user, String mediaId, String text) throws RequestException {
        return post(api("/media/" + mediaId + "/comment/"), cookieOf(user), form("comment_text", text, "_csrftoken", user.getCs()));
    }

    public JSONObject findLocations(Context ctx, User user, String query) throws RequestException {
        return get(withQuery(api("/location_search/"), "search_query", query), cookieOf(user));
    }

    public JSONObject findHashtags(Context ctx, User user, String query) throws RequestException {
        return get(withQuery(api("/tags/search/"), "q", query), cookieOf(user));
    }

    // ---------------------------------------------------------------- stories

    /** The live stories of pk under items (each with id "storyPk_ownerPk" and taken_at). */
    public JSONObject getUserStories(Context ctx, User user, String pk) throws RequestException, ActionException {
        return visible(request("GET", api("/feed/user/" + pk + "/reel_media/"), cookieOf(user), null));
    }

    /** Marks the given story items (as getUserStories lists them) seen by the account. */
    public JSONObject markStoriesSeen(Context ctx, User user, JSONArray items) throws RequestException {
        JSONObject reels = new JSONObject();
        long seenAt = System.currentTimeMillis() / 1000;
        try {
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                reels.put(item.getString("id"), new JSONArray().put(item.optString("taken_at") + "_" + seenAt));
            }
        } catch (JSONException e) {
            throw new RequestException();
        }
        return post(api("/media/seen/"), cookieOf(user), form("reels", reels.toString(), "_csrftoken", user.getCs()));
    }

    /** One page of the viewers of one of the account's own stories, under users. */
    public JSONObject getStoryViewers(Context ctx, User user, String storyPk, String maxId) throws RequestException, ActionException {
        return visible(request("GET", withQuery(api("/media/" + storyPk + "/list_reel_media_viewer/"), "max_id", maxId), cookieOf(user), null));
    }

    // ---------------------------------------------------------------- direct and other hosts

    public JSONObject sendDirectMessage(Context ctx, User user, String recipientPk, String text) throws RequestException {
        return post(api("/direct_v2/threads/broadcast/text/"), cookieOf(user), form("recipient_users", "[[\"" + recipientPk + "\"]]",
                "text", text, "client_context", UUID.randomUUID().toString(), "_csrftoken", user.getCs()));
    }

    /**
     * The place nearest to (latitude, longitude), through the venue search: its city, else its
     * title; null when nothing is found.
     */
    public String resolveLocation(Double longitude, Double latitude) throws RequestException {
        JSONObject result = get(withQuery(api("/location_search/"), "latitude", String.valueOf(latitude),
                "longitude", String.valueOf(longitude)), null);
        JSONArray items = result.optJSONArray("items");
        if (items == null || items.length() == 0) {
            return null;
        }
        JSONObject first = items.optJSONObject(0);
        JSONObject location = first.optJSONObject("location");
        if (location != null && location.optString("city").length() > 0) {
            return location.optString("city");
        }
        return first.optString("title", null);
    }

    /** GETs an absolute URL (the application info file) and parses it as one JSON object. */
    public JSONObject getJson(String absoluteUrl) throws RequestException {
        return get(rewrite(absoluteUrl), null);
    }

    /** Refreshes the account's own profile fields and counts from its info. */
    public void updateUser(Context ctx, User user) throws RequestException {
        JSONObject result = get(api("/users/" + user.getPk() + "/info/"), cookieOf(user));
        JSONObject info = result.optJSONObject("user");
        if (info == null) {
            throw new RequestException();
        }
        try {
            user.setUsername(info.getString("username"));
            user.setFull_name(info.optString("full_name"));
            user.setProfile_pic_url(info.getString("profile_pic_url"));
            user.setFollower_count(info.getInt("follower_count"));
            user.setFollowing_count(info.getInt("following_count"));
            user.setMedia_count(info.getInt("media_count"));
        } catch (JSONException e) {
            throw new RequestException();
        }
    }
}
