/*
 * Calls the app's two broadcast receivers directly with the Robolectric application, then checks
 * the notification that is posted and the alarm that is scheduled. The reminder test launches
 * MainActivity first so the notification channel exists. The boot tests seed the saved hour,
 * minute and last-notified day in Settings, because the restart receiver schedules only from those
 * values.
 */
package com.normerel.dailymessages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

public class ReceiversTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Day of the year as text, the form the receiver stores under msg_notified_date.
     */
    private final String today = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_YEAR));

    @Test
    public void dailyAlarmPostsTheReminderOnTheLaunchChannel() {
        // Launching creates the ChannelDMID channel that the reminder is posted on.
        launch();
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        assertNotNull(notifications.getNotificationChannel("ChannelDMID"));

        new Notification_receiver().onReceive(app, new Intent());
        // The reminder is posted under notification id 100.
        Notification reminder = shadowOf(notifications).getNotification(100);
        assertEquals("ChannelDMID", reminder.getChannelId());
        assertEquals("Daily Messages", reminder.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Sua mensagem do dia está esperando por você.", reminder.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(MainActivity.class.getName(),
                shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());
        // Today's day is recorded, and the boot receiver uses it to skip a reminder already shown.
        assertEquals(today, settings().getString("msg_notified_date", ""));
    }

    @Test
    public void bootRegistersTheDailyAlarmFromTheSavedTime() {
        settings().edit().putString("hourOfDay", "0").putString("minute", "0").commit();
        boot();
        // With no reminder shown today, the alarm is set for today at 00:00:05, even though that
        // time has usually passed.
        Calendar start = Calendar.getInstance();
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 5);
        assertEquals(start.getTimeInMillis() / 1000, alarm().triggerAtTime / 1000);
        assertEquals(AlarmManager.INTERVAL_DAY, alarm().interval);
        assertEquals(Notification_receiver.class.getName(), shadowOf(alarm().operation).getSavedIntent().getComponent().getClassName());

        // today's reminder was shown and its time has passed: the next one is tomorrow's
        settings().edit().putString("msg_notified_date", today).commit();
        boot();
        start.add(Calendar.DATE, 1);
        assertEquals(start.getTimeInMillis() / 1000, alarm().triggerAtTime / 1000);
    }

    @Test
    public void bootWithoutSavedTimeOrAnotherActionSetsNoAlarm() {
        // Without a saved time, boot schedules nothing; a time-change broadcast is ignored even
        // after a time is saved.
        boot();
        settings().edit().putString("hourOfDay", "8").putString("minute", "30").commit();
        new RestartAlarmsReceiver().onReceive(app, new Intent(Intent.ACTION_TIME_CHANGED));
        assertTrue(shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms().isEmpty());
    }

    private void boot() {
        new RestartAlarmsReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
    }

    private ShadowAlarmManager.ScheduledAlarm alarm() {
        // Peeking leaves the alarm scheduled, so several assertions can read it.
        return shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm();
    }
}
