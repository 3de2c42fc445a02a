/*
 * Runs a keyword search whenever the owner's text changes while loadEnabled is set.
 * beforeTextChanged clears the current selection and shows the progress bar. afterTextChanged
 * calls getPresetItems on a new thread and posts the result back to the UI thread. There the
 * result replaces resultItems, the results list is shown or hidden and resized, and the progress
 * bar is hidden. A generation counter drops results from searches that a later edit has
 * superseded.
 */
package app.automation.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import java.util.List;

import app.util.DateUtils;
import tr.net.lorlabex.instagram.R;

class SearchTextWatcher implements TextWatcher {
    final FollowFragment owner;
    /**
     * Used only on the UI thread: it is bumped in afterTextChanged, and the posted runnable
     * compares against it.
     */
    private int searchGeneration;


    SearchTextWatcher(FollowFragment ownerInput) {
        owner = ownerInput;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (owner.loadEnabled) {
            final int generation = ++searchGeneration;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final List presetItems = owner.getPresetItems();
                    owner.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Example: two edits give generations 1 and 2; if search 1 returns
                            // after search 2 started, 1 != 2 and its results are dropped, and the
                            // bar stays visible until search 2 lands.
                            if (generation != searchGeneration) {
                                return;
                            }
                            // An empty result both shows the no-match toast and hides the results
                            // list below.
                            if (presetItems.isEmpty()) {
                                Toast.makeText(owner.activity, owner.activity.getString(R.string.noLocationFound, owner.activity.getString(owner.getKeywordHintId()), owner.keywordField.getText().toString()), Toast.LENGTH_LONG).show();
                            }
                            int i;
                            ListView resultsList = owner.getResultsList();
                            if (presetItems.isEmpty())
                                i = View.GONE;
                            else
                                i = View.VISIBLE;
                            resultsList.setVisibility(i);

                            owner.resultItems.clear();
                            owner.resultItems.addAll(presetItems);
                            owner.getResultsAdapter().notifyDataSetChanged();
                            DateUtils.updateListHeight(owner.getResultsList());

                            owner.keywordProgressBar.setVisibility(View.GONE);
                        }
                    });
                }
            }).start();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Clearing the selection before the text changes keeps an old pick from surviving a new
        // search.
        if (owner.loadEnabled) {
            //Stop loading items
            owner.selectedLocation = null;
            owner.keywordProgressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
