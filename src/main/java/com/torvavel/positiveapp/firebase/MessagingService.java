/*
 * Handles incoming push data messages in one of two ways. A message carrying both title and key
 * posts a notification that opens SplashActivity with that key, and raises the stored badge count
 * by one. Any other message sets the badge count to its value field. Both paths broadcast the new
 * count together with the package name and the MainActivity class name.
 */
package com.torvavel.positiveapp.firebase;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.torvavel.positiveapp.R;
import com.torvavel.positiveapp.activity.SplashActivity;
import com.torvavel.positiveapp.util.Utils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class MessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Map<String, String> data = message.getData();
        String title = data.get("title");
        String count = data.get("value");
        String key = data.get("key");

        // Both fields are needed for the notification path; a message missing either one falls to
        // the badge-only branch, even when title alone is present.
        if(title != null && key != null) {
            try {
                Log.d("PUSH", "OK / title: "+title+" / key: "+key);
                Intent notificationIntent = new Intent(this, SplashActivity.class);
                notificationIntent.putExtra("key", key);
                // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so its key
                // extra is replaced by the latest message's key.
                PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
                builder.setContentTitle(title).setTicker(title).setSmallIcon(R.mipmap.ic_launcher).setAutoCancel(true).setWhen(System.currentTimeMillis()).setContentIntent(contentIntent).setDefaults(Notification.DEFAULT_ALL);
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder.setCategory("msg").setPriority(Notification.PRIORITY_HIGH).setVisibility(Notification.VISIBILITY_PUBLIC);
                }

                NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                // The fixed id 1234 means each new notification replaces the one shown before it
                // rather than adding another.
                nm.notify(1234, builder.build());
                // Reads the stored count, adds one and stores it back; e.g. 4 becomes 5, and the
                // broadcast below reads back 5.
                Utils.putInt(getApplicationContext(), "badge", Utils.getInt(getApplicationContext(), "badge") + 1);
                Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
                intent.putExtra("badge_count", Utils.getInt(getApplicationContext(), "badge"));
                intent.putExtra("badge_count_package_name", getPackageName());
                intent.putExtra("badge_count_class_name", getPackageName() + ".activity.MainActivity");
                sendBroadcast(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            try {
                Log.d("PUSH", "OK / count: "+count);
                // count is null when the value field is missing, and parseInt then throws; the
                // catch below prints the exception and nothing is stored or sent.
                Utils.putInt(getApplicationContext(), "badge", Integer.parseInt(count));
                Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
                intent.putExtra("badge_count", Integer.parseInt(count));
                intent.putExtra("badge_count_package_name", getPackageName());
                intent.putExtra("badge_count_class_name", getPackageName() + ".activity.MainActivity");
                sendBroadcast(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
