package tr.net.lorlabex.instagram.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.database.UserDatabase;
import app.util.BulkOperationsManager;
import app.util.SessionPrefs;
import tr.net.lorlabex.instagram.entitygson.User;

/**
 * Checks the last post of each follower of the current account (the not-active users list) on a
 * background thread, then stops. The user filter screen starts it each time it is shown; a start
 * while a check runs is ignored, and the check itself runs once a day.
 */
public class NotActiveUsersService extends Service {
    private Thread worker;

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
                    BulkOperationsManager.getInstance(storage, getApplicationContext()).updateNotActiveUsers(user);
                }
                stopSelf(startId);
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
