package app.automation.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import app.settings.ui.StoryViewersPagerAdapter;
import app.util.DateUtils;
import tr.net.lorlabex.instagram.R;
import tr.net.lorlabex.instagram.service.UserEngagementService;
import tr.net.lorlabex.instagram.view.PagerSlidingTabStrip;

public class UserEngagementFragment extends AdFragment {
    private ViewPager mediaStatsVp;
    private StoryViewersPagerAdapter pagerAdapter;
    private PagerSlidingTabStrip slidingTabStrip;


    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // The service is started on every view creation. Calling startService on a running service
        // only delivers the intent again.
        Intent serviceIntent = new Intent(getActivity(), UserEngagementService.class);
        getActivity().startService(serviceIntent);

        View v = inflater.inflate(R.layout.user_engagement_fragment, parent, false);
        mediaStatsVp = (ViewPager) v.findViewById(R.id.vpUserEng);
        pagerAdapter = new StoryViewersPagerAdapter(this);
        mediaStatsVp.setAdapter(pagerAdapter);
        slidingTabStrip = (PagerSlidingTabStrip) v.findViewById(R.id.userEngSlidingTab);
        slidingTabStrip.setViewPager(mediaStatsVp);
        slidingTabStrip.setBackgroundColor(DateUtils.getColorCompat(getActivity(), R.color.appbar_background));
        return v;
    }

    /**
     * Item clicks are handed to the pager adapter instead of being handled here.
     */
    @Override
    public void onViewAttached(View v, int position) {
        pagerAdapter.forwardViewClick(v, position);
    }
}
