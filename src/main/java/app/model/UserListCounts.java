/*
 * Holds three counts that are stored and set separately, each starting at zero; none of them is
 * computed from the others here.
 */
package app.model;

/**
 * Sizes of the mutual, fan (follow you, not followed back) and not-followed-back lists.
 */
public class UserListCounts {

    /**
     * Nothing here checks that the three counts agree with the follow totals; each holds whatever
     * its setter received.
     */
    private int mutualCount;
    private int fanCount;
    private int notFollowedCount;

    public int getMutualCount() {
        return mutualCount;
    }

    public void setMutualCount(int mutualCount) {
        this.mutualCount = mutualCount;
    }

    public int getFanCount() {
        return fanCount;
    }

    public void setFanCount(int fanCount) {
        this.fanCount = fanCount;
    }

    public int getNotFollowedCount() {
        return notFollowedCount;
    }

    public void setNotFollowedCount(int notFollowedCount) {
        this.notFollowedCount = notFollowedCount;
    }
}
