package tr.net.lorlabex.instagram.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.Nameable;

import java.lang.reflect.Field;
import java.util.LinkedHashSet;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.database.UserDatabase;
import app.util.ApiClient2;
import standin.InstagramStandIn;
import tr.net.lorlabex.instagram.R;

@RunWith(RobolectricTestRunner.class)
public class ReviewFlow {

    static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
    }

    static void texts(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(view.getId() != View.NO_ID ? view.getResources().getResourceEntryName(view.getId()) : "?")
              .append('=').append(((TextView) view).getText()).append(" | ");
        }
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), sb);
    }

    static String texts(View v) { StringBuilder sb = new StringBuilder(); texts(v, sb); return sb.toString(); }

    MaterialActivity main;

    void choose(int label) throws Exception {
        for (IDrawerItem item : main.drawer.getDrawerItems()) {
            if (item instanceof Nameable && ((Nameable) item).getName() != null
                    && main.getString(label).equals(((Nameable) item).getName().getText(main))) {
                main.drawer.getOnDrawerItemClickListener().onItemClick(null, 0, item);
                idle(300);
                return;
            }
        }
        throw new AssertionError("no drawer entry " + main.getString(label));
    }

    Fragment screen() { return main.getSupportFragmentManager().findFragmentById(R.id.fragment); }

    @SuppressWarnings("unchecked")
    static LinkedHashSet<String> set(InstagramStandIn s, String field, String key) throws Exception {
        Field f = InstagramStandIn.class.getDeclaredField(field);
        f.setAccessible(true);
        Map<String, LinkedHashSet<String>> m = (Map<String, LinkedHashSet<String>>) f.get(s);
        if (!m.containsKey(key)) m.put(key, new LinkedHashSet<String>());
        return m.get(key);
    }

    static Object get(Object o, String name) throws Exception {
        Field f = app.automation.ui.FollowFragment.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void flows() throws Exception {
        InstagramStandIn server = new InstagramStandIn();
        ApiClient2.setBaseUrl("http://127.0.0.1:" + server.start(0));
        try {
            main = Robolectric.buildActivity(MaterialActivity.class).setup().get();
            org.robolectric.shadows.ShadowActivity.IntentForResult forLogin = shadowOf(main).getNextStartedActivityForResult();
            ActivityController<MainAuthenticatorActivity> controller = Robolectric.buildActivity(MainAuthenticatorActivity.class, forLogin.intent);
            shadowOf(controller.get()).setCallingActivity(main.getComponentName());
            Activity login = controller.setup().get();
            ((EditText) login.findViewById(R.id.loginUsername)).setText("alice.demo");
            ((EditText) login.findViewById(R.id.loginPassword)).setText("alice-pass");
            login.findViewById(R.id.loginButton).performClick();
            for (int i = 0; i < 300 && !login.isFinishing(); i++) idle(30);
            System.out.println("== login finished " + login.isFinishing());
            shadowOf(main).receiveResult(forLogin.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
            idle(6000);
            System.out.println("== 6 current user " + (main.currentUser == null ? null : main.currentUser.getUsername()) + " screen " + screen());
            System.out.println("== 7 home: " + texts(screen().getView()));

            // state change: bob (1002) leaves, nina? already follows; frank... add new follower 1011? mallory blocked; use peggy->already. new: grace 1007 follows alice
            set(server, "following", "1002").remove("1001");
            set(server, "following", "1007").add("1001");
            Field mf = InstagramStandIn.class.getDeclaredField("media");
            mf.setAccessible(true);
            Object media = ((Map<?, ?>) mf.get(server)).get("3005");
            Field likes = media.getClass().getDeclaredField("likes");
            likes.setAccessible(true);
            ((LinkedHashSet<String>) likes.get(media)).add("1009");
            ((LinkedHashSet<String>) likes.get(media)).add("1010");
            main.refresh();
            idle(1000);
            System.out.println("== 7 home after refresh(): " + texts(screen().getView()));
            main = Robolectric.buildActivity(MaterialActivity.class).setup().get();
            idle(8000);
            System.out.println("== 7 home after: " + texts(screen().getView()));
            choose(R.string.statistics);
            idle(1500);
            System.out.println("== 7 statistics: " + screen() + " " + texts(screen().getView()));
            UserDatabase db = UserDatabase.getInstance(main);
            System.out.println("== 7 lost followers list: " + db.getUsers("1001", "followed-by", 2, Integer.MAX_VALUE, 100, null, false).size()
                    + " gained: " + db.getUsers("1001", "followed-by", 1, Integer.MAX_VALUE, 100, null, false).size());

            // 8: lists
            for (int label : new int[]{R.string.youBlockedTitle, R.string.whiteListTitle, R.string.findOnInstagramTitle}) {
                choose(label);
                idle(2500);
                System.out.println("== 8 " + main.getString(label) + ": " + screen() + " " + texts(screen().getView()));
            }
            // 9: location follow
            choose(R.string.followLocationLikers);
            Object f = screen();
            System.out.println("== 9 screen " + f);
            app.automation.ui.FollowFragment ff = (app.automation.ui.FollowFragment) f;
            EditText kw = (EditText) get(ff, "keywordField");
            kw.performClick();
            kw.setText("galata");
            for (int i = 0; i < 200 && ((java.util.List<?>) get(ff, "resultItems")).isEmpty(); i++) idle(30);
            java.lang.reflect.Method gm = app.automation.ui.FollowFragment.class.getDeclaredMethod("getResultsList");
            gm.setAccessible(true);
            ListView results = (ListView) gm.invoke(ff);
            System.out.println("== 9 results " + ((java.util.List<?>) get(ff, "resultItems")).size());
            results.performItemClick(results.getAdapter().getView(0, null, results), 0, 0);
            idle(200);
            ((View) get(ff, "followButton")).performClick();
            idle(4000);
            System.out.println("== 9 toast " + ShadowToast.getTextOfLatestToast() + " queued 1012: "
                    + db.existsBulkOperation("1001", "1012", "waiting-to-be-followed"));
            choose(R.string.waitingToBeFollowedTitle);
            idle(1500);
            System.out.println("== 9 waiting list: " + texts(screen().getView()));
        } finally {
            ApiClient2.setBaseUrl(null);
            server.stop();
        }
    }
}
