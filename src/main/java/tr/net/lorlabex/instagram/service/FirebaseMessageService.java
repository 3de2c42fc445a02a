package tr.net.lorlabex.instagram.service;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import tr.net.lorlabex.instagram.activity.MaterialActivity;

/**
 * Receives the Firebase data messages and hands each on to the main screen as the local broadcast
 * MaterialActivity.ACTION_FIREBASE_MESSAGE, the message's data as its extras ("action" and the rest).
 */
public class FirebaseMessageService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage message) {
        Intent intent = new Intent(MaterialActivity.ACTION_FIREBASE_MESSAGE);
        for (Map.Entry<String, String> entry : message.getData().entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
