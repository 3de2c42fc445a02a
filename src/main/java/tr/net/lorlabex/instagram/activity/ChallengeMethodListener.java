/*
 * Hands the position tapped in the challenge dialog to
 * MainAuthenticatorActivity.selectChallengeMethod.
 */
package tr.net.lorlabex.instagram.activity;

import android.content.DialogInterface;

/**
 * Picks the verify method offered in the challenge dialog.
 */
class ChallengeMethodListener implements DialogInterface.OnClickListener {
    final MainAuthenticatorActivity activity;

    ChallengeMethodListener(MainAuthenticatorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is a list position, not a method code; the activity turns it into one through
        // challengeChoices.
        activity.selectChallengeMethod(which);
    }
}
