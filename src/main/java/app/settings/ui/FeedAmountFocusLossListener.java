/*
 * Saves the feed amount when its field loses focus. The text goes through the adapter's parser and
 * then the feed-amount setter.
 */
package app.settings.ui;

import android.view.View;

class FeedAmountFocusLossListener implements View.OnFocusChangeListener {
    final AutoCommentPagerAdapter owner;

    FeedAmountFocusLossListener(AutoCommentPagerAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Focus gain returns at once, so only the move away from the field writes.
        if (!hasFocus) {
            owner.setFeedAmount(owner.parseAmount(owner.feedAmountEdit));
        }
    }
}
