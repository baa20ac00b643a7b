/*
 * Checks the reminder that AlarmService schedules, firing and reading alarms through Robolectric's
 * ShadowAlarmManager. A fired alarm must post the notification that opens the main menu, raise the
 * count kept under "numberOfNotif" in the "notify" preferences, and schedule the next alarm until
 * four were posted; a boot broadcast reschedules only while fewer than three were posted, and the
 * first wait depends on the local hour.
 */
package com.quiz.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.quiz.general.helpers.AlarmService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

    private Application app;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Seeds the posted-notification count; commit writes it at once, so the next alarm or
     * broadcast reads it.
     */
    private void setNotificationsPosted(int count) {
        app.getSharedPreferences("notify", Context.MODE_PRIVATE).edit().putInt("numberOfNotif", count).commit();
    }

    @Test
    public void alarmPostsTheReminderAndSchedulesTheNextWhileFewerThanFour() {
        new AlarmService(app).startAlarm();
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        // Idling the main looper runs the broadcast that the fired alarm sent.
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification reminder = shadowOf(manager).getNotification(1250);
        assertEquals(app.getString(R.string.app_name), reminder.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(app.getString(R.string.notificationText), reminder.extras.getString(Notification.EXTRA_TEXT));
        Intent opens = shadowOf(reminder.contentIntent).getSavedIntent();
        assertEquals(MainMenuActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals(1, app.getSharedPreferences("notify", Context.MODE_PRIVATE).getInt("numberOfNotif", 0));
        assertEquals(1, alarms.getScheduledAlarms().size());
        ScheduledAlarm next = alarms.peekNextScheduledAlarm();
        assertEquals(app.getPackageName(), shadowOf(next.operation).getSavedIntent().getAction());

        // Jumping the count to 3 makes this firing the fourth, after which nothing more is
        // scheduled.
        setNotificationsPosted(3);
        alarms.fireAlarm(next);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, app.getSharedPreferences("notify", Context.MODE_PRIVATE).getInt("numberOfNotif", 0));
        assertEquals(0, alarms.getScheduledAlarms().size());
    }

    @Test
    public void bootSchedulesTheReminderAgainWhileFewerThanThreeWerePosted() {
        setNotificationsPosted(2);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        // getNextScheduledAlarm also removes the alarm it returns, so the second boot below starts
        // from an empty schedule.
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarms.getNextScheduledAlarm().type);

        setNotificationsPosted(3);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(alarms.getNextScheduledAlarm());
    }

    @Test
    public void reminderWaitsLongerTheEarlierInTheDay() {
        TimeZone zone = TimeZone.getDefault();
        int[] hours = {5, 15, 22};
        int[] waits = {34, 24, 14};
        try {
            for (int i = 0; i < hours.length; i++) {
                // a zone where it is now that hour (a minute ahead, as startAlarm looks)
                Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                utc.add(Calendar.MINUTE, 1);
                // Offset in hours from UTC that makes the local hour equal the wanted one, kept
                // within -12 to +11; e.g. wanted 5 at UTC hour 20 gives (5 - 20 + 36) % 24 - 12 =
                // 9, and 20 + 9 = 29, which is hour 5.
                int offset = (hours[i] - utc.get(Calendar.HOUR_OF_DAY) + 36) % 24 - 12;
                // %+03d always writes the sign and two digits, as in GMT+09:00 or GMT-02:00, a
                // custom zone ID that TimeZone accepts.
                TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
                new AlarmService(app).startAlarm();
                ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
                assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.type);
                // Robolectric's clock stands still unless advanced, so the trigger time equals now
                // plus the wait in hours turned into milliseconds.
                assertEquals(SystemClock.elapsedRealtime() + waits[i] * 3600000L, alarm.triggerAtTime);
            }
        } finally {
            // Restores the default zone so later tests don't run in a shifted one.
            TimeZone.setDefault(zone);
        }
    }
}
