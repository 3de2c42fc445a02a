/*
 * Builds the media statistics screen as AdFragment content. A view pager is filled by
 * MediaStatsPagerAdapter, and a sliding tab strip is bound to it and tinted with the app bar
 * colour. Both views are kept in fields after creation.
 */
package app.automation.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import app.settings.ui.MediaStatsPagerAdapter;
import app.util.DateUtils;
import tr.net.lorlabex.instagram.R;
import tr.net.lorlabex.instagram.activity.AdHelper;
import tr.net.lorlabex.instagram.view.PagerSlidingTabStrip;

public class MediaStatsFragment extends AdFragment {

    private ViewPager pager;

    private PagerSlidingTabStrip slidingTab;

    @Override
    protected View createContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.media_statistics_fragment, viewGroup, false);
        this.pager =  view.findViewById(R.id.vpMediaStats);
        // Requires the host activity to be an AdHelper, or the cast throws.
        this.pager.setAdapter(new MediaStatsPagerAdapter((AdHelper) getActivity()));
        this.slidingTab =  view.findViewById(R.id.mediaStatsSlidingTab);
        this.slidingTab.setViewPager(this.pager);
        this.slidingTab.setBackgroundColor(DateUtils.resolveColor(getActivity(), R.color.appbar_background));
        return view;
    }


}
