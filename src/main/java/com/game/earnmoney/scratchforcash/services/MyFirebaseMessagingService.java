/*
 * Turns a received Firebase Cloud Messaging message into a system notification that opens
 * SplashActivity when tapped. onMessageReceived takes the title and body from the notification
 * payload or, if there is none, from the data map. On Android 8 and later it first creates a
 * high-importance channel, then posts the notification under a fixed id.
 */
package com.game.earnmoney.scratchforcash.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.game.earnmoney.scratchforcash.R;
import com.game.earnmoney.scratchforcash.activities.SplashActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
        // getNotification returns null for data-only messages: their title and body come from the
        // data payload.
        RemoteMessage.Notification notification = message.getNotification();
        String title = notification != null ? notification.getTitle() : message.getData().get("title");
        String msg = notification != null ? notification.getBody() : message.getData().get("body");

        Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 101, intent, 0);
        NotificationManager notificationManager = (NotificationManager)
                getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from Android 8 (API 26). The id "222" must match the one given to
        // the builder below, or the notification has no channel to appear in.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "my_channel";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel("222", name, importance);
            notificationManager.createNotificationChannel(mChannel);
        }

        // setAutoCancel removes the notification once it is tapped. The HIGH priority set next is
        // what devices before Android 8 use in place of the channel's importance.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext(), "222")
                .setContentTitle(title)
                .setAutoCancel(true)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentText(msg)
                .setContentIntent(contentIntent);
        mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
        // Posting with the fixed id 101 replaces any earlier notification from this service, so
        // only the latest message stays visible.
        notificationManager.notify(101, mBuilder.build());
    }
}
