/*
 * Serves the app's HTTP calls from in-memory data: serve decodes each exchange into a Req (query,
 * form body and cookies), turns the sessionid cookie into the acting account, and hands it to
 * route, which tests the path against its rules in a fixed order and calls one handler. Handlers
 * read and change the shared maps, build JSON through userJson, mediaJson and graphNode, and
 * return a Reply or throw ApiError, whose reply is sent the same way; any other exception becomes
 * a 500 fail body, and Reply cookies become Set-Cookie headers. Paths under /img/ skip all of
 * this. Because routing runs inside the instance lock, requests are answered one at a time even
 * though a thread pool accepts them, and start, stop, messagesBetween and storyViewerNames take
 * the same lock.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for Instagram's servers (the private mobile API host and the web host with its graphql
 * endpoint) and for the application's update file host, which cannot be reached here. It listens
 * on the loopback address only; app.util.ApiClient.setBaseUrl points the app at it.
 *
 * Accounts, follow relations, pending follow requests, blocks, posts with likes and comments,
 * locations, hashtags (taken from captions), stories with their viewers and direct messages live
 * in memory. They are loaded from a seed JSON file (stubs/standin/seed.json, or the file named by
 * the system property "standin.seed") and change only through the routes the client calls.
 * Error bodies follow the convention the app's DateUtils predicates read (login_required,
 * challenge_required, feedback_required, rate limit, follow_limit_reached, list_limit_reached).
 * Ids and cursors are sent as JSON strings; a cursor key is left out on the last page.
 *
 * Start it from a test with {@code new InstagramStandIn().start(0)} (returns the port) or from the
 * command line, with org.json (Robolectric's android-all jar) on the class path:
 * {@code java -cp classes:android-all.jar standin.InstagramStandIn [port] [seed.json]}.
 * The seed accounts are listed in seed.json: "dave.twofactor" asks for a two-factor code,
 * "erin.challenge" for a challenge (choose a method, then the code), "victor.delta" for a
 * "was this you?" review, and "heidi.blocked" has its actions blocked.
 */
public class InstagramStandIn {

    static final int LIST_PAGE = 10;
    static final int FEED_PAGE = 10;
    static final int COMMENT_PAGE = 10;

    static class Account {
        String pk, username, fullName, password, twoFactorCode, challengeCode, challengeStep;
        boolean isPrivate, actionBlocked, checkpoint;
        String email, phone;
    }

    static class Comment {
        String pk, userPk, text;
        long createdAt;
    }

    static class Media {
        String pk, code, ownerPk, caption, locationPk;
        long takenAt;
        int mediaType = 1;
        final LinkedHashSet<String> likes = new LinkedHashSet<String>();
        final List<Comment> comments = new ArrayList<Comment>();
    }

    static class Location {
        String pk, name, address, city;
        double lat, lng;
    }

    static class Story {
        String pk, ownerPk;
        long takenAt;
        final LinkedHashSet<String> viewers = new LinkedHashSet<String>();
    }

    static class Message {
        String itemId, fromPk, text;
        long timestamp;
    }

    static class DirectThread {
        String id;
        final List<String> users = new ArrayList<String>();
        final List<Message> messages = new ArrayList<Message>();
    }

    static class Challenge {
        String pk, step, code;
    }

    // State. Every access goes through synchronized methods of this object.
    final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
    final Map<String, LinkedHashSet<String>> following = new HashMap<String, LinkedHashSet<String>>();
    final Map<String, LinkedHashSet<String>> requests = new HashMap<String, LinkedHashSet<String>>();
    final Map<String, LinkedHashMap<String, Long>> blocks = new HashMap<String, LinkedHashMap<String, Long>>();
    final Map<String, Media> media = new LinkedHashMap<String, Media>();
    final Map<String, Location> locations = new LinkedHashMap<String, Location>();
    final Map<String, Story> stories = new LinkedHashMap<String, Story>();
    final Map<String, DirectThread> threads = new LinkedHashMap<String, DirectThread>();
    /**
     * Session ids map to account pks only in memory, so every session and every change made
     * through the routes ends with the process, while Instagram keeps them on its servers.
     */
    final Map<String, String> sessions = new HashMap<String, String>();
    final Map<String, Challenge> challenges = new HashMap<String, Challenge>();
    final Map<String, String> twoFactor = new HashMap<String, String>();
    final Map<String, List<Long>> actionTimes = new HashMap<String, List<Long>>();
    final Map<String, List<Long>> listTimes = new HashMap<String, List<Long>>();
    JSONObject applicationInfo = new JSONObject();
    int actionsPerHour = 200;
    int listPagesPerMinute = 60;
    int followLimit = 7500;
    long nextId = 900000;

    private HttpServer server;
    private java.util.concurrent.ExecutorService executor;
    /** "http://host:port" of the request being answered; image URLs point back at this server. */
    private String imageBase = "";
    /** A 1x1 grey PNG, served for every /img/ URL the JSON hands out (profile pictures, media). */
    static final String PLACEHOLDER_PNG =
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==";

    public InstagramStandIn() throws IOException, JSONException {
        this(readSeed());
    }

    public InstagramStandIn(String seedJson) throws JSONException {
        load(new JSONObject(seedJson));
    }

    /** Starts on 127.0.0.1; port 0 picks a free one. Returns the port. */
    public synchronized int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
        return server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdown();
            server = null;
        }
    }

    public static void main(String[] args) throws Exception {
        if (args.length > 1) {
            System.setProperty("standin.seed", args[1]);
        }
        int port = new InstagramStandIn().start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in listening on http://127.0.0.1:" + port);
    }

    // ---------------------------------------------------------------- seed

    public static String readSeed() throws IOException {
        String path = System.getProperty("standin.seed");
        InputStream in = null;
        if (path == null) {
            in = InstagramStandIn.class.getResourceAsStream("/standin/seed.json");
            path = "stubs/standin/seed.json";
        }
        if (in == null) {
            in = new FileInputStream(new File(path));
        }
        try {
            return new String(readAll(in), "UTF-8");
        } finally {
            in.close();
        }
    }

    private void load(JSONObject seed) throws JSONException {
        JSONArray a = seed.getJSONArray("accounts");
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            Account acc = new Account();
            acc.pk = o.getString("pk");
            acc.username = o.getString("username");
            acc.fullName = o.optString("full_name", "");
            acc.password = o.getString("password");
            acc.isPrivate = o.optBoolean("is_private");
            acc.twoFactorCode = o.has("two_factor_code") ? o.getString("two_factor_code") : null;
            acc.challengeCode = o.has("challenge_code") ? o.getString("challenge_code") : null;
            acc.challengeStep = o.optString("challenge_step", "select_verify_method");
            acc.actionBlocked = o.optBoolean("action_blocked");
            acc.checkpoint = o.optBoolean("checkpoint");
            acc.email = o.optString("email", acc.username + "@mail.test");
            acc.phone = o.optString("phone", "+1 555 0100");
            accounts.put(acc.pk, acc);
        }
        JSONArray f = seed.optJSONArray("follows");
        for (int i = 0; f != null && i < f.length(); i++) {
            set(following, f.getJSONArray(i).getString(0)).add(f.getJSONArray(i).getString(1));
        }
        JSONArray r = seed.optJSONArray("requests");
        for (int i = 0; r != null && i < r.length(); i++) {
            set(requests, r.getJSONArray(i).getString(1)).add(r.getJSONArray(i).getString(0));
        }
        JSONArray b = seed.optJSONArray("blocks");
        for (int i = 0; b != null && i < b.length(); i++) {
            blockMap(b.getJSONArray(i).getString(0)).put(b.getJSONArray(i).getString(1), now());
        }
        JSONArray l = seed.optJSONArray("locations");
        for (int i = 0; l != null && i < l.length(); i++) {
            JSONObject o = l.getJSONObject(i);
            Location loc = new Location();
            loc.pk = o.getString("pk");
            loc.name = o.getString("name");
            loc.address = o.optString("address", "");
            loc.city = o.optString("city", loc.name);
            loc.lat = o.getDouble("lat");
            loc.lng = o.getDouble("lng");
            locations.put(loc.pk, loc);
        }
        JSONArray m = seed.optJSONArray("media");
        for (int i = 0; m != null && i < m.length(); i++) {
            JSONObject o = m.getJSONObject(i);
            Media md = new Media();
            md.pk = o.getString("pk");
            md.code = o.getString("code");
            md.ownerPk = o.getString("owner");
            md.caption = o.optString("caption", "");
            md.locationPk = o.has("location") ? o.getString("location") : null;
            md.takenAt = o.getLong("taken_at");
            md.mediaType = o.optInt("media_type", 1);
            JSONArray likes = o.optJSONArray("likes");
            for (int j = 0; likes != null && j < likes.length(); j++) {
                md.likes.add(likes.getString(j));
            }
            JSONArray cs = o.optJSONArray("comments");
            for (int j = 0; cs != null && j < cs.length(); j++) {
                Comment c = new Comment();
                c.pk = newId();
                c.userPk = cs.getJSONObject(j).getString("user");
                c.text = cs.getJSONObject(j).getString("text");
                c.createdAt = md.takenAt + 60 * (j + 1);
                md.comments.add(c);
            }
            media.put(md.pk, md);
        }
        JSONArray s = seed.optJSONArray("stories");
        for (int i = 0; s != null && i < s.length(); i++) {
            JSONObject o = s.getJSONObject(i);
            Story st = new Story();
            st.pk = o.getString("pk");
            st.ownerPk = o.getString("owner");
            st.takenAt = o.getLong("taken_at");
            JSONArray v = o.optJSONArray("viewers");
            for (int j = 0; v != null && j < v.length(); j++) {
                st.viewers.add(v.getString(j));
            }
            stories.put(st.pk, st);
        }
        JSONArray d = seed.optJSONArray("direct");
        for (int i = 0; d != null && i < d.length(); i++) {
            JSONObject o = d.getJSONObject(i);
            JSONArray users = o.getJSONArray("users");
            List<String> pks = new ArrayList<String>();
            for (int j = 0; j < users.length(); j++) {
                pks.add(users.getString(j));
            }
            DirectThread t = thread(pks);
            JSONArray msgs = o.optJSONArray("messages");
            for (int j = 0; msgs != null && j < msgs.length(); j++) {
                addMessage(t, msgs.getJSONObject(j).getString("from"), msgs.getJSONObject(j).getString("text"));
            }
        }
        if (seed.has("application_info")) {
            applicationInfo = seed.getJSONObject("application_info");
        }
        JSONObject limits = seed.optJSONObject("limits");
        if (limits != null) {
            actionsPerHour = limits.optInt("actions_per_hour", actionsPerHour);
            listPagesPerMinute = limits.optInt("list_pages_per_minute", listPagesPerMinute);
            followLimit = limits.optInt("follow_limit", followLimit);
        }
    }

    // ---------------------------------------------------------------- HTTP plumbing

    static class Reply {
        final int code;
        final JSONObject body;
        final Map<String, String> cookies = new LinkedHashMap<String, String>();

        Reply(int code, JSONObject body) {
            this.code = code;
            this.body = body;
        }
    }

    static class Req {
        String method, path, viewer;
        Map<String, String> query = new HashMap<String, String>();
        Map<String, String> form = new HashMap<String, String>();
        Map<String, String> cookies = new HashMap<String, String>();

        String p(String name) {
            return form.containsKey(name) ? form.get(name) : query.get(name);
        }
    }

    static class ApiError extends Exception {
        final Reply reply;

        ApiError(int code, JSONObject body) {
            super(body.toString());
            this.reply = new Reply(code, body);
        }
    }

    /**
     * Any path under /img/ gets the same placeholder bytes whatever id it names, where Instagram's
     * image hosts return the actual picture.
     */
    private void serve(HttpExchange ex) throws IOException {
        if (ex.getRequestURI().getPath().startsWith("/img/")) {
            byte[] png = java.util.Base64.getDecoder().decode(PLACEHOLDER_PNG);
            ex.getResponseHeaders().set("Content-Type", "image/png");
            ex.sendResponseHeaders(200, png.length);
            ex.getResponseBody().write(png);
            ex.close();
            return;
        }
        Reply reply;
        try {
            Req req = new Req();
            req.method = ex.getRequestMethod();
            req.path = ex.getRequestURI().getRawPath();
            parseParams(ex.getRequestURI().getRawQuery(), req.query);
            byte[] body = readAll(ex.getRequestBody());
            if (body.length > 0) {
                parseParams(new String(body, "UTF-8"), req.form);
            }
            String cookie = ex.getRequestHeaders().getFirst("Cookie");
            if (cookie != null) {
                for (String part : cookie.split(";")) {
                    int eq = part.indexOf('=');
                    if (eq > 0) {
                        req.cookies.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
                    }
                }
            }
            // The whole routing step holds the instance lock, so concurrent requests are served
            // one after another and the shared maps need no other guard, unlike Instagram's
            // servers, which serve many clients at once.
            synchronized (this) {
                imageBase = "http://" + ex.getRequestHeaders().getFirst("Host");
                req.viewer = req.cookies.containsKey("sessionid") ? sessions.get(req.cookies.get("sessionid")) : null;
                reply = route(req);
            }
        } catch (ApiError e) {
            reply = e.reply;
        } catch (Exception e) {
            reply = new Reply(500, fail(String.valueOf(e)));
        }
        for (Map.Entry<String, String> c : reply.cookies.entrySet()) {
            ex.getResponseHeaders().add("Set-Cookie", c.getKey() + "=" + c.getValue() + "; Path=/");
        }
        byte[] out = reply.body.toString().getBytes("UTF-8");
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(reply.code, out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    static void parseParams(String raw, Map<String, String> into) throws IOException {
        if (raw == null) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }

    private static Matcher match(String regex, String path) {
        Matcher m = Pattern.compile(regex).matcher(path);
        return m.matches() ? m : null;
    }

    private Reply route(Req r) throws Exception {
        String p = r.path;
        Matcher m;
        boolean post = "POST".equals(r.method);
        if (p.equals("/application_info.txt")) {
            return ok(new JSONObject(applicationInfo.toString()));
        }
        if (post && p.equals("/api/v1/accounts/login/")) {
            return login(r);
        }
        if (post && p.equals("/api/v1/accounts/two_factor_login/")) {
            return twoFactorLogin(r);
        }
        if ((m = match("/api/v1/(challenge/\\d+/\\w+/)", p)) != null) {
            return post ? challengeAnswer(r, "/" + m.group(1)) : challengeInfo(r, "/" + m.group(1));
        }
        if ((m = match("/([A-Za-z0-9._]+)/", p)) != null && "1".equals(r.query.get("__a"))) {
            return publicProfile(m.group(1));
        }
        if (p.equals("/api/v1/location_search/") && r.query.containsKey("latitude")) {
            // The venue search around a point, which the app uses without an account.
            return locationSearch(r);
        }
        // Everything below acts as a logged-in account.
        if (r.viewer == null) {
            throw new ApiError(403, fail("login_required"));
        }
        String v = r.viewer;
        if ((m = match("/api/v1/users/(\\w+)/info/", p)) != null) {
            return userInfo(v, m.group(1));
        }
        if (p.equals("/api/v1/users/search/")) {
            return search(v, r);
        }
        if ((m = match("/api/v1/friendships/show/(\\w+)/", p)) != null) {
            return ok(friendship(v, visibleAccount(v, m.group(1)).pk));
        }
        if ((m = match("/api/v1/friendships/(\\w+)/(following|followers)/", p)) != null) {
            return userList(v, m.group(1), m.group(2).equals("following"), r.query.get("max_id"));
        }
        if (post && (m = match("/api/v1/friendships/(create|destroy|block|unblock)/(\\w+)/", p)) != null) {
            return friendshipAction(v, m.group(1), m.group(2));
        }
        if (p.equals("/api/v1/users/blocked_list/")) {
            return blockedList(v, r.query.get("max_id"));
        }
        if (p.equals("/accounts/access_tool/current_follow_requests")) {
            return sentRequests(v, r.query.get("cursor"));
        }
        if (p.equals("/api/v1/feed/timeline/")) {
            return feed(timeline(v), r.query.get("max_id"), false, v);
        }
        if ((m = match("/api/v1/feed/user/(\\w+)/", p)) != null) {
            return feed(userMedia(v, m.group(1)), r.query.get("max_id"), false, v);
        }
        if ((m = match("/api/v1/feed/tag/([^/]+)/", p)) != null) {
            return feed(tagMedia(URLDecoder.decode(m.group(1), "UTF-8")), r.query.get("max_id"), true, v);
        }
        if ((m = match("/api/v1/feed/location/(\\w+)/", p)) != null) {
            return feed(locationMedia(m.group(1)), r.query.get("max_id"), true, v);
        }
        if ((m = match("/api/v1/media/(\\w+)/info/", p)) != null) {
            JSONObject o = new JSONObject();
            o.put("items", new JSONArray().put(mediaJson(findMedia(m.group(1)), v)));
            return ok(o);
        }
        if ((m = match("/api/v1/media/(\\w+)/likers/", p)) != null) {
            return likers(v, m.group(1));
        }
        if ((m = match("/api/v1/media/(\\w+)/comments/", p)) != null) {
            return comments(v, m.group(1), r.query.get("max_id"));
        }
        if (post && (m = match("/api/v1/media/(\\w+)/(like|comment)/", p)) != null) {
            return likeOrComment(v, m.group(1), m.group(2).equals("like"), r.p("comment_text"));
        }
        if (p.equals("/api/v1/location_search/")) {
            return locationSearch(r);
        }
        if (p.equals("/api/v1/tags/search/")) {
            return tagSearch(r.query.get("q"));
        }
        if (post && p.equals("/api/v1/direct_v2/threads/broadcast/text/")) {
            return direct(v, r.p("recipient_users"), r.p("text"));
        }
        if (p.equals("/graphql/query/")) {
            return graphql(v, r.query.get("query_id"), new JSONObject(r.query.get("variables")));
        }
        if ((m = match("/api/v1/feed/user/(\\w+)/reel_media/", p)) != null) {
            return reelMedia(v, m.group(1));
        }
        if (post && p.equals("/api/v1/media/seen/")) {
            return storiesSeen(v, new JSONObject(r.p("reels")));
        }
        if ((m = match("/api/v1/media/(\\w+)/list_reel_media_viewer/", p)) != null) {
            return storyViewers(v, m.group(1), r.query.get("max_id"));
        }
        throw new ApiError(404, fail("Page not found"));
    }

    // ---------------------------------------------------------------- helpers

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    String newId() {
        return String.valueOf(nextId++);
    }

    static JSONObject fail(String message) {
        try {
            return new JSONObject().put("status", "fail").put("message", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static Reply ok(JSONObject o) throws JSONException {
        if (!o.has("status")) {
            o.put("status", "ok");
        }
        return new Reply(200, o);
    }

    static LinkedHashSet<String> set(Map<String, LinkedHashSet<String>> map, String key) {
        LinkedHashSet<String> s = map.get(key);
        if (s == null) {
            s = new LinkedHashSet<String>();
            map.put(key, s);
        }
        return s;
    }

    LinkedHashMap<String, Long> blockMap(String pk) {
        LinkedHashMap<String, Long> s = blocks.get(pk);
        if (s == null) {
            s = new LinkedHashMap<String, Long>();
            blocks.put(pk, s);
        }
        return s;
    }

    boolean follows(String a, String b) {
        return set(following, a).contains(b);
    }

    List<String> followersOf(String pk) {
        List<String> out = new ArrayList<String>();
        for (String a : accounts.keySet()) {
            if (follows(a, pk)) {
                out.add(a);
            }
        }
        return out;
    }

    boolean blocked(String a, String b) {
        return blockMap(a).containsKey(b);
    }

    Account account(String pk) throws ApiError {
        Account a = accounts.get(pk);
        if (a == null) {
            throw new ApiError(404, fail("User not found"));
        }
        return a;
    }

    /** A target that blocked the viewer is reported as missing. */
    Account visibleAccount(String viewer, String pk) throws ApiError {
        Account a = account(pk);
        if (blocked(pk, viewer)) {
            throw new ApiError(404, fail("User not found"));
        }
        return a;
    }

    boolean canSee(String viewer, String ownerPk) throws ApiError {
        Account a = account(ownerPk);
        return !blocked(ownerPk, viewer) && (!a.isPrivate || viewer.equals(ownerPk) || follows(viewer, ownerPk));
    }

    Media findMedia(String id) throws ApiError {
        Media md = media.get(id.contains("_") ? id.substring(0, id.indexOf('_')) : id);
        if (md == null) {
            for (Media x : media.values()) {
                if (x.code.equals(id)) {
                    return x;
                }
            }
            throw new ApiError(404, fail("Media not found or unavailable"));
        }
        return md;
    }

    JSONObject userJson(String viewer, Account a) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("pk", a.pk);
        o.put("id", a.pk);
        o.put("username", a.username);
        o.put("full_name", a.fullName);
        o.put("profile_pic_url", imageBase + "/img/user/" + a.pk + ".png");
        o.put("is_private", a.isPrivate);
        o.put("follower_count", followersOf(a.pk).size());
        o.put("following_count", set(following, a.pk).size());
        if (viewer != null) {
            JSONObject fs = new JSONObject();
            fs.put("following", follows(viewer, a.pk));
            fs.put("outgoing_request", set(requests, a.pk).contains(viewer));
            o.put("friendship_status", fs);
        }
        return o;
    }

    JSONObject friendship(String viewer, String pk) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("following", follows(viewer, pk));
        o.put("followed_by", follows(pk, viewer));
        o.put("blocking", blocked(viewer, pk));
        o.put("outgoing_request", set(requests, pk).contains(viewer));
        o.put("incoming_request", set(requests, viewer).contains(pk));
        o.put("is_private", accounts.get(pk).isPrivate);
        return o;
    }

    static int offset(String cursor) {
        return cursor == null || cursor.length() == 0 || "null".equals(cursor) ? 0 : Integer.parseInt(cursor);
    }

    /** Returns the end index of the page and puts the next cursor under key when more follow. */
    static int page(JSONObject o, String key, int from, int size, int total) throws JSONException {
        int end = Math.min(total, from + size);
        if (end < total) {
            o.put(key, String.valueOf(end));
        }
        return end;
    }

    /** Each account may act actionsPerHour times an hour; beyond that the rate-limit body comes back. */
    void countAction(String viewer) throws ApiError {
        checkRate(actionTimes, viewer, 3600, actionsPerHour, fail("Please wait a few minutes before you try again."));
    }

    void countListPage(String viewer) throws ApiError {
        checkRate(listTimes, viewer, 60, listPagesPerMinute, fail("list_limit_reached"));
    }

    static void checkRate(Map<String, List<Long>> times, String viewer, int window, int max, JSONObject body) throws ApiError {
        List<Long> list = times.get(viewer);
        if (list == null) {
            list = new ArrayList<Long>();
            times.put(viewer, list);
        }
        long t = now();
        for (Iterator<Long> it = list.iterator(); it.hasNext(); ) {
            if (it.next() < t - window) {
                it.remove();
            }
        }
        if (list.size() >= max) {
            throw new ApiError(429, body);
        }
        list.add(t);
    }

    /** Checkpoint and action-block flags of the acting account. */
    void checkActor(String viewer) throws ApiError, JSONException {
        Account a = accounts.get(viewer);
        if (a.checkpoint) {
            JSONObject body = fail("challenge_required");
            String path = "/challenge/" + a.pk + "/checkpoint/";
            if (!challenges.containsKey(path)) {
                Challenge c = new Challenge();
                c.pk = a.pk;
                c.step = "delta_login_review";
                challenges.put(path, c);
            }
            body.put("challenge", new JSONObject().put("api_path", path));
            throw new ApiError(400, body);
        }
        if (a.actionBlocked) {
            JSONObject body = fail("feedback_required");
            body.put("spam", true).put("feedback_title", "Action Blocked");
            throw new ApiError(400, body);
        }
        countAction(viewer);
    }

    // ---------------------------------------------------------------- login

    Account byUsername(String username) {
        for (Account a : accounts.values()) {
            if (a.username.equalsIgnoreCase(username)) {
                return a;
            }
        }
        return null;
    }

    static Reply withDeviceCookies(Reply reply, Req r) {
        reply.cookies.put("mid", r.cookies.containsKey("mid") ? r.cookies.get("mid") : UUID.randomUUID().toString().substring(0, 12));
        reply.cookies.put("csrftoken", r.cookies.containsKey("csrftoken") ? r.cookies.get("csrftoken") : UUID.randomUUID().toString().replace("-", ""));
        reply.cookies.put("rur", "LOC");
        return reply;
    }

    Reply loggedIn(Req r, Account a) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("logged_in_user", userJson(null, a));
        Reply reply = withDeviceCookies(ok(o), r);
        String sid = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sid, a.pk);
        reply.cookies.put("sessionid", sid);
        reply.cookies.put("ds_user_id", a.pk);
        return reply;
    }

    private Reply login(Req r) throws JSONException {
        Account a = byUsername(String.valueOf(r.p("username")));
        if (a == null) {
            return withDeviceCookies(new Reply(400, fail("The username you entered doesn't appear to belong to an account.")), r);
        }
        if (!a.password.equals(r.p("password"))) {
            return withDeviceCookies(new Reply(400, fail("The password you entered is incorrect.")), r);
        }
        if (a.twoFactorCode != null) {
            String id = UUID.randomUUID().toString();
            twoFactor.put(id, a.pk);
            JSONObject body = fail("two_factor_required");
            body.put("two_factor_required", true);
            body.put("two_factor_info", new JSONObject().put("two_factor_identifier", id).put("username", a.username));
            return withDeviceCookies(new Reply(400, body), r);
        }
        if (a.challengeCode != null) {
            // Cleared once the challenge is passed, so the retried login succeeds.
            for (Challenge c : challenges.values()) {
                if (c.pk.equals(a.pk) && "passed".equals(c.step)) {
                    return loggedIn(r, a);
                }
            }
            String path = "/challenge/" + a.pk + "/" + UUID.randomUUID().toString().substring(0, 8) + "/";
            Challenge c = new Challenge();
            c.pk = a.pk;
            c.step = a.challengeStep;
            challenges.put(path, c);
            JSONObject body = fail("challenge_required");
            body.put("challenge", new JSONObject().put("api_path", path));
            return withDeviceCookies(new Reply(400, body), r);
        }
        return loggedIn(r, a);
    }

    private Reply twoFactorLogin(Req r) throws JSONException {
        String pk = twoFactor.get(String.valueOf(r.p("two_factor_identifier")));
        Account a = pk == null ? null : accounts.get(pk);
        if (a == null || (r.p("username") != null && !a.username.equalsIgnoreCase(r.p("username")))) {
            return new Reply(400, fail("invalid_parameters"));
        }
        // The code is the account's fixed seed value and is accepted again on any later two-factor
        // login, unlike Instagram's one-time codes, which expire.
        if (!a.twoFactorCode.equals(r.p("verification_code"))) {
            return withDeviceCookies(new Reply(400, fail("Please check the security code and try again.")), r);
        }
        twoFactor.remove(r.p("two_factor_identifier"));
        return loggedIn(r, a);
    }

    /**
     * A flagged account's challenge starts at its seed step. delta_login_review ("was this you?")
     * is passed by choice 0. select_verify_method takes a choice (0 phone, 1 e-mail), "sends" the
     * code and moves to verify_code; the right security_code passes it and logs in. A passed
     * challenge lets the password login through.
     */
    private Reply challengeInfo(Req r, String path) throws JSONException, ApiError {
        Challenge c = challenges.get(path);
        if (c == null) {
            throw new ApiError(404, fail("challenge not found"));
        }
        JSONObject o = new JSONObject();
        o.put("step_name", c.step);
        o.put("user_id", c.pk);
        o.put("nonce_code", path.substring(path.lastIndexOf('/', path.length() - 2) + 1, path.length() - 1));
        o.put("step_data", stepData(accounts.get(c.pk)));
        return ok(o);
    }

    static JSONObject stepData(Account a) throws JSONException {
        String e = a.email;
        return new JSONObject().put("choice", "1")
                .put("phone_number", a.phone.substring(0, Math.min(3, a.phone.length())) + " *** ** " + a.phone.substring(Math.max(0, a.phone.length() - 2)))
                .put("email", e.charAt(0) + "***" + e.substring(e.indexOf('@')));
    }

    private Reply challengeAnswer(Req r, String path) throws JSONException, ApiError {
        Challenge c = challenges.get(path);
        if (c == null) {
            throw new ApiError(404, fail("challenge not found"));
        }
        Account a = accounts.get(c.pk);
        String choice = r.p("choice");
        String code = r.p("security_code");
        if (code != null) {
            if (!"verify_code".equals(c.step) || !a.challengeCode.equals(code)) {
                return new Reply(400, fail("Please check the code we sent you and try again."));
            }
            c.step = "passed";
            return loggedIn(r, a);
        }
        if (choice == null) {
            return new Reply(400, fail("choice or security_code required"));
        }
        if ("delta_login_review".equals(c.step)) {
            if ("0".equals(choice)) {
                c.step = "passed";
            }
            return ok(new JSONObject().put("step_name", c.step));
        }
        // Nothing is sent to the contact point: the code that passes is always the account's seed
        // challenge code, whereas Instagram sends a fresh code by SMS or e-mail.
        c.step = "verify_code";
        String contact = "1".equals(choice) ? stepData(a).getString("email") : stepData(a).getString("phone_number");
        return ok(new JSONObject().put("step_name", "verify_code").put("step_data", new JSONObject().put("contact_point", contact)));
    }

    // ---------------------------------------------------------------- users

    private Reply userInfo(String v, String pk) throws JSONException, ApiError {
        Account a = visibleAccount(v, pk);
        JSONObject u = userJson(v, a);
        u.put("media_count", userMediaAll(pk).size());
        return ok(new JSONObject().put("user", u));
    }

    private Reply publicProfile(String username) throws JSONException, ApiError {
        Account a = byUsername(username);
        if (a == null) {
            throw new ApiError(404, fail("User not found"));
        }
        JSONObject u = new JSONObject();
        u.put("id", a.pk);
        u.put("username", a.username);
        u.put("full_name", a.fullName);
        u.put("profile_pic_url", imageBase + "/img/user/" + a.pk + ".png");
        u.put("is_private", a.isPrivate);
        u.put("edge_followed_by", new JSONObject().put("count", followersOf(a.pk).size()));
        u.put("edge_follow", new JSONObject().put("count", set(following, a.pk).size()));
        return new Reply(200, new JSONObject().put("graphql", new JSONObject().put("user", u)));
    }

    private Reply search(String v, Req r) throws JSONException, ApiError {
        String q = String.valueOf(r.query.get("q")).toLowerCase(Locale.ROOT);
        int count = r.query.containsKey("count") ? Integer.parseInt(r.query.get("count")) : 50;
        Set<String> exclude = new HashSet<String>();
        if (r.query.containsKey("exclude_list")) {
            JSONArray ex = new JSONArray(r.query.get("exclude_list"));
            for (int i = 0; i < ex.length(); i++) {
                exclude.add(ex.getString(i));
            }
        }
        countListPage(v);
        JSONArray users = new JSONArray();
        boolean more = false;
        Set<String> mine = set(following, v);
        for (Account a : accounts.values()) {
            if (exclude.contains(a.pk) || blocked(a.pk, v)
                    || !(a.username.toLowerCase(Locale.ROOT).contains(q) || a.fullName.toLowerCase(Locale.ROOT).contains(q))) {
                continue;
            }
            if (users.length() == count) {
                more = true;
                break;
            }
            JSONObject u = userJson(v, a);
            int mutual = 0;
            for (String f : followersOf(a.pk)) {
                if (mine.contains(f)) {
                    mutual++;
                }
            }
            u.put("mutual_followers_count", mutual);
            users.put(u);
        }
        return ok(new JSONObject().put("users", users).put("has_more", more));
    }

    private Reply userList(String v, String pk, boolean followingList, String maxId) throws JSONException, ApiError {
        if (!canSee(v, pk)) {
            throw new ApiError(403, fail("Not authorized to view user"));
        }
        countListPage(v);
        List<String> pks = followingList ? new ArrayList<String>(set(following, pk)) : followersOf(pk);
        JSONObject o = new JSONObject();
        JSONArray users = new JSONArray();
        int from = offset(maxId);
        int end = page(o, "next_max_id", from, LIST_PAGE, pks.size());
        for (int i = from; i < end; i++) {
            users.put(userJson(v, accounts.get(pks.get(i))));
        }
        return ok(o.put("users", users));
    }

    private Reply friendshipAction(String v, String action, String pk) throws JSONException, ApiError {
        account(pk);
        checkActor(v);
        if ("create".equals(action)) {
            if (blocked(pk, v) || blocked(v, pk)) {
                return new Reply(400, fail("Sorry, you can't follow this account."));
            }
            if (!follows(v, pk)) {
                if (set(following, v).size() >= followLimit) {
                    throw new ApiError(400, fail("follow_limit_reached"));
                }
                if (accounts.get(pk).isPrivate) {
                    set(requests, pk).add(v);
                } else {
                    set(following, v).add(pk);
                }
            }
        } else if ("destroy".equals(action)) {
            set(following, v).remove(pk);
            set(requests, pk).remove(v);
        } else if ("block".equals(action)) {
            blockMap(v).put(pk, now());
            set(following, v).remove(pk);
            set(following, pk).remove(v);
            set(requests, pk).remove(v);
            set(requests, v).remove(pk);
        } else {
            blockMap(v).remove(pk);
        }
        return ok(new JSONObject().put("friendship_status", friendship(v, pk)));
    }

    private Reply blockedList(String v, String maxId) throws JSONException {
        List<Map.Entry<String, Long>> list = new ArrayList<Map.Entry<String, Long>>(blockMap(v).entrySet());
        JSONObject o = new JSONObject();
        JSONArray arr = new JSONArray();
        int from = offset(maxId);
        int end = page(o, "next_max_id", from, LIST_PAGE, list.size());
        for (int i = from; i < end; i++) {
            Account a = accounts.get(list.get(i).getKey());
            arr.put(new JSONObject().put("user_id", a.pk).put("username", a.username).put("full_name", a.fullName)
                    .put("profile_pic_url", imageBase + "/img/user/" + a.pk + ".png").put("block_at", String.valueOf(list.get(i).getValue())));
        }
        return ok(o.put("blocked_list", arr));
    }

    private Reply sentRequests(String v, String cursor) throws JSONException {
        List<String> targets = new ArrayList<String>();
        for (Account a : accounts.values()) {
            if (set(requests, a.pk).contains(v)) {
                targets.add(a.pk);
            }
        }
        JSONObject data = new JSONObject();
        JSONArray arr = new JSONArray();
        int from = offset(cursor);
        int end = page(data, "cursor", from, LIST_PAGE, targets.size());
        for (int i = from; i < end; i++) {
            arr.put(new JSONObject().put("text", accounts.get(targets.get(i)).username));
        }
        return new Reply(200, new JSONObject().put("data", data.put("data", arr)).put("status", "ok"));
    }

    // ---------------------------------------------------------------- media

    List<Media> sorted(List<Media> list) {
        Collections.sort(list, new java.util.Comparator<Media>() {
            @Override
            public int compare(Media a, Media b) {
                return Long.compare(b.takenAt, a.takenAt);
            }
        });
        return list;
    }

    List<Media> userMediaAll(String pk) {
        List<Media> out = new ArrayList<Media>();
        for (Media md : media.values()) {
            if (md.ownerPk.equals(pk)) {
                out.add(md);
            }
        }
        return sorted(out);
    }

    List<Media> userMedia(String v, String pk) throws ApiError {
        if (!canSee(v, pk)) {
            throw new ApiError(403, fail("Not authorized to view user"));
        }
        return userMediaAll(pk);
    }

    List<Media> timeline(String v) {
        List<Media> out = new ArrayList<Media>();
        for (Media md : media.values()) {
            if (follows(v, md.ownerPk)) {
                out.add(md);
            }
        }
        return sorted(out);
    }

    List<Media> tagMedia(String tag) {
        List<Media> out = new ArrayList<Media>();
        for (Media md : media.values()) {
            if (!accounts.get(md.ownerPk).isPrivate && tags(md.caption).contains(tag.toLowerCase(Locale.ROOT))) {
                out.add(md);
            }
        }
        return sorted(out);
    }

    List<Media> locationMedia(String locationPk) {
        List<Media> out = new ArrayList<Media>();
        for (Media md : media.values()) {
            if (!accounts.get(md.ownerPk).isPrivate && locationPk.equals(md.locationPk)) {
                out.add(md);
            }
        }
        return sorted(out);
    }

    static Set<String> tags(String caption) {
        Set<String> out = new LinkedHashSet<String>();
        Matcher m = Pattern.compile("#(\\w+)").matcher(caption == null ? "" : caption);
        while (m.find()) {
            out.add(m.group(1).toLowerCase(Locale.ROOT));
        }
        return out;
    }

    JSONObject mediaJson(Media md, String v) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("pk", md.pk);
        o.put("id", md.pk + "_" + md.ownerPk);
        o.put("code", md.code);
        o.put("media_type", md.mediaType);
        o.put("taken_at", String.valueOf(md.takenAt));
        o.put("like_count", md.likes.size());
        o.put("comment_count", md.comments.size());
        o.put("has_liked", md.likes.contains(v));
        o.put("caption", md.caption.length() == 0 ? JSONObject.NULL : new JSONObject().put("text", md.caption));
        Location loc = md.locationPk == null ? null : locations.get(md.locationPk);
        o.put("location", loc == null ? JSONObject.NULL : new JSONObject().put("pk", loc.pk).put("name", loc.name)
                .put("lat", loc.lat).put("lng", loc.lng));
        JSONArray candidates = new JSONArray();
        candidates.put(new JSONObject().put("url", imageBase + "/img/media/" + md.pk + ".png").put("width", 1080).put("height", 1080));
        candidates.put(new JSONObject().put("url", imageBase + "/img/media/" + md.pk + "_s.png").put("width", 150).put("height", 150));
        o.put("image_versions2", new JSONObject().put("candidates", candidates));
        o.put("user", userJson(v, accounts.get(md.ownerPk)));
        return o;
    }

    private Reply feed(List<Media> list, String maxId, boolean ranked, String v) throws JSONException {
        JSONObject o = new JSONObject();
        JSONArray items = new JSONArray();
        int from = offset(maxId);
        int end = page(o, "next_max_id", from, FEED_PAGE, list.size());
        for (int i = from; i < end; i++) {
            items.put(mediaJson(list.get(i), v));
        }
        o.put("items", items);
        if (ranked) {
            o.put("ranked_items", items);
        }
        return ok(o.put("more_available", end < list.size()).put("num_results", items.length()));
    }

    private Reply likers(String v, String id) throws JSONException, ApiError {
        Media md = findMedia(id);
        if (!canSee(v, md.ownerPk)) {
            throw new ApiError(403, fail("Not authorized to view user"));
        }
        JSONArray users = new JSONArray();
        for (String pk : md.likes) {
            users.put(userJson(v, accounts.get(pk)));
        }
        return ok(new JSONObject().put("users", users).put("user_count", users.length()));
    }

    private Reply comments(String v, String id, String maxId) throws JSONException, ApiError {
        Media md = findMedia(id);
        if (!canSee(v, md.ownerPk)) {
            throw new ApiError(403, fail("Not authorized to view user"));
        }
        JSONObject o = new JSONObject();
        JSONArray arr = new JSONArray();
        int from = offset(maxId);
        int end = page(o, "next_max_id", from, COMMENT_PAGE, md.comments.size());
        for (int i = from; i < end; i++) {
            Comment c = md.comments.get(i);
            arr.put(new JSONObject().put("pk", c.pk).put("text", c.text).put("created_at", String.valueOf(c.createdAt))
                    .put("user", userJson(v, accounts.get(c.userPk))));
        }
        return ok(o.put("comments", arr).put("comment_count", md.comments.size()).put("has_more_comments", end < md.comments.size()));
    }

    private Reply likeOrComment(String v, String id, boolean like, String text) throws JSONException, ApiError {
        Media md;
        try {
            md = findMedia(id);
        } catch (ApiError e) {
            return new Reply(400, fail("Sorry, this media has been deleted"));
        }
        if (!canSee(v, md.ownerPk)) {
            return new Reply(400, fail("Sorry, this media is not available"));
        }
        checkActor(v);
        if (like) {
            md.likes.add(v);
            return ok(new JSONObject());
        }
        Comment c = new Comment();
        c.pk = newId();
        c.userPk = v;
        c.text = text == null ? "" : text;
        c.createdAt = now();
        md.comments.add(c);
        return ok(new JSONObject().put("comment", new JSONObject().put("pk", c.pk).put("text", c.text)
                .put("user", userJson(v, accounts.get(v)))));
    }

    private Reply locationSearch(Req r) throws JSONException {
        String q = r.query.get("search_query");
        final double lat = r.query.containsKey("latitude") ? Double.parseDouble(r.query.get("latitude")) : 0;
        final double lng = r.query.containsKey("longitude") ? Double.parseDouble(r.query.get("longitude")) : 0;
        List<Location> list = new ArrayList<Location>();
        for (Location l : locations.values()) {
            if (q == null || q.length() == 0 || (l.name + " " + l.city).toLowerCase(Locale.ROOT).contains(q.toLowerCase(Locale.ROOT))) {
                list.add(l);
            }
        }
        // Nearest first, as the venue search orders results around the given point.
        Collections.sort(list, new java.util.Comparator<Location>() {
            @Override
            public int compare(Location a, Location b) {
                return Double.compare(dist(a, lat, lng), dist(b, lat, lng));
            }
        });
        JSONArray items = new JSONArray();
        for (Location l : list) {
            items.put(new JSONObject().put("location", new JSONObject().put("pk", l.pk).put("name", l.name)
                    .put("address", l.address).put("city", l.city).put("lat", l.lat).put("lng", l.lng))
                    .put("title", l.name).put("subtitle", l.city));
        }
        return ok(new JSONObject().put("items", items));
    }

    static double dist(Location l, double lat, double lng) {
        return (l.lat - lat) * (l.lat - lat) + (l.lng - lng) * (l.lng - lng);
    }

    private Reply tagSearch(String q) throws JSONException {
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (Media md : media.values()) {
            for (String t : tags(md.caption)) {
                if (q == null || t.contains(q.toLowerCase(Locale.ROOT))) {
                    counts.put(t, counts.containsKey(t) ? counts.get(t) + 1 : 1);
                }
            }
        }
        JSONArray results = new JSONArray();
        for (Map.Entry<String, Integer> e : counts.entrySet()) {
            results.put(new JSONObject().put("name", e.getKey()).put("id", String.valueOf(e.getKey().hashCode() & 0x7fffffff))
                    .put("media_count", String.valueOf(e.getValue())));
        }
        return ok(new JSONObject().put("results", results));
    }

    // ---------------------------------------------------------------- direct

    DirectThread thread(List<String> pks) {
        List<String> key = new ArrayList<String>(pks);
        Collections.sort(key);
        String k = key.toString();
        DirectThread t = threads.get(k);
        if (t == null) {
            t = new DirectThread();
            t.id = newId();
            t.users.addAll(key);
            threads.put(k, t);
        }
        return t;
    }

    Message addMessage(DirectThread t, String from, String text) {
        Message msg = new Message();
        msg.itemId = newId();
        msg.fromPk = from;
        msg.text = text;
        msg.timestamp = System.currentTimeMillis() * 1000;
        t.messages.add(msg);
        return msg;
    }

    private Reply direct(String v, String recipients, String text) throws JSONException, ApiError {
        JSONArray outer = new JSONArray(recipients);
        List<String> pks = new ArrayList<String>();
        pks.add(v);
        JSONArray inner = outer.getJSONArray(0);
        for (int i = 0; i < inner.length(); i++) {
            Account a = account(inner.getString(i));
            if (blocked(a.pk, v) || blocked(v, a.pk)) {
                return new Reply(400, fail("You can't message this account."));
            }
            pks.add(a.pk);
        }
        checkActor(v);
        DirectThread t = thread(pks);
        Message msg = addMessage(t, v, text);
        return ok(new JSONObject().put("payload", new JSONObject().put("thread_id", t.id).put("item_id", msg.itemId)
                .put("timestamp", String.valueOf(msg.timestamp))));
    }

    /** The messages of the thread between the given accounts, oldest first ("from: text"). */
    public synchronized List<String> messagesBetween(String... pks) {
        List<String> out = new ArrayList<String>();
        for (Message m : thread(java.util.Arrays.asList(pks)).messages) {
            out.add(accounts.get(m.fromPk).username + ": " + m.text);
        }
        return out;
    }

    // ---------------------------------------------------------------- stories

    Story findStory(String id) throws ApiError {
        Story st = stories.get(id.contains("_") ? id.substring(0, id.indexOf('_')) : id);
        if (st == null) {
            throw new ApiError(404, fail("Media not found or unavailable"));
        }
        return st;
    }

    /** The stories of pk, oldest first; viewer_count only on the viewer's own stories. */
    private Reply reelMedia(String v, String pk) throws JSONException, ApiError {
        if (!canSee(v, pk)) {
            throw new ApiError(403, fail("Not authorized to view user"));
        }
        List<Story> list = new ArrayList<Story>();
        for (Story st : stories.values()) {
            if (st.ownerPk.equals(pk)) {
                list.add(st);
            }
        }
        Collections.sort(list, new java.util.Comparator<Story>() {
            @Override
            public int compare(Story a, Story b) {
                return Long.compare(a.takenAt, b.takenAt);
            }
        });
        JSONArray items = new JSONArray();
        // Every story of the account is listed however old it is; Instagram's stories drop out
        // after 24 hours.
        for (Story st : list) {
            JSONObject o = new JSONObject();
            o.put("pk", st.pk);
            o.put("id", st.pk + "_" + st.ownerPk);
            o.put("media_type", 1);
            o.put("taken_at", String.valueOf(st.takenAt));
            o.put("image_versions2", new JSONObject().put("candidates", new JSONArray()
                    .put(new JSONObject().put("url", imageBase + "/img/story/" + st.pk + ".png").put("width", 1080).put("height", 1920))));
            if (st.ownerPk.equals(v)) {
                o.put("viewer_count", st.viewers.size());
            }
            items.put(o);
        }
        return ok(new JSONObject().put("id", pk).put("items", items).put("user", userJson(v, accounts.get(pk))));
    }

    /** reels maps "storyPk_ownerPk" to the seen times; the viewer joins each visible story's viewers. */
    private Reply storiesSeen(String v, JSONObject reels) throws JSONException, ApiError {
        checkActor(v);
        for (Iterator<String> it = reels.keys(); it.hasNext(); ) {
            Story st = stories.get(it.next().split("_")[0]);
            if (st != null && !st.ownerPk.equals(v) && canSee(v, st.ownerPk)) {
                st.viewers.add(v);
            }
        }
        return ok(new JSONObject());
    }

    /** Only the owner may list a story's viewers. */
    private Reply storyViewers(String v, String id, String maxId) throws JSONException, ApiError {
        Story st = findStory(id);
        if (!st.ownerPk.equals(v)) {
            throw new ApiError(403, fail("Not authorized to view viewers"));
        }
        List<String> viewers = new ArrayList<String>(st.viewers);
        JSONObject o = new JSONObject();
        JSONArray users = new JSONArray();
        int from = offset(maxId);
        int end = page(o, "next_max_id", from, LIST_PAGE, viewers.size());
        for (int i = from; i < end; i++) {
            users.put(userJson(v, accounts.get(viewers.get(i))));
        }
        return ok(o.put("users", users).put("user_count", viewers.size()));
    }

    /** The usernames of the accounts that viewed story storyPk, in viewing order. */
    public synchronized List<String> storyViewerNames(String storyPk) {
        List<String> out = new ArrayList<String>();
        for (String pk : stories.get(storyPk).viewers) {
            out.add(accounts.get(pk).username);
        }
        return out;
    }

    // ---------------------------------------------------------------- graphql

    private Reply graphql(String v, String queryId, JSONObject vars) throws JSONException, ApiError {
        int first = vars.optInt("first", 12);
        String after = vars.has("after") && !vars.isNull("after") ? vars.getString("after") : null;
        String root, edge;
        List<Object> nodes = new ArrayList<Object>();
        // Only these query ids are answered; any other id gets 400 with "unknown query_id", while
        // Instagram's graphql endpoint answers many more.
        if ("17880160963012870".equals(queryId) || "17863003771166879".equals(queryId)) {
            root = "user";
            boolean own = "17863003771166879".equals(queryId);
            edge = own ? "edge_web_feed_timeline" : "edge_owner_to_timeline_media";
            nodes.addAll(own ? timeline(v) : userMedia(v, vars.getString("id")));
        } else if ("17865274345132052".equals(queryId)) {
            root = "location";
            edge = "edge_location_to_media";
            nodes.addAll(locationMedia(vars.getString("id")));
        } else if ("17875800862117404".equals(queryId)) {
            root = "hashtag";
            edge = "edge_hashtag_to_media";
            nodes.addAll(tagMedia(vars.getString("tag_name")));
        } else if ("17874545323001329".equals(queryId) || "17851374694183129".equals(queryId)) {
            root = "user";
            boolean follows = "17874545323001329".equals(queryId);
            edge = follows ? "edge_follow" : "edge_followed_by";
            String pk = vars.getString("id");
            if (!canSee(v, pk)) {
                throw new ApiError(403, fail("Not authorized to view user"));
            }
            countListPage(v);
            for (String p : follows ? new ArrayList<String>(set(following, pk)) : followersOf(pk)) {
                nodes.add(accounts.get(p));
            }
        } else if ("17864450716183058".equals(queryId)) {
            root = "shortcode_media";
            edge = "edge_liked_by";
            Media md = findMedia(vars.getString("shortcode"));
            if (!canSee(v, md.ownerPk)) {
                throw new ApiError(403, fail("Not authorized to view user"));
            }
            for (String p : md.likes) {
                nodes.add(accounts.get(p));
            }
        } else {
            throw new ApiError(400, fail("unknown query_id"));
        }
        int from = offset(after);
        int end = Math.min(nodes.size(), from + first);
        JSONObject pageInfo = new JSONObject().put("has_next_page", end < nodes.size());
        if (end < nodes.size()) {
            pageInfo.put("end_cursor", String.valueOf(end));
        }
        JSONArray edges = new JSONArray();
        for (int i = from; i < end; i++) {
            Object n = nodes.get(i);
            edges.put(new JSONObject().put("node", n instanceof Media ? graphNode((Media) n, v) : userJson(v, (Account) n)));
        }
        JSONObject e = new JSONObject().put("count", nodes.size()).put("page_info", pageInfo).put("edges", edges);
        JSONObject data = new JSONObject().put(root, new JSONObject().put(edge, e));
        return ok(new JSONObject().put("data", data));
    }

    JSONObject graphNode(Media md, String v) throws JSONException {
        Account owner = accounts.get(md.ownerPk);
        JSONObject o = new JSONObject();
        o.put("id", md.pk);
        o.put("shortcode", md.code);
        o.put("display_url", imageBase + "/img/media/" + md.pk + ".png");
        o.put("thumbnail_src", imageBase + "/img/media/" + md.pk + "_s.png");
        o.put("taken_at_timestamp", String.valueOf(md.takenAt));
        o.put("is_video", md.mediaType == 2);
        o.put("owner", new JSONObject().put("id", owner.pk).put("username", owner.username));
        o.put("edge_liked_by", new JSONObject().put("count", md.likes.size()));
        o.put("edge_media_preview_like", new JSONObject().put("count", md.likes.size()));
        o.put("edge_media_to_comment", new JSONObject().put("count", md.comments.size()));
        o.put("viewer_has_liked", md.likes.contains(v));
        Location loc = md.locationPk == null ? null : locations.get(md.locationPk);
        o.put("location", loc == null ? JSONObject.NULL : new JSONObject().put("id", loc.pk).put("name", loc.name));
        return o;
    }
}
