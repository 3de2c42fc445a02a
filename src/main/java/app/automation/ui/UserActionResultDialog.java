/*
 * Dialog fragment that shows the progress and results of a user action run. It opens with only the
 * progress area and the result list showing. Callers then attach an adapter, update progress, hide
 * the progress area, and reveal the header, close button and warnings as the run goes on. The view
 * fields are set in onCreateView, and every public method except setProgress and
 * showWhiteBackground uses them without a null check, so those calls depend on the view already
 * existing.
 */
package app.automation.ui;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.settings.ui.UserActionResultAdapter;
import app.util.DateUtils;
import app.util.SessionPrefs;

import tr.net.lorlabex.instagram.R;

public class UserActionResultDialog extends DialogFragment {
    private RecyclerView actionList;
    private LinearLayout headerLayout;
    private LinearLayout progressLayout;
    private ProgressBar progressBar;
    private TextView warningText;
    private TextView rateLimitWarning;
    private Button closeButton;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        // Drops the title bar so the inflated layout fills the whole dialog.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // Get field from view
        View view = inflater.inflate(R.layout.user_action_result_layout, container, false);
        actionList = (RecyclerView) view.findViewById(R.id.rvUserActionList);

        progressLayout = (LinearLayout) view.findViewById(R.id.llUserActionProgressBar);
        progressBar = (ProgressBar) view.findViewById(R.id.pbUserAction);
        warningText = (TextView) view.findViewById(R.id.tvUserActionWarning);
        rateLimitWarning = (TextView) view.findViewById(R.id.tvUserActionRateLimitWarning);

        closeButton = (Button) view.findViewById(R.id.btnUserActionCloseDialog);
        // A stored color of 0 means no custom color, so the primary resource color is used
        // instead.
        int actionBarColor = SessionPrefs.getInstance(getActivity()).getColor2();
        if (actionBarColor == 0) {
            actionBarColor = DateUtils.getColor(getActivity(), R.color.primary);
        }

        headerLayout = (LinearLayout) view.findViewById(R.id.llUserActionResultHeader);
        int background = DateUtils.getColor(getActivity(), R.color.appbar_background);
        progressLayout.setBackgroundColor(background);
        view.setBackgroundColor(background);

        // The header, close button and both warnings start hidden. The close button only becomes
        // reachable once showHeader runs.
        headerLayout.setVisibility(View.GONE);
        warningText.setVisibility(View.GONE);
        closeButton.setVisibility(View.GONE);
        rateLimitWarning.setVisibility(View.GONE);


        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        actionList.setLayoutManager(layoutManager);

        closeButton.setOnClickListener(new DismissClickListener(this));

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Done in onStart, after the dialog window exists, to stretch it to full width while
            // the height follows its content.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Hides the whole progress container, not just the bar inside it.
     */
    public void hideProgress() {
        progressLayout.setVisibility(View.GONE);
    }

    public void showRateLimitWarning(int explanation) {
        // The explanation resource id is resolved to text first, and that text fills the
        // placeholder in the rate-limit message.
        rateLimitWarning.setText(getString(R.string.userActionRateLimitExplanation, getString(explanation)));
        rateLimitWarning.setVisibility(View.VISIBLE);
    }

    public void showTooManyRequestsWarning(int explanation) {
        // Writes into the same TextView as the rate-limit warning, so whichever of the two runs
        // last decides the text shown.
        rateLimitWarning.setText(getString(R.string.userActionTooManyRequestMade, getString(explanation)));
        rateLimitWarning.setVisibility(View.VISIBLE);
    }

    public void setAdapter(UserActionResultAdapter adapter) {
        actionList.setAdapter(adapter);
    }

    public void showHeader() {
        headerLayout.setVisibility(View.VISIBLE);
        closeButton.setVisibility(View.VISIBLE);
    }

    public void showWhiteBackground() {
        // getView is null before onCreateView and after the view is destroyed. The call is then a
        // no-op.
        if (getView() != null) {
            getView().setBackgroundColor(getResources().getColor(android.R.color.white));
        }
    }

    public void setProgress(int progress) {
        // Progress updates that arrive before the bar is bound are silently dropped.
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
    }

    public void showWarning() {
        warningText.setVisibility(View.VISIBLE);
    }
}
