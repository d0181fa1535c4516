/*
 * Turns incoming push data messages into local notifications that open the dictionary screen.
 * onMessageReceived skips messages carrying a notification bundle and passes the message and type
 * strings of the rest to showNotification, which picks the prompt and ID, makes sure the shared
 * dreye channel exists and posts the notification.
 */
package com.evmelin.dreye.dictnew.trial;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.core.app.NotificationCompat;
import android.util.Log;

import com.evmelin.dreye.dictnew.DictActivity;
import com.google.android.gms.gcm.GcmListenerService;

public class MyGcmListenerService extends GcmListenerService {

    private final String sentenceMessage = "快開啟 Dr.eye 看看今天的每日一句！";
    private final String wordMessage = "你知道嗎？快開 Dr.eye 查一下！";
    
    /**
     * Type "word" uses notification ID 4 and the word prompt; any other type uses ID 3 and the
     * sentence prompt. Reusing an ID replaces that notification instead of stacking a new one.
     * A null type is treated like any other type.
     */
    private void showNotification(String msg, String type) {
        Intent intent = new Intent(this, DictActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets the pending intent fire once; FLAG_ACTIVITY_CLEAR_TOP brings an
        // existing DictActivity forward and closes activities above it.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        String longContent;
        int notifyID;
        
        if ("word".equals(type)) {
            longContent = wordMessage;
            notifyID = 4;
        } else {
            longContent = sentenceMessage;
            notifyID = 3;
        }

        // A null message still builds a title, with the text null between the brackets.
        String title = "『" + msg + "』";
        Uri defaultSoundUri = RingtoneManager
                .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notiManage = new NotificationCompat.Builder(this, "dreye")
                .setSmallIcon(R.drawable.ic_launcher).setContentTitle(title)
                .setContentText(longContent).setAutoCancel(true).setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26; creating one that already exists adds no duplicate, so
        // this can run for every notification.
        if (Build.VERSION.SDK_INT >= 26) notificationManager.createNotificationChannel(new NotificationChannel("dreye", "Daily", NotificationManager.IMPORTANCE_DEFAULT));

        notificationManager.notify(notifyID,
                notiManage.build());
    }

    @Override
    public void onMessageReceived(String from, Bundle data) {
        Bundle notification = data.getBundle("notification");
        
        // Only pure data messages produce a notification; a payload with a notification bundle
        // does nothing here.
        if (notification == null) {
            String message = data.getString("message");
            String type = data.getString("type");
            Log.d("MyGcmListenerService", "From: " + from);
            Log.d("MyGcmListenerService", "Message: " + message);

            showNotification(message, type);
        }
    }
}
