package tr.net.lorlabex.instagram.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.database.UserDatabase;
import app.util.BulkOperationsManager;
import app.util.SessionPrefs;
import tr.net.lorlabex.instagram.entitygson.User;

/**
 * Runs one calculation for the current account on a background thread, then stops. A start while
 * the calculation runs is ignored.
 */
abstract class AccountJobService extends Service {
    private Thread worker;

    /** The calculation, run on the worker thread. */
    abstract void calculate(BulkOperationsManager manager, User user);

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        if (worker != null && worker.isAlive()) {
            return START_NOT_STICKY;
        }
        NotificationChannels.create(this);
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                UserDatabase storage = UserDatabase.getInstance(getApplicationContext());
                User user = storage.getUserById(SessionPrefs.getInstance(getApplicationContext()).getCurrentUserId());
                if (user != null) {
                    calculate(BulkOperationsManager.getInstance(storage, getApplicationContext()), user);
                }
                stopSelf();
            }
        });
        worker.start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
