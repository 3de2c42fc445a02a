package app.model;

/**
 * Change of a follow list (follows or followed-by) since its last snapshot: how many users it
 * lost and gained. Null while not known.
 */
public class FollowChange {

    private Integer lost;
    private Integer gained;
    private String listType;

    public FollowChange() {
    }

    public FollowChange(Integer lost, Integer gained, String listType) {
        this.lost = lost;
        this.gained = gained;
        this.listType = listType;
    }

    public Integer getLostDif() {
        return lost;
    }

    public void setLost(Integer lost) {
        this.lost = lost;
    }

    public Integer getGainedDif() {
        return gained;
    }

    public void setGained(Integer gained) {
        this.gained = gained;
    }

    /** The number of users the list lost, which is what the callers act on. */
    public Integer getCount() {
        return lost;
    }

    public String getListType() {
        return listType;
    }

    public void setListType(String listType) {
        this.listType = listType;
    }
}
