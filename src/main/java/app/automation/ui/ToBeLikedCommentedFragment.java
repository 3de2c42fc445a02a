/*
 * Tabbed screen that inflates a ViewPager, fills it from an AutoCommentPagerAdapter and ties a
 * PagerSlidingTabStrip to it. When a page view is attached, it is passed with its position to the
 * adapter's onItemClick.
 */
package app.automation.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import app.settings.ui.AutoCommentPagerAdapter;
import app.util.DateUtils;
import tr.net.lorlabex.instagram.R;
import tr.net.lorlabex.instagram.view.PagerSlidingTabStrip;

public class ToBeLikedCommentedFragment extends AdFragment {
    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private AutoCommentPagerAdapter pagerAdapter;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.to_be_liked_comment_fragment, parent, false);
        viewPager = (ViewPager) v.findViewById(R.id.vpToBeLikedCommented);
        pagerAdapter = new AutoCommentPagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);
        tabStrip = (PagerSlidingTabStrip) v.findViewById(R.id.mediaStatsSlidingTab);
        // The strip is bound only after the pager has its adapter, so it can read the page titles.
        tabStrip.setViewPager(viewPager);
        tabStrip.setBackgroundColor(DateUtils.getColorCompat(getActivity(), R.color.appbar_background));
        return v;
    }

    @Override
    public void onViewAttached(View v, int position) {
        // Forwards each attached page view and its position to the adapter.
        pagerAdapter.onItemClick(v,position);
    }
}
