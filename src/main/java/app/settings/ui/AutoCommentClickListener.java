/*
 * Adds a new auto-comment row for the owner's account. It derives a fresh parameter id from the
 * latest stored auto-comment, creates that id's relation tables with empty content, and then
 * inflates an editable row for it.
 */
package app.settings.ui;

import android.view.LayoutInflater;
import android.view.View;

import app.model.Parameter;

class AutoCommentClickListener implements View.OnClickListener {

    AutoCommentClickListener(AutoCommentPagerAdapter owner) {
        this.owner = owner;
    }

    final AutoCommentPagerAdapter owner;

    @Override
    public void onClick(View v) {

        Parameter param = owner.settingsStore.getAutoComment(owner.accountName);

        // With no stored auto-comment, the id stays this bare prefix plus the account name, with
        // no counter.
        String newCommentId = "AUTO_COMMENT_CONTENT_" + owner.accountName;

        if (param != null) {
            String id = param.getName();

            String[] split = id.split("_");

            // Four parts means the stored id has no counter, so "AUTO_COMMENT_CONTENT_bob" gives
            // "AUTO_COMMENT_CONTENT_bob_2". Otherwise the fifth part is incremented, so
            // "..._bob_2" gives "..._bob_3".
            if (split.length == 4) {
                newCommentId += "_" + "2";
            } else {
                int no = Integer.parseInt(split[4]);

                no++;

                newCommentId += "_" + no;
            }

        }

        owner.settingsStore.initRelationTables(newCommentId, "");

        owner.addCommentRow(LayoutInflater.from(owner.activity), newCommentId, "", true);
    }
}
