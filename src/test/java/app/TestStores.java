package app;

import android.content.Context;

import app.login.LoginSession;
import app.util.ApiClient2;

import org.json.JSONObject;

import java.lang.reflect.Field;

import tr.net.lorlabex.instagram.entitygson.User;

/** Set-up the test classes share: fresh singletons and an account logged in to the stand-in. */
public final class TestStores {

    private TestStores() {
    }

    /** Forgets these singletons (their static instance), so the next getInstance opens them anew. */
    public static void forget(Class<?>... singletons) throws Exception {
        for (Class<?> type : singletons) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** Logs in through ApiClient2 and keeps the account as a login does: pk, cookies and session ids. */
    public static User login(Context ctx, String username, String password) throws Exception {
        LoginSession session = new LoginSession();
        JSONObject result = new ApiClient2().login(ctx, session, null, username, password, "p", "d");
        User user = new User();
        user.setPk(result.getJSONObject("logged_in_user").getString("pk"));
        user.setUsername(username);
        user.setAccessString(result.getString("cookies"));
        user.setMd(session.getMid());
        user.setCs(session.getCsrfToken());
        user.setSi(session.getSessionId());
        return user;
    }
}
