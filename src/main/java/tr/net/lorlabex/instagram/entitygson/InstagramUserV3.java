/*
 * Holds one user parsed from the API's JSON, as plain fields with getters and setters. The nested
 * FriendshipStatus carries whether the account follows the user. Gson writes the fields by name,
 * so mutual_followers_count and friendship_status get values from the JSON alone; they have no
 * setters.
 */
package tr.net.lorlabex.instagram.entitygson;

/**
 * A user as the API returns it in searches, user lists, feeds, likers, comments and graphql
 * nodes. Field names are the JSON keys Gson fills them from.
 */
public class InstagramUserV3 {

    /** The account's relation to this user. */
    public static class FriendshipStatus {

        /**
         * Stays false when the JSON has no "following" key, since Gson leaves a missing primitive
         * at its default.
         */
        private boolean following;

        public boolean isFollowing() {
            return following;
        }
    }

    /**
     * pk and id are separate keys. Graphql nodes carry id, so pk stays null for users read from
     * them.
     */
    private String pk;
    private String id;
    private String username;
    private String full_name;
    private String profile_pic_url;
    private boolean is_private;
    /**
     * Counts default to 0 when the key is absent, so 0 does not tell an empty count from a missing
     * one.
     */
    private int follower_count;
    private int following_count;
    private int mutual_followers_count;
    private FriendshipStatus friendship_status;

    public String getPk() {
        return pk;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getFull_name() {
        return full_name;
    }

    public void setFull_name(String full_name) {
        this.full_name = full_name;
    }

    public String getProfile_pic_url() {
        return profile_pic_url;
    }

    public void setProfile_pic_url(String profile_pic_url) {
        this.profile_pic_url = profile_pic_url;
    }

    public boolean getIs_private() {
        return is_private;
    }

    public void setIs_private(boolean is_private) {
        this.is_private = is_private;
    }

    public int getFollower_count() {
        return follower_count;
    }

    public void setFollower_count(int follower_count) {
        this.follower_count = follower_count;
    }

    public int getFollowing_count() {
        return following_count;
    }

    public void setFollowing_count(int following_count) {
        this.following_count = following_count;
    }

    public int getMutual_followers_count() {
        return mutual_followers_count;
    }

    /**
     * Returns null when the JSON has no friendship_status object, so check it before calling
     * isFollowing.
     */
    public FriendshipStatus getFriendship_status() {
        return friendship_status;
    }
}
