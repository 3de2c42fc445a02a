package app.model;

/**
 * One search result row: a place or hashtag (title, subtitle, id) or a user (pk/id, username,
 * full name, picture, private and following flags). The screens read every row through both sets
 * of names, so each value is held once: id is the pk, the title is the username and the subtitle
 * is the full name.
 */
public class FeedItem {

    private String id;
    private String title;
    private String subtitle;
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
        return id;
    }

    public void setPk(String pk) {
        this.id = pk;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getUsername() {
        return title;
    }

    public void setUsername(String username) {
        this.title = username;
    }

    public String getFullName() {
        return subtitle;
    }

    public void setFullName(String fullName) {
        this.subtitle = fullName;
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

    /** Text an ArrayAdapter shows for the row: the title (a user row's username). */
    @Override
    public String toString() {
        return title;
    }
}
