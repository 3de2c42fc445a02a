/*
 * When the keyboard's editor action fires on the feed amount field, the adapter parses the field's
 * text and passes the number to its feed-amount setter.
 */
package app.settings.ui;

import android.view.KeyEvent;
import android.widget.TextView;

class FeedAmountDoneActionListener implements TextView.OnEditorActionListener {
    final AutoCommentPagerAdapter owner;

    FeedAmountDoneActionListener(AutoCommentPagerAdapter owner) {
        this.owner = owner;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        owner.setFeedAmount(owner.parseAmount(owner.feedAmountEdit));
        // Returning true consumes every action id, not only the done action.
        return true;
    }
}
