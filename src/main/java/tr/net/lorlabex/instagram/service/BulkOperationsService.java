package tr.net.lorlabex.instagram.service;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;

import app.database.UserDatabase;
import app.util.BulkOperationsManager;
import tr.net.lorlabex.instagram.entitygson.User;

/**
 * Runs BulkOperationsManager's workers for every logged-in account, as a periodic job that
 * schedule() (called when the app starts) sets up. Each worker decides on each run, from its
 * interval, working hours, backoff and purchase gate, whether it acts.
 */
public class BulkOperationsService extends JobService {
    static final int JOB_ID = 4582;
    static final long RUN_INTERVAL_MINUTES = 15L;
    private Thread worker;

    public static void schedule(Context context) {
        NotificationChannels.create(context);
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        JobInfo job = new JobInfo.Builder(JOB_ID, new ComponentName(context, BulkOperationsService.class))
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setPeriodic(RUN_INTERVAL_MINUTES * 60L * 1000L)
                .setPersisted(false)
                .build();
        scheduler.schedule(job);
    }

    /** One run of every worker, account after account, on the calling thread. */
    public static void runWorkers(Context context) {
        UserDatabase storage = UserDatabase.getInstance(context);
        BulkOperationsManager manager = BulkOperationsManager.getInstance(storage, context);
        for (User user : storage.getAllUsers()) {
            manager.bulkFollow(user);
            manager.bulkUnfollow(user);
            manager.bulkBlock(user);
            manager.bulkUnblock(user);
            manager.messageNewFollowers(user);
            manager.autoLikeFeed(user);
            manager.bulkLikeComments(user);
            manager.bulkComment(user);
            manager.checkUnfollowers(user);
            manager.updateUserEngagement(user);
            manager.updateNotActiveUsers(user);
            manager.watchAutoStories(user);
            manager.watchUserStories(user);
            manager.loadStoryViewers(user);
        }
    }

    @Override
    public boolean onStartJob(final JobParameters params) {
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                runWorkers(getApplicationContext());
                jobFinished(params, false);
            }
        });
        worker.start();
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // The workers keep their own run times, so the next run picks up where this one stopped.
        return false;
    }
}
