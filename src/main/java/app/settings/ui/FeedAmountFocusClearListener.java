/*
 * Commits the feed amount when its text field loses focus. The adapter parses the text and stores
 * the result through its setter.
 */
package app.settings.ui;

import android.view.View;

class FeedAmountFocusClearListener implements View.OnFocusChangeListener {
    final AutoCommentPagerAdapter owner;

    FeedAmountFocusClearListener(AutoCommentPagerAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Gaining focus is ignored, so only leaving the field saves the value.
        if (!hasFocus) {
            owner.setFeedAmount(owner.parseAmount(owner.feedAmountEdit));
        }
    }
}
