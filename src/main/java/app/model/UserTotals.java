package app.model;

/**
 * Totals of an account (likes and comments over its posts, follows, followed-bys, posts) with
 * the change of each since the previous update. Null means not known yet.
 */
public class UserTotals {

    private Integer likes;
    private Integer comments;
    private Integer follows;
    private Integer followedBys;
    private Integer posts;
    private Integer likesDif;
    private Integer commentsDif;
    private Integer followsDif;
    private Integer followedBysDif;
    private Integer postsDif;

    public Integer getLikes() {
        return likes;
    }

    public void setLikes(Integer likes) {
        this.likes = likes;
    }

    public Integer getComments() {
        return comments;
    }

    public void setComments(Integer comments) {
        this.comments = comments;
    }

    public Integer getFollows() {
        return follows;
    }

    public void setFollows(Integer follows) {
        this.follows = follows;
    }

    /** Same value as getFollows, under the name the bulk jobs use. */
    public Integer getFollowsCount() {
        return follows;
    }

    public void setFollowsCount(Integer followsCount) {
        this.follows = followsCount;
    }

    public Integer getFollowedBys() {
        return followedBys;
    }

    public void setFollowedBys(Integer followedBys) {
        this.followedBys = followedBys;
    }

    /** Same value as getFollowedBys, under the name the bulk jobs use. */
    public Integer getFollowedByCount() {
        return followedBys;
    }

    public void setFollowedByCount(Integer followedByCount) {
        this.followedBys = followedByCount;
    }

    public Integer getPosts() {
        return posts;
    }

    public void setPosts(Integer posts) {
        this.posts = posts;
    }

    public Integer getLikesDif() {
        return likesDif;
    }

    public void setLikesDif(Integer likesDif) {
        this.likesDif = likesDif;
    }

    public Integer getCommentsDif() {
        return commentsDif;
    }

    public void setCommentsDif(Integer commentsDif) {
        this.commentsDif = commentsDif;
    }

    public Integer getFollowsDif() {
        return followsDif;
    }

    public void setFollowsDif(Integer followsDif) {
        this.followsDif = followsDif;
    }

    public Integer getFollowedBysDif() {
        return followedBysDif;
    }

    public void setFollowedBysDif(Integer followedBysDif) {
        this.followedBysDif = followedBysDif;
    }

    public Integer getPostsDif() {
        return postsDif;
    }

    public void setPostsDif(Integer postsDif) {
        this.postsDif = postsDif;
    }
}
