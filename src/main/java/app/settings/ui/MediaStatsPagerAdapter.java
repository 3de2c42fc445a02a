/*
 * Pages three media statistics lists (likes and comments, likes only, comments only). Each is a
 * RecyclerView backed by its own MediaStatsAdapter whose mode is the page position. Building a
 * page also wires a sort button and a paging scroll listener to that page's adapter, and records
 * the button and the layout manager by position.
 */
package app.settings.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

import tr.net.lorlabex.instagram.R;
import tr.net.lorlabex.instagram.activity.AdHelper;

public class MediaStatsPagerAdapter extends androidx.viewpager.widget.PagerAdapter {

    AdHelper activity;

    /**
     * Keyed by page position; a page rebuilt after being destroyed overwrites its entry.
     */
    Map<Integer, Button> reverseButtons = new HashMap<>();

    private Map<Integer, LinearLayoutManager> layoutManagers = new HashMap<>();

    public MediaStatsPagerAdapter(AdHelper activity) {
        this.activity = activity;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View v = activity.getLayoutInflater().inflate(R.layout.media_statistics_layout, container, false);
        container.addView(v);

        RecyclerView rv = (RecyclerView) v.findViewById(R.id.rvMediaStats);

        LinearLayoutManager llm = new LinearLayoutManager(activity);
        rv.setLayoutManager(llm);
        rv.addItemDecoration(new RowDecoration(this, activity, LinearLayoutManager.VERTICAL));

        layoutManagers.put(position, llm);

        Button btnSort = (Button) v.findViewById(R.id.btnMediaStatsReverse);

        // The position doubles as the mode, so pages 0, 1 and 2 use modes 0, 1 and 2, matching the
        // titles below.
        MediaStatsAdapter mediaStatsAdapter = new MediaStatsAdapter(activity, position);

        btnSort.setText(activity.getString(R.string.maximumAtTop));
        btnSort.setOnClickListener(new ToggleTopClickListener(this, position, mediaStatsAdapter));

        reverseButtons.put(position, btnSort);

        rv.setAdapter(mediaStatsAdapter);

        // The scroll listener receives both the layout manager and the adapter of this page.
        rv.addOnScrollListener(new PagingScrollListener(this, llm, mediaStatsAdapter));

        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so an identity comparison is
        // enough.
        return object == view;
    }

    @Override
    public int getCount() {
        // This fixed count matches the three modes that MediaStatsAdapter distinguishes.
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        // Any position beyond 1 falls through to the comments-only title.
        if (position == 0) {
            return activity.getString(R.string.likesAndComments);
        } else if (position == 1) {
            return activity.getString(R.string.justLikes);
        }

        return activity.getString(R.string.justComments);

    }
}
