/*
 * Shows a line chart of counts from statsHelper.countRecentHistory over six windows, from the last
 * hour to the last three months. The counts are filtered by the chosen list type and by a
 * lost/gained mode. createContentView finds the views, fills both spinners, wires listeners and
 * sets the starting selection, and only then builds the chart. The mode spinner's listener sets
 * historyIndex, calls refreshChart to rebuild the data and redraw, and collapses the panel.
 * collapseStatistics, expandStatistics and toggleStatistics show or hide the panel holding the
 * spinners and turn the arrow button to match.
 */
package app.automation.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.github.mikephil.charting.charts.LineChart;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.database.UserDatabase;
import app.util.SessionPrefs;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import tr.net.lorlabex.instagram.R;
import tr.net.lorlabex.instagram.view.MaterialBetterSpinner;

public class StatisticsFragment extends AdFragment {

    /**
     * One of "followed-by", "follows", "block" or "you-blocked", set by setHistoryType and passed
     * to every count query.
     */
    private String historyType;
    /**
     * Holds the current user id from SessionPrefs, not an action name; it is the first argument of
     * every count query.
     */
    private String actionType;
    private int actionTypeIndex;
    /**
     * 0 for lost and 1 for gained, matching the order of actionLabels; set through setActionIndex.
     */
    private int historyIndex;

    private LineChart chart;
    private View rootView;
    private LinearLayout statsTypesLayout;
    private ImageButton expandButton;
    /**
     * actionSpinner shows historyTypeLabels and historySpinner shows actionLabels, as set up in
     * setupSpinners.
     */
    private MaterialBetterSpinner actionSpinner;
    private MaterialBetterSpinner historySpinner;
    private String[] actionLabels;
    private String[] historyTypeLabels;
    private UserDatabase statsHelper;

    /**
     * The panel is looked up by id on each call; it is the same view held in statsTypesLayout. The
     * 180-degree arrow rotation marks the collapsed state, and expandStatistics resets it to 0.
     */
    final void collapseStatistics() {
        rootView.findViewById(R.id.llStatisticsTypes).setVisibility(View.GONE);
        View iv = rootView.findViewById(R.id.ivStatisticsExpand);
        LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) iv.getLayoutParams();
        p.setMargins(0, 0, 0, 0);
        iv.setLayoutParams(p);
        iv.setRotation(180f);
    }

    private void expandStatistics() {
        rootView.findViewById(R.id.llStatisticsTypes).setVisibility(View.VISIBLE);
        View iv = rootView.findViewById(R.id.ivStatisticsExpand);
        iv.setRotation(0);
        LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) iv.getLayoutParams();
        p.setMargins(0, 0, 0, 0);
        iv.setLayoutParams(p);
    }

    /**
     * The cached panel's visibility decides the direction: a visible panel collapses, and GONE or
     * INVISIBLE expands.
     */
    final void toggleStatistics() {
        if (statsTypesLayout.getVisibility() == View.VISIBLE)
            collapseStatistics();
        else
            expandStatistics();
    }

    private void setClickListeners() {
        expandButton.setOnClickListener(new ToggleStatisticsClickListener(this));
        chart.setOnClickListener(new CollapseStatisticsClickListener(this));
    }

    private void setSpinnerListeners() {
        actionSpinner.setOnItemClickListener(new PickerItemClickListener(this));
        historySpinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The picked lost/gained position becomes historyIndex; refreshChart must run
                // after it so that the new mode is queried.
                setActionIndex(i);
                refreshChart();
                collapseStatistics();
            }
        });
    }

    private void setupSpinners() {
        // The label order here defines the positions that setHistoryType and setActionIndex map
        // from.
        historyTypeLabels = new String[]{getString(R.string.yourFollowers), getString(R.string.youFollowings), getString(R.string.youAreBlockeds), getString(R.string.youBlockeds)};
        actionLabels = new String[]{getString(R.string.lost), getString(R.string.gained)};

        ArrayAdapter<String> typeAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, historyTypeLabels);
        actionSpinner.setAdapter(typeAdapter);

        ArrayAdapter<String> modeAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, actionLabels);
        historySpinner.setAdapter(modeAdapter);

        // Both spinners start on their first label; createContentView matches this with
        // setHistoryType(0) and historyIndex 0.
        actionSpinner.setText(historyTypeLabels[0]);
        historySpinner.setText(actionLabels[0]);
    }

    final void setActionIndex(int actionIndexInput) {
        // Positions other than 0 or 1 leave historyIndex unchanged.
        if (actionIndexInput == 0) {
            historyIndex = 0;
        } else if (actionIndexInput == 1) {
            historyIndex = 1;
        }
    }

    final void setHistoryType(int historyTypeNoInput) {
        // Positions follow historyTypeLabels order; a position outside 0 to 3 keeps the previous
        // historyType.
        if (historyTypeNoInput == 0) {
            historyType = "followed-by";
        } else if (historyTypeNoInput == 1) {
            historyType = "follows";
        } else if (historyTypeNoInput == 2) {
            historyType = "block";
        } else if (historyTypeNoInput == 3) {
            historyType = "you-blocked";
        }
    }

    private LineData buildChartData() {
        //One data row with a point per history window
        LineData data = new LineData();
        ArrayList<Entry> dvals = new ArrayList<Entry>();

        // Six queries run with the same filters and differ only in the window string; each one
        // adds a single chart point.
        int countHour = statsHelper.countRecentHistory(actionType, historyType, historyIndex, "-1 hour");
        int countSixHour = statsHelper.countRecentHistory(actionType, historyType, historyIndex, "-6 hours");
        int count1Day = statsHelper.countRecentHistory(actionType, historyType, historyIndex, "-1 day");
        int count1Week = statsHelper.countRecentHistory(actionType, historyType, historyIndex, "-7 days");
        int count1Month = statsHelper.countRecentHistory(actionType, historyType, historyIndex, "-1 month");
        // The sixth point counts the "-3 months" window, which the last3Monthes label names.
        int count6Months = statsHelper.countRecentHistory(actionType, historyType, historyIndex, "-3 months");

        // X values 0 to 5 are indexes into getHistoryLabels, which AxisLabelFormatter turns into
        // axis text.
        dvals.add(new Entry(0, countHour));
        dvals.add(new Entry(1, countSixHour));
        dvals.add(new Entry(2, count1Day));
        dvals.add(new Entry(3, count1Week));
        dvals.add(new Entry(4, count1Month));
        dvals.add(new Entry(5, count6Months));

        LineDataSet set1 = new LineDataSet(dvals, getString(R.string.statistics).toUpperCase());
        set1.setLineWidth(1.75f);
        set1.setCircleRadius(5f);
        set1.setDrawCircleHole(false);

        set1.setCircleHoleRadius(2.5f);
        set1.setColor(Color.YELLOW);
        set1.setCircleColor(Color.YELLOW);
        set1.setValueTextColor(Color.YELLOW);
        set1.setDrawValues(false);
        set1.setDrawFilled(true);
        set1.setFillDrawable(getResources().getDrawable(R.drawable.yellowgradient));
        set1.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        data.addDataSet(set1);
        return data;
    }

    private List<String> getHistoryLabels() {
        return Arrays.asList(new String[]{getString(R.string.last1Hour), getString(R.string.last6Hours), getString(R.string.last1Day), getString(R.string.last1Week), getString(R.string.last1Month), getString(R.string.last3Monthes)});
    }

    /**
     * Replaces the whole data set and invalidates the chart so it redraws with the current
     * filters.
     */
    final void refreshChart() {
        chart.setData(buildChartData());
        chart.invalidate();
    }

    //Init line chart
    private void setupChart() {
        List<String> xLabel = getHistoryLabels();

        YAxis yAxis = chart.getAxisRight();
        chart.getXAxis().setGranularityEnabled(true);
        // no description text
        chart.getDescription().setEnabled(false);

        XAxis xl = chart.getXAxis();
        xl.setPosition(XAxis.XAxisPosition.BOTTOM);
        xl.setDrawGridLines(false);
        xl.setValueFormatter(new AxisLabelFormatter(this, xLabel));
        xl.setTextColor(Color.WHITE);
        // Granularity 1 keeps x-axis labels on whole numbers, so each label lines up with exactly
        // one point index.
        xl.setGranularity(1f);
        chart.getLegend().setTextColor(Color.WHITE);

        chart.getAxisLeft().setTextColor(Color.WHITE);

        // Only the left y-axis is shown.
        yAxis.setEnabled(false);
        chart.setData(buildChartData());
        // refresh the drawing
        chart.invalidate();
    }

    @Override
    protected boolean shouldShowAds() {
        return true;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //Infalte the main content
        View view = inflater.inflate(R.layout.action_statistics_layout, container, false);
        rootView = view;
        statsHelper = UserDatabase.getInstance(getActivity());
        //Set type to current user
        actionType = SessionPrefs.getInstance(getActivity()).getCurrentUserId();
        actionTypeIndex = SessionPrefs.getInstance(getActivity()).getColor2();

        //Find the views
        chart = (LineChart) view.findViewById(R.id.actionStatisticsBarChart);
        actionSpinner = (MaterialBetterSpinner) view.findViewById(R.id.spinnerStatsActionType);
        historySpinner = (MaterialBetterSpinner) view.findViewById(R.id.spinnerStatsHistoryType);
        expandButton = (ImageButton) view.findViewById(R.id.ivStatisticsExpand);
        statsTypesLayout = (LinearLayout) view.findViewById(R.id.llStatisticsTypes);

        //Set text size to smaller
        actionSpinner.setTextSize(13);
        historySpinner.setTextSize(13);

        // The views must already be found, because these calls use the spinner, button and chart
        // fields.
        setupSpinners();
        setSpinnerListeners();
        setClickListeners();

        //Set history type to "followed-by"
        setHistoryType(0);
        // Must come before setupChart, whose buildChartData reads historyType and historyIndex;
        // without it historyType would still be null.
        historyIndex = 0;

        setupChart();

        return view;
    }
}
