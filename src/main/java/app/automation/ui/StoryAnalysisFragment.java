/*
 * Shows story statistics in a RecyclerView backed by StoryAnalysisAdapter. The arguments decide
 * the scope. With KEY_FK_USER_ID, the adapter gets that user pk, the title comes from KEY_TITLE
 * and the order button is hidden. Without it, the pk is null and the default title is shown. The
 * order button flips the adapter's filter, reloads the adapter and updates its own label.
 * StoryScrollListener asks the adapter for more rows, and onViewAttached asks it to show viewers
 * for a position.
 */
package app.automation.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.settings.ui.StoryAnalysisAdapter;
import tr.net.lorlabex.instagram.R;

public class StoryAnalysisFragment extends AdFragment {

    Activity activity;
    app.settings.ui.StoryAnalysisAdapter adapter;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored first because the adapter, the title and the button listener all use it.
        activity = getActivity();

        View v = inflater.inflate(R.layout.story_analysis_layout, container, false);

        Button button = (Button) v.findViewById(R.id.btnStoryStatsReverse);
        String userPk = null;
        if (getArguments() != null && getArguments().getString("KEY_FK_USER_ID") != null) {
            button.setVisibility(View.GONE);
            userPk = getArguments().getString("KEY_FK_USER_ID");
            ((TextView) v.findViewById(R.id.tvStoryAnalysisTitle)).setText(getArguments().getString("KEY_TITLE"));
        }
        else
            ((TextView) v.findViewById(R.id.tvStoryAnalysisTitle)).setText(activity.getString(R.string.storyAnalysis));

        adapter = new StoryAnalysisAdapter(userPk, activity, this);
        button.setText(activity.getString(R.string.mostViewedAtTop));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label is chosen from the filter state before it is flipped: with the filter
                // off, a click sets leastViewedAtTop and turns the filter on.
                if (adapter.getFilterEnabled())
                    button.setText(activity.getString(R.string.mostViewedAtTop));
                else
                    button.setText(activity.getString(R.string.leastViewedAtTop));
                adapter.setFilterEnabled(!adapter.getFilterEnabled());
                // The adapter reloads before notifyDataSetChanged, so the list redraws in the new
                // order.
                adapter.refresh();
                adapter.notifyDataSetChanged();
            }
        });
        RecyclerView list = (RecyclerView) v.findViewById(R.id.rvStoryStats);
        list.setAdapter(adapter);
        StoryDividerDecoration decor = new StoryDividerDecoration(this, activity,
                1);

        list.addItemDecoration(decor);

        LinearLayoutManager manager = new LinearLayoutManager(activity);
        list.setLayoutManager(manager);
        list.addOnScrollListener(new StoryScrollListener(this, manager));

        return v;
    }

    @Override
    public void onViewAttached(View view, int pos) {
        adapter.showViewers(getFragmentManager(), pos);
    }
}
