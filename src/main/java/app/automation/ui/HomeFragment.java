/*
 * Dashboard fragment showing the current user's stored insight data: totals with their change, a
 * line chart of likes, comments and average, and eight relation cards with counts. On creation it
 * binds the views and reads the user id from session prefs. When the UPDATE_DATA_FROM_INSTAGRAM
 * argument is 1 it starts a FollowSync that is handed this fragment; otherwise it sends a message
 * to the activity's handler. Either way it then shows what the database already holds. Tapping a
 * card opens a SearchableUserListFragment for that relation, but only when the card's count is
 * positive.
 */
package app.automation.ui;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import app.database.UserDatabase;
import app.followmanager.FollowSync;
import app.model.FollowChange;
import app.model.UserListCounts;
import app.model.UserTotals;
import app.util.DateUtils;
import app.util.SessionPrefs;
import tr.net.lorlabex.instagram.R;
import tr.net.lorlabex.instagram.activity.MaterialActivity;
import tr.net.lorlabex.instagram.entitygson.User;

/**
 * fragment containing user insight info
 */
public class HomeFragment extends AdFragment
{
    /**
     * Each of the five totals has a value view, a difference view and a marker image, and
     * setStatValue fills all three together.
     */
    private ImageView totalLikesMarker;
    private ImageView totalCommentsMarker;
    private ImageView totalFollowersMarker;
    private ImageView totalFollowingsMarker;
    private ImageView totalPostsMarker;

    private UserDatabase dataManager;

    private TextView totalLikes;
    private TextView totalComments;
    private TextView totalPosts;
    private TextView totalFollowers;
    private TextView totalFollowings;

    private TextView totalLikesDif;
    private TextView totalCommentsDif;
    private TextView totalFollowersDif;
    private TextView totalFollowingsDif;
    private TextView totalPostsDif;

    /**
     * Each new and lost card has a count view for the last sync's change and a total view for the
     * recorded history. The remaining four cards have only a count view.
     */
    private RelativeLayout newFollowsCard;
    private TextView newFollowsCount;
    private TextView newFollowsTotal;

    private RelativeLayout lostFollowsCard;
    private TextView lostFollowsCount;
    private TextView lostFollowsTotal;

    private RelativeLayout newFollowedBysCard;
    private TextView newFollowedBysCount;
    private TextView newFollowedBysTotal;

    private RelativeLayout lostFollowedBysCard;
    private TextView lostFollowedBysCount;
    private TextView lostFollowedBysTotal;

    private RelativeLayout followsNotFollowedByCard;
    private TextView followsNotFollowedByCount;

    private RelativeLayout mutualCard;
    private TextView mutualCount;

    private RelativeLayout fansCard;
    private TextView fansCount;

    private RelativeLayout blockersCard;
    private TextView blockersCount;

    private LinearLayout statHolder;
    private LinearLayout graphHolder;

    private LineChart chart;

    /**
     * Id of the session's current user, set in createContentView. Every database read in
     * showStoredData is keyed by it.
     */
    private String userPk;
    private boolean updateFromInstagram;

    /**
     * Set only when loadData starts a sync, so getUpdateTask returns null when the fragment was
     * opened without an update.
     */
    private FollowSync updateTask;

    /**
     * Set in createContentView from the host. It must be set before showChart, getChangeColor or
     * the card listener run, because all three read it.
     */
    private MaterialActivity activity;

    public HomeFragment()
    {
        super();
    }

    @Override
    protected boolean shouldShowAds()
    {
        return true;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.new_home_fragment, container, false);

        // Any exception during setup is only printed and the view is still returned, possibly with
        // some fields unset. A missing arguments bundle also ends up here.
        try {
            dataManager = UserDatabase.getInstance(view.getContext());

            // Only the value 1 turns on the sync; an absent key reads as 0 from the Bundle.
            updateFromInstagram = getArguments().getInt("UPDATE_DATA_FROM_INSTAGRAM") == 1 ? true : false;

            bindViews(view);

            activity = (MaterialActivity) getActivity();

            userPk = SessionPrefs.getInstance(getActivity()).getCurrentUserId();

            User user = dataManager.getUserById(userPk);

            // showStoredData reads the database right after loadData returns, whichever branch
            // loadData took.
            loadData(updateFromInstagram, user);

            showStoredData();

            // One listener serves all eight cards and chooses the action by the clicked view's id.
            CardClickListener listener = new CardClickListener();

            newFollowsCard.setOnClickListener(listener);
            newFollowedBysCard.setOnClickListener(listener);
            lostFollowsCard.setOnClickListener(listener);
            lostFollowedBysCard.setOnClickListener(listener);
            followsNotFollowedByCard.setOnClickListener(listener);
            fansCard.setOnClickListener(listener);
            mutualCard.setOnClickListener(listener);
            blockersCard.setOnClickListener(listener);

        } catch(Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    private void bindViews(View view)
    {
        newFollowsCard = (RelativeLayout)view.findViewById(R.id.cvHomeNewFollows);
        newFollowedBysCard = (RelativeLayout)view.findViewById(R.id.cvHomeNewFollowedBys);
        lostFollowsCard = (RelativeLayout)view.findViewById(R.id.cvHomeLostFollows);
        lostFollowedBysCard = (RelativeLayout)view.findViewById(R.id.cvHomeLostFollowedBys);
        followsNotFollowedByCard = (RelativeLayout)view.findViewById(R.id.cvHomeFollowsNotFollowedBy);
        fansCard = (RelativeLayout)view.findViewById(R.id.cvHomeFans);
        mutualCard = (RelativeLayout)view.findViewById(R.id.cvHomeMutual);
        blockersCard = (RelativeLayout)view.findViewById(R.id.cvHomeBlockers);

        newFollowsCount = (TextView)view.findViewById(R.id.tvHomeNewFollows);
        newFollowsTotal = (TextView)view.findViewById(R.id.tvHomeNewFollowsTotal);
        lostFollowsCount = (TextView)view.findViewById(R.id.tvHomeLostFollows);
        lostFollowsTotal = (TextView)view.findViewById(R.id.tvHomeLostFollowsTotal);
        newFollowedBysCount = (TextView)view.findViewById(R.id.tvHomeNewFollowedBys);
        newFollowedBysTotal = (TextView)view.findViewById(R.id.tvHomeNewFollowedBysTotal);
        lostFollowedBysCount = (TextView)view.findViewById(R.id.tvHomeLostFollowedBys);
        lostFollowedBysTotal = (TextView)view.findViewById(R.id.tvHomeLostFollowedBysTotal);
        followsNotFollowedByCount = (TextView)view.findViewById(R.id.tvHomeFollowsNotFollowedBy);
        mutualCount = (TextView)view.findViewById(R.id.tvHomeMutual);
        fansCount = (TextView)view.findViewById(R.id.tvHomeFans);
        blockersCount = (TextView) view.findViewById(R.id.tvHomeBlockers);

        totalLikes = (TextView)view.findViewById(R.id.tvTotalLikes);
        totalLikesDif = (TextView)view.findViewById(R.id.tvTotalLikesDif);
        totalComments = (TextView)view.findViewById(R.id.tvTotalComments);
        totalCommentsDif = (TextView)view.findViewById(R.id.tvTotalCommentsDif);
        totalFollowers = (TextView)view.findViewById(R.id.tvTotalFollowers);
        totalFollowersDif = (TextView)view.findViewById(R.id.tvTotalFollowersDif);
        totalFollowings = (TextView)view.findViewById(R.id.tvTotalFollowings);
        totalFollowingsDif = (TextView)view.findViewById(R.id.tvTotalFollowingsDif);
        totalPosts = (TextView)view.findViewById(R.id.tvTotalPosts);
        totalPostsDif = (TextView)view.findViewById(R.id.tvTotalPostsDif);

        totalLikesMarker = (ImageView)view.findViewById(R.id.ivTotalLikes);
        totalCommentsMarker = (ImageView)view.findViewById(R.id.ivTotalComments);
        totalFollowersMarker = (ImageView)view.findViewById(R.id.ivTotalFollowers);
        totalFollowingsMarker = (ImageView)view.findViewById(R.id.ivTotalFollowings);
        totalPostsMarker = (ImageView)view.findViewById(R.id.ivTotalPosts);

        chart = (LineChart)view.findViewById(R.id.chart);

        graphHolder = (LinearLayout)view.findViewById(R.id.graphholder);
        statHolder = (LinearLayout)view.findViewById(R.id.statholder_parent);
    }

    //TODO move this
    public void showChart(String user, String data)
    {
        // A null data string leaves the chart as it was.
        if(data != null)
        {
            // Labels are the first field of each entry and are parsed separately; fields 1 to 3
            // are likes, comments and average. Each entry needs at least four fields, with
            // integers in fields 1 to 3, or parsing throws. Example:
            // "a&-&10&-&2&-&6=-=b&-&12&-&3&-&7" gives labels [a, b] and likes points (0,10) and
            // (1,12).
            List<String> xAxis = parseUserList(data);

            // entries are separated by "=-=", fields within an entry by "&-&"
            String[] itemTotals = data.split("=-=");

            // The x value of each point is the entry index, not the label. The label list is
            // passed separately to HomeAxisLabelFormatter below.
            List<Entry> likes = new ArrayList<>();
            List<Entry> comments = new ArrayList<>();
            List<Entry> average = new ArrayList<>();

            for(int i = 0; i < itemTotals.length; i++)
            {
                String[] dailyData = itemTotals[i].split("&-&");

                likes.add(new Entry(i, Integer.parseInt(dailyData[1])));
                comments.add(new Entry(i, Integer.parseInt(dailyData[2])));
                average.add(new Entry(i, Integer.parseInt(dailyData[3])));
            }

            LineDataSet likesSet = new LineDataSet(likes, activity.getString(R.string.likes).toUpperCase());
            likesSet.setLineWidth(1.75f);
            likesSet.setCircleRadius(5f);
            likesSet.setDrawCircleHole(false);
            likesSet.setCircleHoleRadius(2.5f);
            likesSet.setColor(Color.WHITE);
            likesSet.setCircleColor(Color.WHITE);
            likesSet.setValueTextColor(Color.WHITE);
            likesSet.setDrawValues(false);
            likesSet.setDrawFilled(true);

            // API 18 and later get a gradient drawable fill, while older versions fall back to a
            // solid fill color. The same split repeats for the comments and average sets.
            if (Build.VERSION.SDK_INT >= 18){
                likesSet.setFillDrawable(activity.getResources().getDrawable(R.drawable.whitegradient));
            } else {
                likesSet.setFillColor(Color.WHITE);
            }

            likesSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);

            LineDataSet commentsSet = new LineDataSet(comments, activity.getString(R.string.comments).toUpperCase());
            commentsSet.setLineWidth(1.75f);
            commentsSet.setCircleRadius(5f);
            commentsSet.setDrawCircleHole(false);
            commentsSet.setCircleHoleRadius(2.5f);
            commentsSet.setColor(Color.GREEN);
            commentsSet.setCircleColor(Color.GREEN);
            commentsSet.setValueTextColor(Color.GREEN);
            commentsSet.setDrawValues(false);
            commentsSet.setDrawFilled(true);

            if (Build.VERSION.SDK_INT >= 18){
                commentsSet.setFillDrawable(activity.getResources().getDrawable(R.drawable.greengradient));
            } else {
                commentsSet.setFillColor(Color.GREEN);
            }

            commentsSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);

            LineDataSet averageSet = new LineDataSet(average, activity.getString(R.string.average).toUpperCase());
            averageSet.setLineWidth(1.75f);
            averageSet.setCircleRadius(5f);
            averageSet.setDrawCircleHole(false);
            averageSet.setCircleHoleRadius(2.5f);
            averageSet.setColor(Color.YELLOW);
            averageSet.setCircleColor(Color.YELLOW);
            averageSet.setValueTextColor(Color.YELLOW);
            averageSet.setDrawValues(false);
            averageSet.setDrawFilled(true);

            if (Build.VERSION.SDK_INT >= 18){
                averageSet.setFillDrawable(activity.getResources().getDrawable(R.drawable.yellowgradient));
            } else {
                averageSet.setFillColor(Color.YELLOW);
            }

            averageSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);

            YAxis axisRight = chart.getAxisRight();
            chart.getXAxis().setGranularityEnabled(true);

            chart.getDescription().setEnabled(false);

            chart.setNoDataText(activity.getString(R.string.noChartData));

            // Granularity 1 keeps the x axis on whole positions, so each label position is an
            // entry index that HomeAxisLabelFormatter can look up in the label list.
            XAxis xAxisObject = chart.getXAxis();
            xAxisObject.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxisObject.setDrawGridLines(false);
            xAxisObject.setValueFormatter(new HomeAxisLabelFormatter(this, xAxis));
            xAxisObject.setTextColor(Color.parseColor("#FFFFFF"));
            xAxisObject.setGranularity(1f);

            chart.getLegend().setTextColor(Color.parseColor("#FFFFFF"));

            chart.getAxisLeft().setTextColor(Color.parseColor("#FFFFFF"));

            axisRight.setEnabled(false);

            // The order of addDataSet sets the legend order: likes, comments, average.
            LineData lineData = new LineData();

            lineData.addDataSet(likesSet);
            lineData.addDataSet(commentsSet);
            lineData.addDataSet(averageSet);

            // set data
            chart.setData(lineData);
            // invalidate makes the chart redraw with the newly set data.
            chart.invalidate();
        }
    }

    /**
     * Fills the five totals rows. The followers row takes the followedBys values and the
     * followings row takes the follows values.
     */
    public void updateStats(UserTotals results)
    {
        setStatValue(totalLikes, results.getLikes(), totalLikesDif, results.getLikesDif(), totalLikesMarker);
        setStatValue(totalComments, results.getComments(), totalCommentsDif, results.getCommentsDif(), totalCommentsMarker);
        setStatValue(totalFollowers, results.getFollowedBys(), totalFollowersDif, results.getFollowedBysDif(), totalFollowersMarker);
        setStatValue(totalFollowings, results.getFollows(), totalFollowingsDif, results.getFollowsDif(), totalFollowingsMarker);
        setStatValue(totalPosts, results.getPosts(), totalPostsDif, results.getPostsDif(), totalPostsMarker);
    }

    /**
     * A null total shows 0. The difference view shows the absolute value while its color and arrow
     * carry the sign. For example, a delta of -3 shows 3 in red with the down icon, and a null
     * delta counts as 0.
     */
    private void setStatValue(TextView value, Integer total, TextView difference, Integer delta, ImageView marker)
    {
        value.setText(total == null ? "0" : total.toString());
        difference.setText(delta == null ? "0" : String.valueOf(Math.abs(delta)));
        difference.setTextColor(getChangeColor(delta == null ? 0 : delta));
        Picasso.with(getActivity()).load(getChangeDrawable(delta == null ? 0 : delta)).into(marker);
    }

    /**
     * Positive deltas map to the green up icon, negative ones to red down, and zero to gray up.
     */
    private int getChangeDrawable(int delta)
    {
        int icon = R.drawable.green_up;

        if(delta < 0) {
            icon = R.drawable.red_down;
        } else if(delta == 0) {
            icon = R.drawable.gray_up;
        }

        return icon;
    }

    /**
     * Uses the same three-way split as getChangeDrawable. Colors are resolved through
     * DateUtils.getColor with the activity field.
     */
    private int getChangeColor(int delta)
    {
        int color = DateUtils.getColor(activity, R.color.greenup);

        if(delta < 0) {
            color = DateUtils.getColor(activity, R.color.reddown);
        } else if(delta == 0) {
            color = DateUtils.getColor(activity, R.color.gray);
        }
        return color;
    }

    /**
     * view is the clicked card, and the count is read from the text view with the given id inside
     * it. Only the first space-separated token is parsed. Empty text or a count of 0 or less opens
     * nothing; a non-numeric first token throws NumberFormatException.
     */
    private void openRelationList(View view, int id, String title, int relationType, boolean bulkAvailable)
    {
        CharSequence data = ((TextView)view.findViewById(id)).getText();

        if(data == null || data.toString().isEmpty() || Integer.parseInt(String.valueOf(data).split(" ")[0]) <= 0) {
            return;
        }

        // The list fragment receives the relation type, the title and whether bulk operations are
        // visible through its arguments.
        androidx.fragment.app.Fragment fragment = new SearchableUserListFragment();

        Bundle arguments = new Bundle();
        arguments.putInt("KEY_USER_RELATION_TYPE", relationType);
        arguments.putString("KEY_TITLE", title);
        arguments.putBoolean("KEY_BULK_OPERATIONS_VISIBLE", bulkAvailable);

        fragment.setArguments(arguments);

        showFragment(fragment, "USER_RELATION_FRAGMENT");
    }

    /**
     * Replaces the fragment container with a fade and adds the transaction to the back stack under
     * the same tag, so pressing back returns to this dashboard.
     */
    private void showFragment(androidx.fragment.app.Fragment fragment, String tag)
    {
        androidx.fragment.app.FragmentTransaction ft = getFragmentManager().beginTransaction();

        ft.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out, 0, 0);
        ft.replace(R.id.fragment, fragment, tag);
        ft.addToBackStack(tag);

        ft.commit();
    }

    /**
     * With updateFromInstagram, a new FollowSync is given the user and this fragment and started,
     * replacing any earlier one held in updateTask. Otherwise message 0 with arguments 30 and 22
     * goes to the host activity's handler.
     */
    public void loadData(boolean updateFromInstagram, User user)
    {
        if(updateFromInstagram) {
            updateTask = new FollowSync(user, this, updateFromInstagram);
            updateTask.startSync();
        } else {
            MaterialActivity activity = (MaterialActivity) getActivity();
            Handler handler = activity.getHandler();

            handler.sendMessage(handler.obtainMessage(0, 30, 22));
        }
    }

    /**
     * Shows what the syncs stored: the totals with their changes, the chart of the latest posts
     * and the eight cards. The new and lost cards show the change of the last sync, their
     * "Total" views every change recorded in the history.
     */
    public void showStoredData()
    {
        updateStats(dataManager.getTotals(userPk));
        showChart(userPk, dataManager.getGraphValue(userPk, "last_seven"));

        FollowChange follows = dataManager.readTotalsDiff(userPk, "follows");
        FollowChange followedBys = dataManager.readTotalsDiff(userPk, "followed-by");

        // A null gained or lost diff shows 0. The total views call countList with flag 1 for the
        // new cards and flag 0 for the lost cards.
        newFollowsCount.setText(String.valueOf(follows.getGainedDif() == null ? 0 : follows.getGainedDif()));
        newFollowsTotal.setText(String.valueOf(dataManager.countList(userPk, "follows", 1)));
        lostFollowsCount.setText(String.valueOf(follows.getLostDif() == null ? 0 : follows.getLostDif()));
        lostFollowsTotal.setText(String.valueOf(dataManager.countList(userPk, "follows", 0)));
        newFollowedBysCount.setText(String.valueOf(followedBys.getGainedDif() == null ? 0 : followedBys.getGainedDif()));
        newFollowedBysTotal.setText(String.valueOf(dataManager.countList(userPk, "followed-by", 1)));
        lostFollowedBysCount.setText(String.valueOf(followedBys.getLostDif() == null ? 0 : followedBys.getLostDif()));
        lostFollowedBysTotal.setText(String.valueOf(dataManager.countList(userPk, "followed-by", 0)));

        UserListCounts counts = dataManager.getUserListCounts(userPk);
        followsNotFollowedByCount.setText(String.valueOf(counts.getNotFollowedCount()));
        mutualCount.setText(String.valueOf(counts.getMutualCount()));
        fansCount.setText(String.valueOf(counts.getFanCount()));
        // Blockers come from countList on the block list with flag 1, not from the UserListCounts
        // object.
        blockersCount.setText(String.valueOf(dataManager.countList(userPk, "block", 1)));
    }

    public LinearLayout getStatHolder()
    {
        return statHolder;
    }

    public LinearLayout getGraphHolder()
    {
        return graphHolder;
    }

    /**
     * Returns the first field of each entry in order, so label i matches the point at x index i in
     * showChart. An empty string yields a single empty label.
     */
    private List<String> parseUserList(String data)
    {
        String[] dates = data.split("=-=");

        List<String> results = new ArrayList<>();

        for(int i = 0; i < dates.length; i++)
        {
            results.add(dates[i].split("&-&")[0]);
        }
        return results;
    }

    public FollowSync getUpdateTask()
    {
        return updateTask;
    }

    /**
     * Maps each card to the view whose count is checked, a title string, a relation type number
     * and whether bulk operations show; only the blockers card turns bulk operations off. The new
     * and lost cards check their total views, so they open whenever the history holds entries,
     * even if the last sync's change was zero.
     */
    private class CardClickListener implements View.OnClickListener
    {
        public CardClickListener()
        {
        }

        @Override
        public void onClick(View view)
        {
            switch(view.getId())
            {
                case R.id.cvHomeNewFollows:
                    openRelationList(view, R.id.tvHomeNewFollowsTotal, activity.getString(R.string.newFollows), 0, true);
                    break;
                case R.id.cvHomeLostFollows:
                    openRelationList(view, R.id.tvHomeLostFollowsTotal, activity.getString(R.string.lostFollows), 2, true);
                    break;
                case R.id.cvHomeNewFollowedBys:
                    openRelationList(view, R.id.tvHomeNewFollowedBysTotal, activity.getString(R.string.newFollowedBys), 1, true);
                    break;
                case R.id.cvHomeLostFollowedBys:
                    openRelationList(view, R.id.tvHomeLostFollowedBysTotal, activity.getString(R.string.lostFollowedBys), 3, true);
                    break;
                case R.id.cvHomeFollowsNotFollowedBy:
                    openRelationList(view, R.id.tvHomeFollowsNotFollowedBy, activity.getString(R.string.notFollowedBys), 4, true);
                    break;
                case R.id.cvHomeMutual:
                    openRelationList(view, R.id.tvHomeMutual, activity.getString(R.string.mutuallFriendships), 6, true);
                    break;
                case R.id.cvHomeFans:
                    openRelationList(view, R.id.tvHomeFans, activity.getString(R.string.notFollows), 5, true);
                    break;
                case R.id.cvHomeBlockers:
                    openRelationList(view, R.id.tvHomeBlockers, activity.getString(R.string.blockers), 7, false);
                    break;
            }
        }
    }

    /**
     * The count and total views are exposed so that code holding this fragment can update them
     * directly.
     */
    public TextView getNewFollowsText()
    {
        return newFollowsCount;
    }

    public TextView getNewFollowsTotalText()
    {
        return newFollowsTotal;
    }

    public TextView getLostFollowsText()
    {
        return lostFollowsCount;
    }

    public TextView getLostFollowsTotalText()
    {
        return lostFollowsTotal;
    }

    public TextView getNewFollowedBysText()
    {
        return newFollowedBysCount;
    }

    public TextView getNewFollowedBysTotalText()
    {
        return newFollowedBysTotal;
    }

    public TextView getLostFollowedBysText()
    {
        return lostFollowedBysCount;
    }

    public TextView getLostFollowedBysTotalText()
    {
        return lostFollowedBysTotal;
    }

    public TextView getFollowsNotFollowedByText()
    {
        return followsNotFollowedByCount;
    }

    public TextView getMutualText()
    {
        return mutualCount;
    }

    public TextView getFansText()
    {
        return fansCount;
    }

    public TextView getBlockersText()
    {
        return blockersCount;
    }
}
