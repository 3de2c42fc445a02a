/*
 * Handles the keyboard action on the feed amount field. It parses the field through the adapter
 * and saves the result with the adapter's feed-amount setter.
 */
package app.settings.ui;

import android.view.KeyEvent;
import android.widget.TextView;

class FeedAmountDoneEditorListener implements TextView.OnEditorActionListener {
    final AutoCommentPagerAdapter owner;

    FeedAmountDoneEditorListener(AutoCommentPagerAdapter owner) {
        this.owner = owner;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The action id is never checked, so any editor action saves the value.
        owner.setFeedAmount(owner.parseAmount(owner.feedAmountEdit));
        return true;
    }
}
