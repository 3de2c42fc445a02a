/*
 * A Runnable whose run() does nothing; it only holds a reference to the authenticator activity.
 */
package tr.net.lorlabex.instagram.activity;

class EmptyRunnable implements Runnable {
    final MainAuthenticatorActivity activity;

    EmptyRunnable(MainAuthenticatorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {}
}
