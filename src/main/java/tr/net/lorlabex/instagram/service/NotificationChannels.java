package tr.net.lorlabex.instagram.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import tr.net.lorlabex.instagram.R;

/**
 * The notification channels the background jobs post to, one per job. Android 8 and later drop
 * a notification whose channel does not exist, so they are created before any job runs; creating
 * an existing channel again changes nothing. Each job's settings switch turns its notifications
 * off.
 */
public class NotificationChannels {
    /** Warnings of any background job: rate limits and verifications a login needs. */
    public static final String WARNINGS = "warnings";
    static final String[] IDS = {"follow", "unfollow", "block", "unblock", "like", "comment", "smf", "unf_ser", "ue", "nau", WARNINGS};
    static final int[] NAMES = {R.string.channelFollow, R.string.channelUnfollow, R.string.channelBlock, R.string.channelUnblock,
            R.string.channelLike, R.string.channelComment, R.string.channelSendMessage, R.string.channelLostFollowers,
            R.string.channelUserEngagement, R.string.channelNotActiveUsers, R.string.app_name};

    public static void create(Context context) {
        if (Build.VERSION.SDK_INT < 26) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int i = 0; i < IDS.length; i++) {
            manager.createNotificationChannel(new NotificationChannel(IDS[i], context.getString(NAMES[i]), NotificationManager.IMPORTANCE_DEFAULT));
        }
    }
}
