/*
 * Pages a two-tab view in which position 0 is the backup tab and position 1 the restore tab. Both
 * tabs are inflated from the same layout with six list buttons. Each label is formatted from a
 * per-list string plus the tab's action word. Each click listener is built with the page position.
 * The only state is the hosting activity, which is used for inflation and string lookup.
 */
package app.settings.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.viewpager.widget.PagerAdapter;

import tr.net.lorlabex.instagram.R;
import tr.net.lorlabex.instagram.activity.AdHelper;

public class BackupRestorePagerAdapter extends PagerAdapter {

    AdHelper activity;


    public BackupRestorePagerAdapter(AdHelper activity) {
        this.activity = activity;

    }

    /**
     * Adds the inflated page to the container itself and returns that same view as the page key,
     * which isViewFromObject then matches by identity.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View pageView = activity.getLayoutInflater().inflate(R.layout.backup_restore_layout, container, false);
        container.addView(pageView);


        Button whiteList = (Button) pageView.findViewById(R.id.btnWhiteList);
        Button blackList = (Button) pageView.findViewById(R.id.btnBlackList);
        Button waitingToBeFollowedsList = (Button) pageView.findViewById(R.id.btnWaitingToBeFollowedsList);
        Button waitingToBeUnfollowedsList = (Button) pageView.findViewById(R.id.btnWaitingToBeUnfollowedsList);
        Button waitingToBeBlockedsList = (Button) pageView.findViewById(R.id.btnWaitingToBeBlockedsList);
        Button waitingToBeUnblockedsList = (Button) pageView.findViewById(R.id.btnWaitingToBeUnblockedsList);

        // Any position other than 0 gets the restore word, so with two pages position 1 is the
        // restore tab; every label below follows the same choice.
        whiteList.setText(activity.getString(R.string.backupRestoreWhiteList, position == 0 ? activity.getString(R.string.backup) : activity.getString(R.string.restore)));
        blackList.setText(activity.getString(R.string.backupRestoreBlackList, position == 0 ? activity.getString(R.string.backup) : activity.getString(R.string.restore)));
        waitingToBeFollowedsList.setText(activity.getString(R.string.backupRestoreWaitingToBeFollowedList, position == 0 ? activity.getString(R.string.backup) : activity.getString(R.string.restore)));
        waitingToBeUnfollowedsList.setText(activity.getString(R.string.backupRestoreWaitingToBeUnfollowedList, position == 0 ? activity.getString(R.string.backup) : activity.getString(R.string.restore)));
        waitingToBeBlockedsList.setText(activity.getString(R.string.backupRestoreWaitingToBeBlockedList, position == 0 ? activity.getString(R.string.backup) : activity.getString(R.string.restore)));
        waitingToBeUnblockedsList.setText(activity.getString(R.string.backupRestoreWaitingToBeUnblockedList, position == 0 ? activity.getString(R.string.backup) : activity.getString(R.string.restore)));

        // The position passed to each listener is the only value that tells the backup page's
        // buttons from the restore page's buttons.
        whiteList.setOnClickListener(new PackOption11ClickListener(this, position));
        blackList.setOnClickListener(new PackOption23ClickListener(this, position));
        waitingToBeFollowedsList.setOnClickListener(new PackOption16ClickListener(this,position));
        waitingToBeUnfollowedsList.setOnClickListener(new PackOption13ClickListener(this,position));
        waitingToBeBlockedsList.setOnClickListener(new PackOption19ClickListener(this,position));
        waitingToBeUnblockedsList.setOnClickListener(new PackOption20ClickListener(this,position));

        return pageView;
    }

    /**
     * Fixed at two pages, matching the 0-or-other branch used for labels and titles.
     */
    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg1 == arg0;
    }

    /**
     * Uses the same 0-or-other rule as the button labels, so each tab title matches the action
     * word on its buttons.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        return position == 0 ? activity.getString(R.string.backup) : activity.getString(R.string.restore);
    }


}
