/*
 * After boot, registers again the daily repeating alarm that fires Notification_receiver, using
 * hourOfDay and minute from "Settings". The first trigger is today at that time plus 5 seconds. It
 * moves to tomorrow when that time has passed and msg_notified_date shows a notification was
 * already posted today.
 */
package com.normerel.dailymessages;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Calendar;
import java.util.Date;

public class RestartAlarmsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent myOnReceivedIntent) {

            /* Setting the alarm here */
        if (Intent.ACTION_BOOT_COMPLETED.equals(myOnReceivedIntent.getAction())) {
            String pref_hour = GetPref(context, "hourOfDay");
            String pref_minute = GetPref(context, "minute");
            // Nothing is scheduled when no hour has been saved.
            if (pref_hour != null && ! pref_hour.equals("")) {
                Calendar notification_time = Calendar.getInstance();
                notification_time.setTime(new Date());

                // hour, minute, dayofyear
                int currentHour = notification_time.get(Calendar.HOUR_OF_DAY);
                int currentMinute = notification_time.get(Calendar.MINUTE);
                int currentDayOfYear = notification_time.get(Calendar.DAY_OF_YEAR);
                try {
                    if (pref_hour != null && ! pref_hour.equals("")){
                        int prefHourValue = Integer.parseInt(pref_hour);
                        // the configured time has already passed today
                        if (prefHourValue < currentHour
                                || (prefHourValue == currentHour && Integer.parseInt(pref_minute) <= currentMinute)){
                            String pref_date = GetPref(context, "msg_notified_date");
                            if (pref_date != null && ! pref_date.equals("")){
                                int pdaofyear = Integer.parseInt(pref_date);
                                // The start moves a day only when today's notification is already
                                // recorded. Otherwise the past time is kept, and AlarmManager
                                // delivers a past trigger time right away.
                                if (pdaofyear == currentDayOfYear){
                                    notification_time.add(Calendar.DATE, 1);
                                }

                            }
                        }
                    }
                } catch (Exception ex) {
                }
                //-------------------------------------------
                notification_time.set(Calendar.HOUR_OF_DAY, Integer.parseInt(pref_hour));
                notification_time.set(Calendar.MINUTE, Integer.parseInt(pref_minute));
                notification_time.set(Calendar.SECOND, 5);
                // Enable a receiver
                Intent myalarm_receiver = new Intent(context.getApplicationContext(), Notification_receiver.class);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 100, myalarm_receiver, PendingIntent.FLAG_UPDATE_CURRENT);
                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                // RTC_WAKEUP wakes the device at wall-clock time, and the alarm then repeats every
                // INTERVAL_DAY.
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, notification_time.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
            }
        }

    }
    /**
     * Returns "" for a missing key, so callers test for an empty string.
     */
    public String GetPref(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences("Settings", Context.MODE_PRIVATE);
        if (prefs != null){
            return (prefs.getString(key, ""));
        }else{
            return("");
        }
    }

}
