/*
 * Runs the login flow for one account on worker threads and reports each outcome as a Handler
 * message. login starts a thread that leads into performLogin, which branches on the server's JSON
 * reply: a logged-in user, a two-factor request, a challenge or an error message. For a challenge
 * it stores the device identifiers under the username and fetches the challenge step. It then
 * confirms a login review once and retries, or passes a verify-method step on. Every send is
 * guarded by notifyEnabled, so the Context-only constructor, which has no Handler, runs silently
 * and shows a notification instead.
 */
package app.login;

import android.content.Context;
import android.os.Handler;

import app.error.RequestException;
import app.util.ApiClient;
import app.util.DateUtils;
import app.util.SessionPrefs;

import org.json.JSONException;
import org.json.JSONObject;

import tr.net.lorlabex.instagram.R;
import tr.net.lorlabex.instagram.view.LoginView;

public class LoginController extends LoginHelper implements LoginView {

    /**
     * The what codes of the messages posted to handler; MessageDispatcher tests the same values
     * and treats any code it does not match as an error.
     */
    public static int MSG_SUCCESS = 1;
    public static int MSG_ERROR = 0;
    public static int MSG_TWO_FACTOR = 2;
    public static int MSG_VERIFY_METHOD = 3;
    public static int MSG_CHECKPOINT = 4;

    Handler handler;
    String twoFactorIdentifier;
    String challengeApiPath;
    String challengeToken;
    /**
     * Set before the first review confirmation so the retried performLogin cannot confirm again; a
     * second delta_login_review on the same controller falls through to the error message instead
     * of recursing without end.
     */
    private boolean deltaReviewSent = false;
    boolean challengeRequired = false;
    boolean notifyEnabled;
    /**
     * True only from the Context constructor, where notifyEnabled is false; performLogin then
     * raises a challenge notification for a verify-method step because there is no Handler to
     * report it to.
     */
    private boolean verifyOnly = false;
    private LoginPresenter.LoginListener listener;

    /**
     * Builds a silent controller: handler and listener stay null, which works only because
     * notifyEnabled is false and every send checks it first.
     */
    public LoginController(Context context) {
        super(context);
        loginType = "0";
        notifyEnabled = false;
        verifyOnly = true;
    }

    /**
     * Builds a reporting controller; handler must be non-null because notifyEnabled is true and
     * each outcome is posted to it.
     */
    public LoginController(Context applicationContext, Handler handler, LoginPresenter.LoginListener listener) {
        super(applicationContext);
        loginType = "0";
        this.handler = handler;
        this.listener = listener;
        notifyEnabled = true;
    }

    /**
     * Joins the session cookies that are present as name=value pairs separated by "; ", skipping
     * null ones without leaving a stray separator. Example: mid "a", no csrftoken, rur "b" gives
     * "mid=a; rur=b"; with all three null the result is an empty string.
     */
    final String buildCookieHeader() {
        StringBuilder sb = new StringBuilder();
        if (session.getMid() != null) {
            sb.append("mid=").append(session.getMid());
        }
        if (session.getCsrfToken() != null) {
            if (sb.length() > 0) {
                sb.append("; ");
            }
            sb.append("csrftoken=").append(session.getCsrfToken());
        }
        if (session.getRur() != null) {
            if (sb.length() > 0) {
                sb.append("; ");
            }
            sb.append("rur=").append(session.getRur());
        }
        return sb.toString();
    }

    /**
     * Parses the session before posting MSG_SUCCESS; if parseLogin throws JSONException the
     * success message is never sent and performLogin reports a parse error instead.
     */
    protected void onLoggedIn(JSONObject result) throws JSONException {
        parseLogin(result);
        if (notifyEnabled) {
            handler.sendMessage(handler.obtainMessage(MSG_SUCCESS));
        }
    }

    public void login(final String username, final String password) {
        // The request runs on a new thread so the caller is not blocked; the outcome arrives later
        // as a message on handler.
        new Thread(new LoginRunnable(this, username, password)).start();
    }

    /**
     * Checks logged_in_user first, then a true two_factor_required, and treats anything else as an
     * error with a "message" field; if that field is missing, getString throws JSONException and
     * the reply is reported as a parse error.
     */
    final void performLogin(ApiClient client, final String username, final String password) {
        try {
            final JSONObject result = client.login(context, session, randomUserAgent, username, password, phoneId, deviceId);
            if (result != null) {
                if (result.has("logged_in_user")) {
                    onLoggedIn(result);
                } else if (result.has("two_factor_required") && result.getBoolean("two_factor_required")) {
                    // A missing two_factor_info object or identifier throws JSONException, which
                    // ends up as the parse-error message.
                    twoFactorIdentifier = result.getJSONObject("two_factor_info").getString("two_factor_identifier");
                    if (notifyEnabled) {
                        handler.sendMessage(handler.obtainMessage(MSG_TWO_FACTOR));
                    }
                } else {
                    String errorMessage = result.getString("message");
                    if ("challenge_required".equals(errorMessage)) {
                        challengeRequired = true;

                        // The identifiers are saved under the username before the challenge
                        // request, so they are stored even if that request throws.
                        SessionPrefs sp = SessionPrefs.getInstance(context);
                        sp.setScopedString(username, "PHONE_ID", phoneId);
                        sp.setScopedString(username, "DEVICE_ID", deviceId);
                        sp.setScopedString(username, "AD_ID", adId);
                        sp.setScopedString(username, "UUID", session.getUuid());

                        JSONObject challenge = result.getJSONObject("challenge");
                        challengeApiPath = challenge.getString("api_path");
                        // A fresh token for each challenge; the same value goes to both the fetch
                        // and the choice request below.
                        challengeToken = DateUtils.generateToken(false);

                        JSONObject infoResult = client.fetchChallenge(context, challengeApiPath, buildCookieHeader(), challengeToken, deviceId);
                        // Only an "ok" reply that names a step is acted on; a null reply, another
                        // status or a missing step_name goes straight to the generic challenge
                        // message.
                        if (infoResult != null && infoResult.has("status") && "ok".equals(infoResult.getString("status"))) {
                            if (infoResult.has("step_name")) {
                                if ("delta_login_review".equals(infoResult.getString("step_name"))) {
                                    // Confirm the login review only once, then retry the login
                                    if (!deltaReviewSent) {
                                        deltaReviewSent = true;
                                        // Choice 0 is sent as the answer to the review step; only
                                        // an "ok" status leads to the retry, and any other reply
                                        // falls through to the generic challenge message.
                                        Integer selectedChoice = 0;
                                        JSONObject choiceResult = client.sendChallengeChoice(context, selectedChoice, null,
                                                challengeApiPath, buildCookieHeader(), session.getCsrfToken(), challengeToken, deviceId);
                                        if (choiceResult != null) {
                                            if (choiceResult.has("status") && "ok".equals(choiceResult.getString("status"))) {
                                                // The retry reuses the same client and credentials;
                                                // deltaReviewSent is already true, so this recursion
                                                // happens at most once.
                                                performLogin(client, username, password);
                                                return;
                                            }
                                        }
                                    }
                                } else if ("select_verify_method".equals(infoResult.getString("step_name"))) {
                                    // The step_data object is sent as a JSON string, which
                                    // MessageDispatcher passes to onVerifyMethodSelected.
                                    if (notifyEnabled) {
                                        handler.sendMessage(handler.obtainMessage(MSG_VERIFY_METHOD,
                                                infoResult.getJSONObject("step_data").toString()));
                                        return;
                                    } else if (verifyOnly) {
                                        DateUtils.notifyChallenge(context, username);
                                        return;
                                    }
                                }
                            }
                        }
                        // Reached whenever the challenge was not resolved above: a failed fetch,
                        // an unhandled step, or a review that was already confirmed or not
                        // accepted.
                        errorMessage = context.getString(R.string.challengeRequiredInfo);
                    }
                    // checkpoint_required gets the same user-facing text as an unresolved
                    // challenge.
                    if ("checkpoint_required".equals(errorMessage)) {
                        errorMessage = context.getString(R.string.challengeRequiredInfo);
                    }
                    if (notifyEnabled) {
                        handler.sendMessage(handler.obtainMessage(MSG_ERROR, errorMessage));
                    }
                }
            } else if (notifyEnabled) {
                // A null reply from the client gets its own message, distinct from parse and
                // network failures.
                handler.sendMessage(handler.obtainMessage(MSG_ERROR, context.getString(R.string.authenticationResultManageError)));
            }
        } catch (JSONException e) {
            // Parse and request failures map to separate messages; other exceptions are not caught
            // here and end the worker thread.
            if (notifyEnabled) {
                handler.sendMessage(handler.obtainMessage(MSG_ERROR, context.getString(R.string.authenticationResultParseError)));
            }
        } catch (RequestException e) {
            if (notifyEnabled) {
                handler.sendMessage(handler.obtainMessage(MSG_ERROR, context.getString(R.string.network_problem)));
            }
        }
    }

    public void submitTwoFactorCode(String code) {
        // Each of these calls starts its own thread with this controller, so two calls in quick
        // succession run concurrently.
        new Thread(new CredentialLoginTask(this, code)).start();
    }

    public void selectChallengeMethod(int choice) {
        new Thread(new StatusCheckTask(this, choice)).start();
    }

    public void submitChallengeCode(String code) {
        new Thread(new ChallengeCodeTask(this, code)).start();
    }
}
