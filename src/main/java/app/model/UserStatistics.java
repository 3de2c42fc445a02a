/*
 * Each counter has two getter and setter pairs over one int field, so a write through either name
 * is read back through both. For example, setLikeFlag1(4) followed by setLikesCount1Month(2) makes
 * getLikeFlag1 return 2. Every counter starts at zero, and the username stays null until set. The
 * setters store values as given, with no range check.
 */
package app.model;

/**
 * Likes and comments one user gave the account's posts: in all, and on posts of the last week,
 * month, 3 months and 6 months. The engagement job counts them under the names like/comment
 * Total and Flag0/1/3/6 (the period of the post), the database stores them as LikesCount and
 * LikesCount1Week/1Month/3Months/6Months; both name the same counters.
 */
public class UserStatistics {

    private String username;
    private int likesCount;
    /**
     * Flag0 names this field, the one-week counter. The flag number counts months, with 0 standing
     * for the week.
     */
    private int likesCount1Week;
    private int likesCount1Month;
    private int likesCount3Months;
    private int likesCount6Months;
    /**
     * Comment counters mirror the like counters field for field. The same two sets of names apply,
     * with Comment in place of Like.
     */
    private int commentsCount;
    private int commentsCount1Week;
    private int commentsCount1Month;
    private int commentsCount3Months;
    private int commentsCount6Months;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getLikesCount() {
        return likesCount;
    }

    public void setLikesCount(int value) {
        this.likesCount = value;
    }

    public int getLikeTotal() {
        return likesCount;
    }

    public void setLikeTotal(int value) {
        this.likesCount = value;
    }

    public int getLikesCount1Week() {
        return likesCount1Week;
    }

    public void setLikesCount1Week(int value) {
        this.likesCount1Week = value;
    }

    /**
     * Flag0 maps to the one-week field, not to a zero-month period.
     */
    public int getLikeFlag0() {
        return likesCount1Week;
    }

    public void setLikeFlag0(int value) {
        this.likesCount1Week = value;
    }

    public int getLikesCount1Month() {
        return likesCount1Month;
    }

    public void setLikesCount1Month(int value) {
        this.likesCount1Month = value;
    }

    /**
     * Flag1 is the one-month counter; Flag3 and Flag6 follow the same pattern for three and six
     * months.
     */
    public int getLikeFlag1() {
        return likesCount1Month;
    }

    public void setLikeFlag1(int value) {
        this.likesCount1Month = value;
    }

    public int getLikesCount3Months() {
        return likesCount3Months;
    }

    public void setLikesCount3Months(int value) {
        this.likesCount3Months = value;
    }

    public int getLikeFlag3() {
        return likesCount3Months;
    }

    public void setLikeFlag3(int value) {
        this.likesCount3Months = value;
    }

    public int getLikesCount6Months() {
        return likesCount6Months;
    }

    public void setLikesCount6Months(int value) {
        this.likesCount6Months = value;
    }

    public int getLikeFlag6() {
        return likesCount6Months;
    }

    public void setLikeFlag6(int value) {
        this.likesCount6Months = value;
    }

    public int getCommentsCount() {
        return commentsCount;
    }

    public void setCommentsCount(int value) {
        this.commentsCount = value;
    }

    /**
     * getCommentTotal and getCommentsCount read the same field, so a total set by the job is what
     * the database name returns.
     */
    public int getCommentTotal() {
        return commentsCount;
    }

    public void setCommentTotal(int value) {
        this.commentsCount = value;
    }

    public int getCommentsCount1Week() {
        return commentsCount1Week;
    }

    public void setCommentsCount1Week(int value) {
        this.commentsCount1Week = value;
    }

    /**
     * Reads the one-week comment counter, the same field as getCommentsCount1Week.
     */
    public int getCommentFlag0() {
        return commentsCount1Week;
    }

    public void setCommentFlag0(int value) {
        this.commentsCount1Week = value;
    }

    public int getCommentsCount1Month() {
        return commentsCount1Month;
    }

    public void setCommentsCount1Month(int value) {
        this.commentsCount1Month = value;
    }

    public int getCommentFlag1() {
        return commentsCount1Month;
    }

    public void setCommentFlag1(int value) {
        this.commentsCount1Month = value;
    }

    public int getCommentsCount3Months() {
        return commentsCount3Months;
    }

    public void setCommentsCount3Months(int value) {
        this.commentsCount3Months = value;
    }

    public int getCommentFlag3() {
        return commentsCount3Months;
    }

    public void setCommentFlag3(int value) {
        this.commentsCount3Months = value;
    }

    public int getCommentsCount6Months() {
        return commentsCount6Months;
    }

    public void setCommentsCount6Months(int value) {
        this.commentsCount6Months = value;
    }

    public int getCommentFlag6() {
        return commentsCount6Months;
    }

    public void setCommentFlag6(int value) {
        this.commentsCount6Months = value;
    }
}
