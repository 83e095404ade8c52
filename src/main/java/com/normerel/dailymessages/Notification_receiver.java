/*
 * Posts the daily notification when its broadcast arrives, then stores the day of year under
 * msg_notified_date in "Settings". RestartAlarmsReceiver reads that value after boot to decide
 * whether today's notification was already posted.
 */
package com.normerel.dailymessages;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import java.util.Calendar;
import java.util.Date;

public class Notification_receiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Get notification manager
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        // Click action
        Intent resultIntent = new Intent(context, MainActivity.class);
        // Tapping the notification starts MainActivity in a fresh task, clearing any screens
        // already in that task.
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // Request code 100 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
        // extras instead of creating another.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 100, resultIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        String strTitle = context.getString(R.string.app_name);
        String strMessage = context.getString(R.string.app_msg_notification);

        // On Android 8.0 and later, the channel ChannelDMID must already be registered with the
        // system for the notification to appear.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "ChannelDMID")// The channel ID
                .setContentIntent(resultPendingIntent)
                .setSmallIcon(R.drawable.ic_notification_daily)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_notification_daily))
                .setSound(defaultSoundUri)
                .setContentTitle(strTitle)
                .setContentText(strMessage)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(strMessage))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setAutoCancel(true);

        // The fixed id 100 replaces the previous notification instead of stacking a new one each
        // day.
        notificationManager.notify(100, builder.build());
        // Save info into sharepreferences
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTime(new Date());
        // Only the day of year is stored, with no year, for example 45 on the 45th day.
        SavePref(context, "msg_notified_date", String.valueOf(mCalendar.get(Calendar.DAY_OF_YEAR)));
    }

    public void SavePref(Context context, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences("Settings", Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.apply();
    }
}
