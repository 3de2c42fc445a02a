package app.model;

/**
 * A user known only by pk and username.
 */
public class UserSummary {

    private final String pk;
    private final String username;

    public UserSummary(String pk, String username) {
        this.pk = pk;
        this.username = username;
    }

    public String getPk() {
        return pk;
    }

    public String getUsername() {
        return username;
    }
}
