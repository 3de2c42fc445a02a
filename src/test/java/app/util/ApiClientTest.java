/*
 * Exercises ApiClient against a local InstagramStandIn server started for each test. The server's
 * port goes into ApiClient's static base URL, which is cleared again afterwards. Tests log seeded
 * accounts in through TestStores.login and check the JSON bodies and exceptions that each call
 * returns, covering login flows, user lookups, paged lists, friendship actions, media, locations,
 * direct messages and error replies. Values such as follower counts and pks come from the server's
 * seeded data.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import app.TestStores;
import app.error.ActionException;
import app.error.NetworkException;
import app.login.LoginSession;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import standin.InstagramStandIn;
import tr.net.lorlabex.instagram.entitygson.User;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    private InstagramStandIn server;
    /**
     * A single client serves every call in a test; which server it reaches depends on the static
     * base URL set in start, not on this instance.
     */
    private final ApiClient api = new ApiClient();
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        server = new InstagramStandIn();
        // start(0) returns the port the server listens on, and that port becomes the base URL, so
        // each test talks to its own server.
        ApiClient.setBaseUrl("http://127.0.0.1:" + server.start(0));
    }

    @After
    public void stop() {
        // The base URL is cleared before the server stops, so later tests do not keep this port.
        ApiClient.setBaseUrl(null);
        server.stop();
    }

    @Test
    public void loginChecksPasswordTwoFactorAndChallenge() throws Exception {
        LoginSession session = new LoginSession();
        // A wrong password still returns a body carrying the message. The exchange leaves the
        // session holding a CSRF token and a mid.
        JSONObject wrong = api.login(ctx, session, null, "alice.demo", "nope", "p", "d");
        assertEquals("The password you entered is incorrect.", wrong.getString("message"));
        assertTrue(session.getCsrfToken() != null && session.getMid() != null);

        JSONObject twoFactor = api.login(ctx, session, null, "dave.twofactor", "dave-pass", "p", "d");
        // The two-factor identifier from the first reply is sent back with each code. 000000
        // yields no logged_in_user, while 123456 logs in pk 1004.
        String id = twoFactor.getJSONObject("two_factor_info").getString("two_factor_identifier");
        assertFalse(api.twoFactorLogin(ctx, session, null, "dave.twofactor", "000000", id, "d").has("logged_in_user"));
        assertEquals("1004", api.twoFactorLogin(ctx, session, null, "dave.twofactor", "123456", id, "d")
                .getJSONObject("logged_in_user").getString("pk"));

        // A fresh session for the challenge account. Its cookie header and CSRF token accompany
        // every challenge call, and each call goes to the api_path named in the login reply.
        LoginSession s = new LoginSession();
        JSONObject challenge = api.login(ctx, s, null, "erin.challenge", "erin-pass", "p", "d");
        assertEquals("challenge_required", challenge.getString("message"));
        String path = challenge.getJSONObject("challenge").getString("api_path");
        String cookie = s.toCookieHeader();
        assertEquals("select_verify_method", api.fetchChallenge(ctx, path, cookie, "t", "d").getString("step_name"));
        // Choice 1 with no code moves the challenge to verify_code. The code is then sent with a
        // null choice: 111111 is refused and 654321 accepted, after which the same login succeeds.
        assertEquals("verify_code", api.sendChallengeChoice(ctx, 1, null, path, cookie, s.getCsrfToken(), "t", "d").getString("step_name"));
        assertFalse(api.sendChallengeChoice(ctx, null, "111111", path, cookie, s.getCsrfToken(), "t", "d").has("logged_in_user"));
        assertTrue(api.sendChallengeChoice(ctx, null, "654321", path, cookie, s.getCsrfToken(), "t", "d").has("logged_in_user"));
        assertTrue(api.login(ctx, s, null, "erin.challenge", "erin-pass", "p", "d").has("logged_in_user"));
    }

    @Test
    public void usersInfoSearchProfileAndStatus() throws Exception {
        User alice = TestStores.login(ctx, "alice.demo", "alice-pass");
        JSONObject bob = api.getUserInfo(ctx, alice, "1002").getJSONObject("user");
        // The seeded bob has 3 followers and 2 posts.
        assertEquals(3, bob.getInt("follower_count"));
        assertEquals(2, bob.getInt("media_count"));

        // The limit of 3 caps the page and has_more reports further matches. The first result,
        // bob, is already followed by alice.
        JSONObject search = api.searchUsers(ctx, alice, "demo", 3, Arrays.asList("1001"));
        assertEquals(3, search.getJSONArray("users").length());
        assertTrue(search.getBoolean("has_more"));
        assertEquals("bob.demo", search.getJSONArray("users").getJSONObject(0).getString("username"));
        assertTrue(search.getJSONArray("users").getJSONObject(0).getJSONObject("friendship_status").getBoolean("following"));

        // getUserProfile takes no session and answers in the graphql shape: carol is private with
        // 2 followers.
        JSONObject carol = api.getUserProfile("carol.demo").getJSONObject("graphql").getJSONObject("user");
        assertTrue(carol.getBoolean("is_private"));
        assertEquals(2, carol.getJSONObject("edge_followed_by").getInt("count"));
        assertTrue(api.getFriendshipStatus(ctx, alice, "1007").getBoolean("outgoing_request"));
    }

    @Test
    public void listsPageWithCursors() throws Exception {
        User alice = TestStores.login(ctx, "alice.demo", "alice-pass");
        // The first followers page holds 10 users and a next_max_id. Passing that cursor to
        // getFollowList returns the last 2 users and no cursor, so alice has 12 followers in
        // total.
        JSONObject page = api.requestFollowers(ctx, alice.getAccessString(), "alice.demo", "1001", "followed-by", null);
        assertEquals(10, page.getJSONArray("users").length());
        JSONObject last = api.getFollowList(ctx, alice.getAccessString(), "alice.demo", "1001", "followed-by", page.getString("next_max_id"));
        assertEquals(2, last.getJSONArray("users").length());
        assertFalse(last.has("next_max_id"));

        // With a count of 3 the edge page holds three items, and its end_cursor is "3".
        JSONObject edges = api.requestEdges(alice, "1001", null, 17874545323001329L, 3)
                .getJSONObject("data").getJSONObject("user").getJSONObject("edge_follow");
        assertEquals(3, edges.getJSONArray("edges").length());
        assertEquals("3", edges.getJSONObject("page_info").getString("end_cursor"));

        // mallory is in the blocked list, grace has a pending follow request, and the request list
        // carries no further cursor.
        JSONArray blocked = api.getBlockedList(ctx, alice, null).getJSONArray("blocked_list");
        assertEquals("mallory.demo", blocked.getJSONObject(0).getString("username"));
        JSONObject requests = api.getSentFollowRequests(alice, null).getJSONObject("data");
        assertEquals("grace.demo", requests.getJSONArray("data").getJSONObject(0).getString("text"));
        assertFalse(requests.has("cursor"));
    }

    @Test
    public void friendshipActionsChangeRelations() throws Exception {
        User alice = TestStores.login(ctx, "alice.demo", "alice-pass");
        // 1006 is followed at once, while bob's follow of 1007 only sets outgoing_request.
        assertTrue(api.sendFriendshipAction(ctx, alice, "1006", "follow").getJSONObject("friendship_status").getBoolean("following"));
        JSONObject pending = api.performUserAction(ctx, TestStores.login(ctx, "bob.demo", "bob-pass"), "1007", "follow").getJSONObject("friendship_status");
        assertTrue(pending.getBoolean("outgoing_request"));
        assertFalse(pending.getBoolean("following"));

        // Blocking 1002 also removes the follow in both directions: alice no longer follows 1002,
        // and 1002 no longer follows alice.
        JSONObject block = api.sendFriendshipAction(ctx, alice, "1002", "block").getJSONObject("friendship_status");
        assertTrue(block.getBoolean("blocking"));
        assertFalse(block.getBoolean("following"));
        assertFalse(api.getFriendshipStatus(ctx, alice, "1002").getBoolean("followed_by"));
        // An unknown pk makes the call throw NetworkException instead of returning an error body.
        try {
            api.sendFriendshipAction(ctx, alice, "999999", "follow");
            fail("unknown account");
        } catch (NetworkException expected) {
        }
    }

    @Test
    public void mediaFeedsLikesAndComments() throws Exception {
        User alice = TestStores.login(ctx, "alice.demo", "alice-pass");
        // The timeline page holds five items, with 3007 first.
        JSONArray timeline = api.getFeedPage(ctx, alice, null).getJSONArray("items");
        assertEquals("3007", timeline.getJSONObject(0).getString("pk"));
        assertEquals(5, timeline.length());

        // The like shows up as has_liked through getMediaInfo. The new comment comes back second
        // in 3004's list, under alice's username.
        assertEquals("ok", api.likeMedia(ctx, alice, "3002").getString("status"));
        assertTrue(api.getMediaInfo(ctx, alice, "3002").getJSONArray("items").getJSONObject(0).getBoolean("has_liked"));
        assertEquals("ok", api.postComment(ctx, alice, "3004", "Beautiful").getString("status"));
        JSONArray comments = api.getMediaComments(ctx, alice, "3004", null).getJSONArray("comments");
        assertEquals("alice.demo", comments.getJSONObject(1).getJSONObject("user").getString("username"));
        assertEquals(3, api.getMediaLikers(ctx, alice, "3001").getJSONArray("users").length());

        // Private owners' posts stay out of tag feeds; the first page comes under ranked_items.
        assertEquals(2, api.getHashtagFeed(ctx, alice, "sunset", null).getJSONArray("ranked_items").length());
        // The location feed is read through queryGraphql with the id variable set to 2001.
        JSONObject location = api.queryGraphql(alice, "id", "2001", 17865274345132052L, null, 12)
                .getJSONObject("data").getJSONObject("location").getJSONObject("edge_location_to_media");
        assertEquals("Bq3005ee", location.getJSONArray("edges").getJSONObject(0).getJSONObject("node").getString("shortcode"));
        assertEquals("2003", api.findLocations(ctx, alice, "bridge").getJSONArray("items").getJSONObject(0)
                .getJSONObject("location").getString("pk"));
        assertEquals("Prague", api.resolveLocation(14.4, 50.1));
    }

    @Test
    public void directMessageIsAppendedToThread() throws Exception {
        User alice = TestStores.login(ctx, "alice.demo", "alice-pass");
        assertEquals("ok", api.sendDirectMessage(ctx, alice, "1009", "Hello Ivan").getString("status"));
        // messagesBetween lists each message as the sender's username and the text, so exactly one
        // message reached the thread.
        assertEquals(Arrays.asList("alice.demo: Hello Ivan"), server.messagesBetween("1001", "1009"));
    }

    @Test
    public void errorBodiesAndExceptionsCallersRelyOn() throws Exception {
        // A user whose session cookie has expired gets a login_required body, not an exception.
        User stranger = new User();
        stranger.setPk("1001");
        stranger.setAccessString("sessionid=expired");
        assertEquals("login_required", api.getFeedPage(ctx, stranger, null).getString("message"));

        // An action-blocked account gets feedback_required back as a body.
        JSONObject blockedAction = api.sendFriendshipAction(ctx, TestStores.login(ctx, "heidi.blocked", "heidi-pass"), "1002", "follow");
        assertEquals("feedback_required", blockedAction.getString("message"));

        // mallory is blocked by alice, so alice is not visible to mallory.
        try {
            // Unlike the two cases above, this failure is thrown as ActionException.
            api.getUserInfo(ctx, TestStores.login(ctx, "mallory.demo", "mallory-pass"), "1001");
            fail("blocked viewer");
        } catch (ActionException expected) {
        }
        assertEquals("ok", api.getJson("https://www.updates.example/application_info.txt").getString("status"));
        // Once the server is stopped, getUserProfile returns null instead of throwing.
        server.stop();
        assertNull(api.getUserProfile("alice.demo"));
    }
}
