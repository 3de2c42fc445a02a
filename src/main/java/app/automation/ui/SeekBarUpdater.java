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
        fetchCounts.screen.amountField.setText(String.valueOf(amount));
        // setMax comes before setProgress so the old maximum does not clamp the new progress.
        fetchCounts.screen.amountSeekBar.setMax(this.max);
        fetchCounts.screen.amountSeekBar.setProgress(amount);
        // Typed values are limited to 1 through max.
        fetchCounts.screen.amountField.setFilters(new InputFilter[] { new RangeInputFilter(1, this.max) });
    }
}
