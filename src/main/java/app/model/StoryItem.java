package app.model;

/**
 * One story of a user: its pk, image url, time taken (seconds since the epoch, as text) and the
 * number of viewers.
 */
public class StoryItem {

    private String storyPk;
    private String userId;
    private String storyUrl;
    private String takenAt;
    private Integer viewerCount;

    public String getStoryPk() {
        return storyPk;
    }

    public void setStoryPk(String storyPk) {
        this.storyPk = storyPk;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getStoryUrl() {
        return storyUrl;
    }

    public void setStoryUrl(String storyUrl) {
        this.storyUrl = storyUrl;
    }

    public String getTakenAt() {
        return takenAt;
    }

    public void setTakenAt(String takenAt) {
        this.takenAt = takenAt;
    }

    public Integer getViewerCount() {
        return viewerCount;
    }

    public void setViewerCount(Integer viewerCount) {
        this.viewerCount = viewerCount;
    }
}
