/*
 * Runs the login as a small step machine: step holds whether the login button sends credentials, a
 * two-factor code or a challenge code, and LoginPresenter's callbacks move it on by swapping the
 * form or opening the verify-method dialog. Before every request prepareLoginRequest closes the
 * dialogs DialogHelper tracks and makes a fresh progress dialog, and each result callback closes
 * them again. A successful login runs AccountTablesTask on the BACKGROUND pool and hands on in
 * TaskCompleteListener; errors, including a challenge with no method to offer, go to
 * successCallback.
 */
package tr.net.lorlabex.instagram.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import app.database.UserDatabase;
import app.login.FacebookLogin;
import app.login.LoginPresenter;
import app.util.SessionPrefs;
import tr.net.lorlabex.instagram.R;

/**
 * Login screen: username and password, then the two-factor code or the challenge steps when
 * Instagram asks for them. The logged-in account is stored in UserDatabase and handed to the main
 * screen, or returned as "user_id" when the screen was started for a result.
 */
public class MainAuthenticatorActivity extends Activity implements LoginPresenter.LoginListener {

    /**
     * The three values step can take; submit reads step to choose which call the login button
     * makes, and only showCodeStep moves it past STEP_CREDENTIALS.
     */
    static final int STEP_CREDENTIALS = 0;
    static final int STEP_TWO_FACTOR = 1;
    static final int STEP_CHALLENGE_CODE = 2;

    /**
     * Static, so one cached pool is shared by every instance of the screen; it starts threads as
     * needed and reuses idle ones.
     */
    static final Executor BACKGROUND = Executors.newCachedThreadPool();

    LoginPresenter login;
    FacebookLogin.Listener successCallback;
    DialogHelper dialogHelper;
    ProgressDialog progressDialog;
    /**
     * Set once in onCreate: getCallingActivity is non-null only when the screen was started with
     * startActivityForResult.
     */
    boolean forResult;
    View panel;
    int step = STEP_CREDENTIALS;
    /** The verify method (0 SMS, 1 e-mail) behind each item of the challenge dialog. */
    int[] challengeChoices = new int[0];

    EditText usernameField;
    EditText passwordField;
    EditText codeField;
    View credentialsLayout;
    View codeLayout;
    TextView codeInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_authenticator);
        forResult = getCallingActivity() != null;
        dialogHelper = new DialogHelper();
        // successCallback exists before the presenter receives it on the next lines; onError and
        // onVerifyMethodSelected also report through it.
        successCallback = new AuthenticatorCallback(this);
        login = new LoginPresenter(getApplicationContext(), this);
        login.setFacebookListener(successCallback);

        usernameField = (EditText) findViewById(R.id.loginUsername);
        passwordField = (EditText) findViewById(R.id.loginPassword);
        codeField = (EditText) findViewById(R.id.loginCode);
        credentialsLayout = findViewById(R.id.loginCredentialsLayout);
        codeLayout = findViewById(R.id.loginCodeLayout);
        codeInfo = (TextView) findViewById(R.id.loginCodeInfo);
        panel = findViewById(R.id.loginOptionsPanel);

        passwordField.setOnEditorActionListener(new AuthenticatorEditorActionListener(this));
        findViewById(R.id.loginButton).setOnClickListener(new ButtonClickListener(this));
        findViewById(R.id.loginOptionsToggle).setOnClickListener(new PanelToggleListener(this));
        findViewById(R.id.facebookLoginButton).setOnClickListener(new RedirectLoginClickListener(this));
    }

    @Override
    protected void onDestroy() {
        // Dialogs still showing when the activity is destroyed would leak its window, so they are
        // dismissed before super.onDestroy.
        dialogHelper.closeDialogs();
        super.onDestroy();
    }

    /** The login button: the credentials, or the code of the step Instagram asked for. */
    void submit() {
        // In the credentials step the code field is not read at all; every later step requires a
        // non-empty trimmed code.
        if (step == STEP_CREDENTIALS) {
            attemptLogin();
            return;
        }
        String code = codeField.getText().toString().trim();
        if (code.isEmpty()) {
            codeField.setError(getString(R.string.loginFieldRequired));
            return;
        }
        // Validation failures return before this point, so a rejected field closes no dialog and
        // sends nothing.
        prepareLoginRequest();
        if (step == STEP_TWO_FACTOR) {
            login.submitTwoFactorCode(code);
        } else {
            login.submitChallengeCode(code);
        }
        // progressDialog is the one prepareLoginRequest just made, so it is never null here; it is
        // shown after the request call.
        progressDialog.show();
    }

    void attemptLogin() {
        String username = usernameField.getText().toString().trim();
        // The username is trimmed but the password is not, so spaces in a password are sent as
        // typed.
        String password = passwordField.getText().toString();
        if (username.isEmpty()) {
            usernameField.setError(getString(R.string.loginFieldRequired));
            return;
        }
        if (password.isEmpty()) {
            passwordField.setError(getString(R.string.loginFieldRequired));
            return;
        }
        prepareLoginRequest();
        login.login(username, password);
        progressDialog.show();
    }

    /** Closes what an earlier attempt left open and makes the progress dialog of this one. */
    void prepareLoginRequest() {
        // closeDialogs dismisses and forgets every tracked dialog, so the previous attempt's
        // progress dialog never stays on screen under the new one.
        dialogHelper.closeDialogs();
        progressDialog = dialogHelper.createProgressDialog(this, getString(R.string.loginInProgress));
    }

    void selectChallengeMethod(int which) {
        prepareLoginRequest();
        // which is a dialog position, turned into a method code through challengeChoices: with
        // only an e-mail offered, position 0 sends method 1.
        login.selectChallengeMethod(challengeChoices[which]);
        progressDialog.show();
    }

    void showRedirectDialog() {
        EditText redirectField = new EditText(this);
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage(R.string.facebookRedirectMessage)
                .setView(redirectField)
                .setPositiveButton(R.string.ok, new AuthenticatorTextDialogListener(this, redirectField))
                .setNegativeButton(R.string.cancel, new AuthenticatorCancelDialogListener(this))
                .create();
        // Tracked so the next request, a login result or onDestroy closes it along with the rest.
        dialogHelper.add(dialog);
        dialog.show();
    }

    void showPanel() {
        panel.setVisibility(View.VISIBLE);
    }

    void hidePanel() {
        panel.setVisibility(View.GONE);
    }

    void showMessage(String message) {
        // runOnUiThread runs the toast at once on the UI thread and posts it otherwise, so this
        // may be called from a worker thread.
        runOnUiThread(new LoginToastRunnable(this, message));
    }

    /** Not started for a result: the logged-in account becomes the current one of the main screen. */
    void continueAfterLogin() {
        // The pk is stored before MaterialActivity starts, so its findStartUser opens this
        // account; finish keeps back from returning to the login form.
        SessionPrefs.getInstance(this).setCurrentUserId(login.getUserPk());
        startActivity(new Intent(this, MaterialActivity.class));
        finish();
    }

    void showCodeStep(int codeStep, int infoRes) {
        step = codeStep;
        // Cleared so a code typed for an earlier step is not sent again; infoRes tells which code
        // is asked for.
        codeField.setText("");
        codeInfo.setText(infoRes);
        credentialsLayout.setVisibility(View.GONE);
        codeLayout.setVisibility(View.VISIBLE);
    }

    // ------------------------------------------------------------------ LoginPresenter.LoginListener

    @Override
    public void onSuccess() {
        // The account's own tables are made off the UI thread before the account is handed on.
        Tasks.call(BACKGROUND, new AccountTablesTask(UserDatabase.getInstance(this), login.getUserPk()))
                .addOnCompleteListener(this, new TaskCompleteListener(this));
    }

    @Override
    public void onTwoFactorRequired() {
        // Closes the progress dialog of the credentials request before the code form shows.
        dialogHelper.closeDialogs();
        showCodeStep(STEP_TWO_FACTOR, R.string.twoFactorCodeInfo);
    }

    @Override
    public void onVerifyMethodSelected(String jsonData) {
        dialogHelper.closeDialogs();
        List<String> items = new ArrayList<String>();
        // items and choices grow in step, so dialog position i means verify method choices[i];
        // with both keys present they are SMS then e-mail, and 0 then 1.
        List<Integer> choices = new ArrayList<Integer>();
        try {
            JSONObject stepData = new JSONObject(jsonData);
            if (stepData.has("phone_number")) {
                items.add(getString(R.string.challengeMethodSms, stepData.getString("phone_number")));
                choices.add(0);
            }
            if (stepData.has("email")) {
                items.add(getString(R.string.challengeMethodEmail, stepData.getString("email")));
                choices.add(1);
            }
        } catch (JSONException e) {
            // Malformed JSON also drops an item already added, so it ends on the same path as data
            // with neither key.
            items.clear();
        }
        if (items.isEmpty()) {
            // Nothing to offer: reported as an error through successCallback, and challengeChoices
            // keeps its earlier contents.
            successCallback.onError(getString(R.string.challengeRequiredInfo));
            return;
        }
        // Copied to an int array for selectChallengeMethod's lookup by position.
        challengeChoices = new int[choices.size()];
        for (int i = 0; i < challengeChoices.length; i++) {
            challengeChoices[i] = choices.get(i);
        }
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.challengeMethodTitle)
                .setItems(items.toArray(new String[items.size()]), new ChallengeMethodListener(this))
                .setNegativeButton(R.string.cancel, new AuthenticatorCancelDialogListener(this))
                .create();
        dialogHelper.add(dialog);
        dialog.show();
    }

    @Override
    public void onCheckpointRequired() {
        dialogHelper.closeDialogs();
        showCodeStep(STEP_CHALLENGE_CODE, R.string.challengeCodeInfo);
    }

    @Override
    public void onError(String message) {
        // Presenter errors go through the same callback as the Facebook login results.
        successCallback.onError(message);
    }

    /** Keeps the dialogs the screen opened, so a result closes all of them at once. */
    static class DialogHelper {
        /**
         * Every dialog passed to add or made by createProgressDialog stays here, shown or not,
         * until closeDialogs.
         */
        final List<Dialog> dialogs = new ArrayList<Dialog>();

        ProgressDialog createProgressDialog(Activity activity, String message) {
            ProgressDialog dialog = new ProgressDialog(activity);
            dialog.setMessage(message);
            // Not cancelable, so back can't hide it while a request runs; only closeDialogs
            // removes it.
            dialog.setCancelable(false);
            add(dialog);
            return dialog;
        }

        void add(Dialog dialog) {
            dialogs.add(dialog);
        }

        void closeDialogs() {
            for (Dialog dialog : dialogs) {
                // Only dialogs still showing are dismissed, but all of them are dropped from the
                // list.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
            dialogs.clear();
        }
    }

    /** Makes the per-account tables of a logged-in account (they are kept when they exist). */
    static class AccountTablesTask implements Callable<Void> {
        final UserDatabase database;
        final String userPk;

        AccountTablesTask(UserDatabase database, String userPk) {
            this.database = database;
            this.userPk = userPk;
        }

        /**
         * Runs on BACKGROUND through Tasks.call; returning null completes the task with no result
         * value for TaskCompleteListener.
         */
        @Override
        public Void call() {
            database.deleteUserData(userPk);
            return null;
        }
    }
}
