/*
 * Runs the app end to end against an InstagramStandIn server on this machine, with ApiClient's
 * base URL set to the server's port for the whole run. MaterialActivity asks for a login through a
 * result-returning start. MainAuthenticatorActivity is built from that same intent, and its result
 * goes back through receiveResult once it is finishing. Each wait drains the main looper in short
 * slices with real sleeps, so work on other threads can post its results. The method asserts
 * nothing; output goes to standard out and a PNG, and the finally block restores the base URL and
 * stops the server even when a step throws.
 */
package tr.net.lorlabex.instagram.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.Nameable;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import app.util.ApiClient;
import standin.InstagramStandIn;
import tr.net.lorlabex.instagram.R;

/**
 * The app's start (README: start command): the Instagram stand-in server with its seed, then
 * MaterialActivity as a new user meets it: the login screen, a login with a seed account, the main
 * screen. Prints the texts the main screen shows, drawer entries included, and saves a screenshot
 * to target/app-start.png. Account and password can be given with -Dstart.user / -Dstart.password.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /**
     * Drains the main looper every 50 ms until the time is up, so results posted from other
     * threads during the wait get run.
     */
    private static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private static void printTexts(View view, String indent) {
        // An invisible view is skipped with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Every TextView with text is printed, including EditText fields; the indent stays the
        // same at every depth.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }

    @Test
    public void start() throws Exception {
        InstagramStandIn server = new InstagramStandIn();
        // The URL uses the port returned by start(0).
        ApiClient.setBaseUrl("http://127.0.0.1:" + server.start(0));
        try {
            MaterialActivity main = Robolectric.buildActivity(MaterialActivity.class).setup().get();
            // During setup the main screen started the login activity for a result; that intent is
            // taken from the shadow.
            ShadowActivity.IntentForResult forLogin = shadowOf(main).getNextStartedActivityForResult();
            System.out.println("== started: " + forLogin.intent.getComponent().getShortClassName());

            ActivityController<MainAuthenticatorActivity> controller = Robolectric.buildActivity(MainAuthenticatorActivity.class, forLogin.intent);
            // The calling activity is set before setup, so the login activity sees the main screen
            // as its caller, as it would in a real start.
            shadowOf(controller.get()).setCallingActivity(main.getComponentName());
            Activity login = controller.setup().get();
            ((EditText) login.findViewById(R.id.loginUsername)).setText(System.getProperty("start.user", "alice.demo"));
            ((EditText) login.findViewById(R.id.loginPassword)).setText(System.getProperty("start.password", "alice-pass"));
            login.findViewById(R.id.loginButton).performClick();
            // Waits at most 300 rounds of 50 ms, about 15 seconds, for the login activity to
            // finish.
            for (int i = 0; i < 300 && !login.isFinishing(); i++) {
                idle(50);
            }
            System.out.println("== login finished: " + login.isFinishing());
            // Hands the login's result code and intent to the main screen as its activity result.
            shadowOf(main).receiveResult(forLogin.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
            idle(2000);
            // the first sync of the account runs until the update flag is cleared
            for (int i = 0; i < 300 && main.preferences.isUpdateRunning(); i++) {
                idle(100);
            }
            idle(1000);

            System.out.println("== main screen");
            printTexts(main.getWindow().getDecorView(), "  ");
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                // Only dialogs still showing whose context wraps the main screen are printed,
                // which leaves out dialogs from the login activity.
                if (dialog.isShowing() && ((ContextWrapper) dialog.getContext()).getBaseContext() == main) {
                    System.out.println("== dialog on the main screen");
                    printTexts(dialog.getWindow().getDecorView(), "  ");
                }
            }
            System.out.println("== drawer entries");
            for (IDrawerItem item : main.drawer.getDrawerItems()) {
                // Drawer items without a name are skipped; a name is resolved to text with the
                // main screen as context.
                if (item instanceof Nameable && ((Nameable) item).getName() != null) {
                    System.out.println("  " + ((Nameable) item).getName().getText(main));
                }
            }
            View root = main.getWindow().getDecorView();
            // Width and height are raised to at least 1, since Bitmap.createBitmap rejects a zero
            // size before layout.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The relative path resolves against the working directory of the test run.
            File png = new File("target/app-start.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== screenshot: " + png.getAbsolutePath());
        } finally {
            // Runs even after a failure, so later tests do not send requests to the stopped
            // server.
            ApiClient.setBaseUrl(null);
            server.stop();
        }
    }
}
