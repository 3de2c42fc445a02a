package app.model;

/**
 * One search result row: a place or hashtag (title, subtitle, id) or a user (pk/id, username,
 * full name, picture, private and following flags).
 */
public class FeedItem {

    private String id;
    private String pk;
    private String title;
    private String subtitle;
    private String username;
    private String fullName;
    private String profilePicUrl;
    private boolean isPrivate;
    private boolean following;

    public FeedItem() {
    }

    public FeedItem(String title, String subtitle, String id) {
        this.title = title;
        this.subtitle = subtitle;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPk() {
        return pk;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getProfilePicUrl() {
        return profilePicUrl;
    }

    public void setProfilePicUrl(String profilePicUrl) {
        this.profilePicUrl = profilePicUrl;
    }

    public boolean isPrivate() {
        return isPrivate;
    }

    public void setPrivate(boolean isPrivate) {
        this.isPrivate = isPrivate;
    }

    public boolean isFollowing() {
        return following;
    }

    public void setFollowing(boolean following) {
        this.following = following;
    }

    /** Text an ArrayAdapter shows for the row: the title, or the username of a user row. */
    @Override
    public String toString() {
        return title != null ? title : username;
    }
}
