/*
 * Builds the backup-and-restore screen as AdFragment content. A view pager is filled by
 * BackupRestorePagerAdapter, and a sliding tab strip is bound to that pager and tinted with the
 * app bar colour.
 */
package app.automation.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import app.settings.ui.BackupRestorePagerAdapter;
import app.util.DateUtils;
import tr.net.lorlabex.instagram.R;
import tr.net.lorlabex.instagram.activity.AdHelper;
import tr.net.lorlabex.instagram.view.PagerSlidingTabStrip;

public class BackupRestoreFragment extends AdFragment {

    @Override
    protected View createContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.backup_restore_fragment, viewGroup, false);
        ViewPager viewPager =  view.findViewById(R.id.vpBackupRestore);
        // The cast requires the hosting activity to be an AdHelper; any other host makes this line
        // throw ClassCastException.
        viewPager.setAdapter(new BackupRestorePagerAdapter((AdHelper) getActivity()));
        PagerSlidingTabStrip pagerSlidingTabStrip =  view.findViewById(R.id.backupRestoreSlidingTab);
        pagerSlidingTabStrip.setViewPager(viewPager);
        pagerSlidingTabStrip.setBackgroundColor(DateUtils.resolveColor(getActivity(), R.color.appbar_background));
        return view;
    }

    @Override
    protected boolean shouldShowAds() {
        // Returns true for every instance, opting this screen into ads.
        return true;
    }
}
