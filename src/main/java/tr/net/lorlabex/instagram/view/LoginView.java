package tr.net.lorlabex.instagram.view;

/**
 * Steps of an account login: credentials, then, when the server asks for them, a two-factor code
 * or a challenge (choose how to receive the code, then send it).
 */
public interface LoginView {

    void login(String username, String password);

    void submitTwoFactorCode(String code);

    void selectChallengeMethod(int choice);

    void submitChallengeCode(String code);
}
