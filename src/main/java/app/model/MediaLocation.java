/*
 * Holds a tagged place: its pk, name and coordinates are set once by the constructor, since no
 * setters exist for them, while the post count is filled in separately.
 */
package app.model;

/**
 * A place the account's posts were tagged with, and how many posts carry it.
 */
public class MediaLocation {

    private String pk;
    private String name;
    private double lat;
    private double lng;
    /**
     * Starts at zero because the constructor leaves it out, and stays zero until setCount is
     * called.
     */
    private int count;

    public MediaLocation(String pk, String name, double lat, double lng) {
        this.pk = pk;
        this.name = name;
        this.lat = lat;
        this.lng = lng;
    }

    public String getPk() {
        return pk;
    }

    public String getName() {
        return name;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
