/*
 * Runnable that shows msg as a short toast, using the owning ApiTask's context field.
 */
package app.followmanager;

import android.widget.Toast;

class ToastRunnable implements Runnable {

    final ApiTask owner;
    final String msg;

    ToastRunnable(ApiTask owner, String msg) {
        this.owner = owner;
        this.msg = msg;
    }

    @Override
    public void run() {
        Toast.makeText(owner.context, msg, Toast.LENGTH_SHORT).show();

    }
}
