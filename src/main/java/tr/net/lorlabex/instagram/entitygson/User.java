/*
 * Carries one user for both the API and the local database: logged-in accounts and the users on
 * their lists share this one type. An account fills the session fields; a list user fills the row,
 * list-flag and engagement fields. Gson fills the profile fields from JSON keys of the same names,
 * and the database fills the rest through the setters. Apart from getTotalLikesAndComments, every
 * method reads or writes one field with no checks, so nulls and defaults pass through unchanged.
 */
package tr.net.lorlabex.instagram.entitygson;

import java.util.Date;

/**
 * An Instagram user: the logged-in accounts (with their session cookies and settings) and the
 * users of their lists. Gson fills the profile fields from the API's user JSON; the database
 * fills the rest.
 */
public class User {

    /** Relation between the account and a user. */
    public enum RelationStatus {
        /**
         * The constants keep their spelling as written, with FOlLOWED_BY and NOT_FOlLOWED_BY using
         * a lowercase l. Any text turned into a constant by valueOf must match that spelling
         * exactly.
         */
        FOLLOWS, NOT_FOLLOWS, FOlLOWED_BY, NOT_FOlLOWED_BY, BLOCKED, YOU_BLOCKED
    }

    // Profile, named after the JSON keys Gson fills them from.
    private String pk;
    /**
     * Like pk, these names must stay equal to the JSON keys, or Gson leaves them null or 0.
     */
    private String username;
    private String full_name;
    private String profile_pic_url;
    private int follower_count;
    private int following_count;
    /**
     * Stays 0 when the JSON omits media_count, the same as a real count of zero.
     */
    private int media_count;
    // Session of a logged-in account: the whole Cookie header, the access code and each cookie
    // (mid, csrftoken, sessionid, shbid, shbts, rur, urlgen), the device uuid and the delta.
    private String accessString;
    private String accessCode;
    private String md;
    private String cs;
    private String si;
    private String shbid;
    private String shbts;
    private String rur;
    private String urlgen;
    private String uuid;
    private String delta;
    /**
     * An int, not a boolean. It starts at 0 on a new object until the database sets it.
     */
    private int crendentialUpdated;
    // Row data of a list user.
    private int primaryKey;
    private String source;
    private int followType;
    /**
     * These dates are null until set, so any comparison against them must handle null first.
     */
    private Date creationDate;
    private Date lastPostDate;
    private Date lastUnfollowRunTime;
    // Per-account state.
    private boolean firstLoginMade;
    private boolean alwaysUpdateFromInstagram;
    private boolean autoUnfollowActive;
    private Date autoUnfollowActivateDate;
    // Lists the user is on.
    private boolean inWhiteList;
    private boolean inBlackList;
    private boolean toBeFollowed;
    private boolean toBeUnfollowed;
    private boolean autoUnfollowed;
    private boolean welcomeMessageSent;
    // Engagement counts.
    private int numberOfStoryViewed;
    private int totalLikes;
    private int totalComments;
    // Relation of the account to the user, and of the user to the account.
    private RelationStatus outgoingRelation;
    private RelationStatus incomingRelation;

    /**
     * Instagram's string key for the user, distinct from getPrimaryKey's local row number.
     */
    public String getPk() {
        return pk;
    }

    public void setPk(String pk) {
        this.pk = pk;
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

    public int getMedia_count() {
        return media_count;
    }

    public void setMedia_count(int media_count) {
        this.media_count = media_count;
    }

    /**
     * The whole Cookie header for the session. It is stored on its own, so it is not rebuilt here
     * from md, cs, si and the other cookie fields.
     */
    public String getAccessString() {
        return accessString;
    }

    public void setAccessString(String accessString) {
        this.accessString = accessString;
    }

    public String getAccessCode() {
        return accessCode;
    }

    public void setAccessCode(String accessCode) {
        this.accessCode = accessCode;
    }

    public String getMd() {
        return md;
    }

    public void setMd(String md) {
        this.md = md;
    }

    public String getCs() {
        return cs;
    }

    public void setCs(String cs) {
        this.cs = cs;
    }

    public String getSi() {
        return si;
    }

    public void setSi(String si) {
        this.si = si;
    }

    public String getShbid() {
        return shbid;
    }

    public void setShbid(String shbid) {
        this.shbid = shbid;
    }

    public String getShbts() {
        return shbts;
    }

    public void setShbts(String shbts) {
        this.shbts = shbts;
    }

    public String getRur() {
        return rur;
    }

    public void setRur(String rur) {
        this.rur = rur;
    }

    public String getUrlgen() {
        return urlgen;
    }

    public void setUrlgen(String urlgen) {
        this.urlgen = urlgen;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getDelta() {
        return delta;
    }

    public void setDelta(String delta) {
        this.delta = delta;
    }

    public int getCrendentialUpdated() {
        return crendentialUpdated;
    }

    public void setCrendentialUpdated(int crendentialUpdated) {
        this.crendentialUpdated = crendentialUpdated;
    }

    public int getPrimaryKey() {
        return primaryKey;
    }

    public void setPrimaryKey(int primaryKey) {
        this.primaryKey = primaryKey;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public int getFollowType() {
        return followType;
    }

    public void setFollowType(int followType) {
        this.followType = followType;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    public Date getLastPostDate() {
        return lastPostDate;
    }

    public void setLastPostDate(Date lastPostDate) {
        this.lastPostDate = lastPostDate;
    }

    public Date getLastUnfollowRunTime() {
        return lastUnfollowRunTime;
    }

    public void setLastUnfollowRunTime(Date lastUnfollowRunTime) {
        this.lastUnfollowRunTime = lastUnfollowRunTime;
    }

    public boolean isFirstLoginMade() {
        return firstLoginMade;
    }

    public void setFirstLoginMade(boolean firstLoginMade) {
        this.firstLoginMade = firstLoginMade;
    }

    public boolean isAlwaysUpdateFromInstagram() {
        return alwaysUpdateFromInstagram;
    }

    public void setAlwaysUpdateFromInstagram(boolean alwaysUpdateFromInstagram) {
        this.alwaysUpdateFromInstagram = alwaysUpdateFromInstagram;
    }

    public boolean isAutoUnfollowActive() {
        return autoUnfollowActive;
    }

    public void setAutoUnfollowActive(boolean autoUnfollowActive) {
        this.autoUnfollowActive = autoUnfollowActive;
    }

    public Date getAutoUnfollowActivateDate() {
        return autoUnfollowActivateDate;
    }

    public void setAutoUnfollowActivateDate(Date autoUnfollowActivateDate) {
        this.autoUnfollowActivateDate = autoUnfollowActivateDate;
    }

    public boolean isInWhiteList() {
        return inWhiteList;
    }

    public void setInWhiteList(boolean inWhiteList) {
        this.inWhiteList = inWhiteList;
    }

    public boolean isInBlackList() {
        return inBlackList;
    }

    public void setInBlackList(boolean inBlackList) {
        this.inBlackList = inBlackList;
    }

    public boolean isToBeFollowed() {
        return toBeFollowed;
    }

    public void setToBeFollowed(boolean toBeFollowed) {
        this.toBeFollowed = toBeFollowed;
    }

    public boolean isToBeUnfollowed() {
        return toBeUnfollowed;
    }

    public void setToBeUnfollowed(boolean toBeUnfollowed) {
        this.toBeUnfollowed = toBeUnfollowed;
    }

    public boolean isAutoUnfollowed() {
        return autoUnfollowed;
    }

    public void setAutoUnfollowed(boolean autoUnfollowed) {
        this.autoUnfollowed = autoUnfollowed;
    }

    public boolean isWelcomeMessageSent() {
        return welcomeMessageSent;
    }

    public void setWelcomeMessageSent(boolean welcomeMessageSent) {
        this.welcomeMessageSent = welcomeMessageSent;
    }

    public int getNumberOfStoryViewed() {
        return numberOfStoryViewed;
    }

    public void setNumberOfStoryViewed(int numberOfStoryViewed) {
        this.numberOfStoryViewed = numberOfStoryViewed;
    }

    public int getTotalLikes() {
        return totalLikes;
    }

    public void setTotalLikes(int totalLikes) {
        this.totalLikes = totalLikes;
    }

    public int getTotalComments() {
        return totalComments;
    }

    public void setTotalComments(int totalComments) {
        this.totalComments = totalComments;
    }

    /**
     * Sums the two counters on each call rather than storing a total. For example, 12 likes and 3
     * comments give 15. The int sum wraps to a negative value only past Integer.MAX_VALUE.
     */
    public int getTotalLikesAndComments() {
        return totalLikes + totalComments;
    }

    /**
     * The account's relation to this user, read by callers alongside getIncomingRelation for the
     * reverse direction.
     */
    public RelationStatus getOutgoingRelation() {
        return outgoingRelation;
    }

    public void setOutgoingRelation(RelationStatus outgoingRelation) {
        this.outgoingRelation = outgoingRelation;
    }

    public RelationStatus getIncomingRelation() {
        return incomingRelation;
    }

    public void setIncomingRelation(RelationStatus incomingRelation) {
        this.incomingRelation = incomingRelation;
    }
}
