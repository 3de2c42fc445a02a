/*
 * Configures FollowFragment for location searches. It supplies a fixed target id, the "location"
 * root key and "edge_location_to_media" edge name for reading results, and location search results
 * as the preset items. onCreateView adds a description line only when a subclass returns a
 * non-zero getDescriptionId. The base returns 0, so its view stays as FollowFragment builds it.
 */
package app.automation.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import app.model.FeedItem;
import tr.net.lorlabex.instagram.R;

public class LocationFollowBase extends FollowFragment {

    @Override
    public Long getTargetId() {
        return 17865274345132052L;
    }

    @Override
    List<FeedItem> getPresetItems() {
        return searchLocations();
    }

    @Override
    public String getEdgeName() {
        return "edge_location_to_media";
    }

    @Override
    public String getQueryId() {
        return "id";
    }

    @Override
    public int getKeywordHintId() {
        return R.string.location;
    }

    @Override
    public String getRootKey() {
        return "location";
    }

    @Override
    int getTitleId() {
        return R.string.followUsersInLocation;
    }

    /**
     * The explanation shown above the keyword field by the screens that take people from the
     * location's posts (likers, commenters); 0 leaves the description hidden.
     */
    protected int getDescriptionId() {
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Checked first so screens without a description never look up or change
        // tvFollowDescription.
        if (getDescriptionId() != 0) {
            TextView description = view.findViewById(R.id.tvFollowDescription);
            description.setVisibility(View.VISIBLE);
            description.setText(getString(getDescriptionId()));
        }
        return view;
    }
}
