package app.model;

/**
 * One line of a bulk action's result: the user it concerns, what happened, and the id of the
 * drawable that marks the outcome (as text).
 */
public class ActionWarning {

    private final String username;
    private final String message;
    private final String icon;

    public ActionWarning(String username, String message, String icon) {
        this.username = username;
        this.message = message;
        this.icon = icon;
    }

    public String getUsername() {
        return username;
    }

    public String getMessage() {
        return message;
    }
}
