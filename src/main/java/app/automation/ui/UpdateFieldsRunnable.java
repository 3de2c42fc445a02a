/*
 * Runs on the UI thread once mediaCount is fetched and resets both post-range controls to match
 * it. Each seek bar's max becomes mediaCount, and each input gets a RangeInputFilter built from 1
 * and mediaCount. The minimum starts at 1 and the maximum at mediaCount: with 40 posts they read 1
 * and 40, and with 0 posts both start at 0.
 */
package app.automation.ui;

import android.text.InputFilter;

import app.util.RangeInputFilter;

class UpdateFieldsRunnable implements Runnable {
    final FetchMediaCountRunnable owner;

    UpdateFieldsRunnable(FetchMediaCountRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.owner.minPostsInput.setText(String.valueOf(this.owner.owner.mediaCount > 0 ? 1 : 0));
        this.owner.owner.minPostsSeekBar.setMax(this.owner.owner.mediaCount);
        this.owner.owner.minPostsSeekBar.setProgress(this.owner.owner.mediaCount > 0 ? 1 : 0);
        this.owner.owner.minPostsInput.setFilters(new InputFilter[]{new RangeInputFilter(1, this.owner.owner.mediaCount)});
        this.owner.owner.maxPostsInput.setText(String.valueOf(this.owner.owner.mediaCount));
        this.owner.owner.maxPostsSeekBar.setMax(this.owner.owner.mediaCount);
        this.owner.owner.maxPostsSeekBar.setProgress(this.owner.owner.mediaCount);
        this.owner.owner.maxPostsInput.setFilters(new InputFilter[]{new RangeInputFilter(1, this.owner.owner.mediaCount)});
    }
}
