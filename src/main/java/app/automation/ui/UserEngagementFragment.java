/*
 * Tabbed user-engagement screen. Building the content view first starts UserEngagementService,
 * then inflates a ViewPager backed by a UserListPagerAdapter and ties a PagerSlidingTabStrip to
 * it. When a page view is attached, it is passed with its index to the adapter's forwardView.
 */
package app.automation.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import app.settings.ui.UserListPagerAdapter;
import app.util.DateUtils;

import tr.net.lorlabex.instagram.R;
import tr.net.lorlabex.instagram.service.UserEngagementService;
import tr.net.lorlabex.instagram.view.PagerSlidingTabStrip;

public class UserEngagementFragment extends AdFragment {
    private UserListPagerAdapter pagerAdapter;
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Activity activity = getActivity();
        // The service is started each time the content view is built, not once per app run.
        activity.startService(new Intent(getActivity(), UserEngagementService.class));

        // Get field from view
        View view = inflater.inflate(R.layout.user_engagement_fragment, container, false);
        viewPager = ((ViewPager) view.findViewById(R.id.vpUserEng));
        pagerAdapter = new UserListPagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);
        tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.userEngSlidingTab);
        // The strip is bound only after the pager has its adapter, so it can read the page titles.
        tabStrip.setViewPager(viewPager);
        tabStrip.setBackgroundColor(DateUtils.getColor(getActivity(), R.color.appbar_background));

        return view;
    }

    @Override
    public void onViewAttached(View view, int index) {
        // Passes the attached view and its index on to the adapter.
        pagerAdapter.forwardView(view, index);
    }
}
