package app.automation.ui;

import android.text.InputFilter;

import app.util.RangeInputFilter;

/**
 * Sets the value field and seek bar for a maximum: the start is half, so max 9 gives 4.
 */
class SeekBarUpdater implements Runnable {
    final FetchCountsRunnable fetchCounts;
    final int max;

    SeekBarUpdater(FetchCountsRunnable fetchCounts, int max) {
        this.fetchCounts = fetchCounts;
        this.max = max;
    }

    @Override
    public void run() {
        int amount = this.max / 2;
        fetchCounts.screen.valueInput.setText(String.valueOf(amount));
        // setMax comes before setProgress so the old maximum does not clamp the new progress.
        fetchCounts.screen.valueSeekBar.setMax(this.max);
        fetchCounts.screen.valueSeekBar.setProgress(amount);
        // Typed values are limited to 1 through max.
        fetchCounts.screen.valueInput.setFilters(new InputFilter[] { new RangeInputFilter(1, this.max) });
    }
}
