/*
 * Calls the activity's successCallback.onSuccess() when the Play services task succeeded. A failed
 * or cancelled task is ignored, so no callback runs.
 */
package tr.net.lorlabex.instagram.activity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

class TaskCompleteListener implements OnCompleteListener<Void> {
    final MainAuthenticatorActivity activity;

    TaskCompleteListener(MainAuthenticatorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Task<Void> task) {
        if (task.isSuccessful()) {
            this.activity.successCallback.onSuccess();
        }
    }
}
