/*
 * Item listener that sets the owner's genderCode from the picked position: position 0 gives "F"
 * and any other position gives "M".
 */
package app.automation.ui;

import android.view.View;
import android.widget.AdapterView;

class GenderClickListener implements AdapterView.OnItemClickListener {
    final FollowFragment owner;


    GenderClickListener(FollowFragment ownerInput) {
        owner = ownerInput;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        if (position == 0)
            owner.genderCode = "F";
        else
            owner.genderCode = "M";
    }
}
