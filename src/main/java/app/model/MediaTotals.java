package app.model;

/**
 * Likes and comments summed over the account's posts.
 */
public class MediaTotals {

    private int likes;
    private int comments;

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public int getComments() {
        return comments;
    }

    public void setComments(int comments) {
        this.comments = comments;
    }
}
