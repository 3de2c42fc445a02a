package app.model;

import java.util.Date;

/**
 * One post: ids, image urls, counts and, for the like/comment lists, the action to take on it.
 */
public class MediaItem {

    private int id;
    private String mediaId;
    private String shortcode;
    private int type;
    private String displayUrl;
    private String thumbnailUrl;
    private String standardResolution;
    private String lowResolution;
    private Integer likesCount;
    private Integer commentsCount;
    private Date takenAt;
    private int actionType;
    private String commentText;
    private boolean liked;
    private boolean commented;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public String getShortcode() {
        return shortcode;
    }

    public void setShortcode(String shortcode) {
        this.shortcode = shortcode;
    }

    /** Web address of the post, built from its shortcode; null while the shortcode is unknown. */
    public String getLink() {
        return shortcode != null ? "https://www.instagram.com/p/" + shortcode + "/" : null;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDisplayUrl() {
        return displayUrl;
    }

    public void setDisplayUrl(String displayUrl) {
        this.displayUrl = displayUrl;
    }

    /** The thumbnail is the low resolution image; a media read back from the like/comment queue has only that name. */
    public String getThumbnailUrl() {
        return thumbnailUrl != null ? thumbnailUrl : lowResolution;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getStandardResolution() {
        return standardResolution;
    }

    public void setStandardResolution(String standardResolution) {
        this.standardResolution = standardResolution;
    }

    public String getLowResolution() {
        return lowResolution != null ? lowResolution : thumbnailUrl;
    }

    public void setLowResolution(String lowResolution) {
        this.lowResolution = lowResolution;
    }

    public Integer getLikesCount() {
        return likesCount;
    }

    public void setLikesCount(Integer likesCount) {
        this.likesCount = likesCount;
    }

    public Integer getCommentsCount() {
        return commentsCount;
    }

    public void setCommentsCount(Integer commentsCount) {
        this.commentsCount = commentsCount;
    }

    public Date getTakenAt() {
        return takenAt;
    }

    public void setTakenAtTimestamp(Date takenAt) {
        this.takenAt = takenAt;
    }

    /** Rows of the like/comment lists carry the time they were stored in place of the post time. */
    public void setCreationTime(Date creationTime) {
        this.takenAt = creationTime;
    }

    /**
     * The period flags of the post (last week, 1, 3, 6 months) follow from its date; the date is
     * what DateUtils.hasFlag/hasLikeFlag test. Null when the date is unknown.
     */
    public Date getFlags() {
        return takenAt;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public String getCommentText() {
        return commentText;
    }

    public void setCommentText(String commentText) {
        this.commentText = commentText;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public boolean isCommented() {
        return commented;
    }

    public void setCommented(boolean commented) {
        this.commented = commented;
    }
}
