package app.automation.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import app.settings.ui.SettingsPagerAdapter;
import app.util.DateUtils;
import tr.net.lorlabex.instagram.R;
import tr.net.lorlabex.instagram.view.PagerSlidingTabStrip;

/**
 * Shows the settings pages in a pager with a tab strip above it, with ads enabled.
 */
public class SettingsFragment extends AdFragment {
	private ViewPager viewPager;
	private SettingsPagerAdapter frag;
	private PagerSlidingTabStrip indicator;
	@Override
	protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.settings_fragment, container, false);
		viewPager = (ViewPager) v.findViewById(R.id.vpSettings);
		frag = new SettingsPagerAdapter(this);
		viewPager.setAdapter(frag);
		indicator = (PagerSlidingTabStrip) v.findViewById(R.id.settingsSlidingTab);
		// The adapter is set first so the strip sees the pages when it is bound.
		indicator.setViewPager(viewPager);
		indicator.setBackgroundColor(DateUtils.getColor(getActivity(), R.color.appbar_background));
		return v;
	}

	@Override
	protected boolean shouldShowAds() {
		return true;
	}
}
