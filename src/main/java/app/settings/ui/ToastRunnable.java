/*
 * Shows a long toast with a fixed message in the pager adapter's activity when run; as a Runnable
 * it can be posted to run on the UI thread.
 */
package app.settings.ui;

import android.widget.Toast;

class ToastRunnable implements Runnable {

    final UserListPagerAdapter userListPagerAdapter;
    final String message;

    ToastRunnable(UserListPagerAdapter userlistpageradapter, String s) {
        userListPagerAdapter = userlistpageradapter;
        message = s;
    }

    public void run() {
        Toast.makeText(userListPagerAdapter.activity, message, Toast.LENGTH_LONG).show();
    }
}
