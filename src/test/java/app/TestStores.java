package app;

import android.content.Context;

import app.database.UserDatabase;
import app.login.LoginSession;
import app.util.ApiClient;
import app.util.BulkOperationsManager;
import app.util.SessionPrefs;

import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.json.JSONObject;

import java.lang.reflect.Field;

import standin.InstagramStandIn;
import tr.net.lorlabex.instagram.R;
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

    /**
     * Starts the stand-in and points the app at it, puts Remote Config on its defaults, and opens
     * fresh stores with alice (1001) as the current account and nothing of hers stored yet.
     */
    public static UserDatabase aliceOn(Context ctx, InstagramStandIn server) throws Exception {
        ApiClient.setBaseUrl("http://127.0.0.1:" + server.start(0));
        FirebaseApp.initializeApp(ctx);
        FirebaseRemoteConfig.getInstance().setDefaults(R.xml.remote_config_defaults);
        forget(UserDatabase.class, SessionPrefs.class, BulkOperationsManager.class);
        SessionPrefs.getInstance(ctx).setCurrentUserId("1001");
        UserDatabase db = UserDatabase.getInstance(ctx);
        db.deleteUserData("1001");
        return db;
    }

    /** Logs in through ApiClient and keeps the account as a login does: pk, cookies and session ids. */
    public static User login(Context ctx, String username, String password) throws Exception {
        LoginSession session = new LoginSession();
        JSONObject result = new ApiClient().login(ctx, session, null, username, password, "p", "d");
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
