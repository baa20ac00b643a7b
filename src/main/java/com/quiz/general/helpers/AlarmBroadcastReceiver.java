/*
 * Handles two broadcasts. After boot, it restarts the alarm through AlarmService. When an intent
 * whose action equals the app's package name arrives, it posts a notification that opens
 * MainMenuActivity and may restart the alarm. A count of posted notifications kept in the "notify"
 * preferences rises with each one and stops further rescheduling from here once it reaches a
 * limit.
 */
package com.quiz.general.helpers;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.quiz.general.MainMenuActivity;
import com.quiz.general.R;

public class AlarmBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        SharedPreferences p = context.getSharedPreferences("notify", Context.MODE_PRIVATE);
        SharedPreferences.Editor e = p.edit();
        int numOfNotif = p.getInt("numberOfNotif", 0);

        if ((intent != null) && (intent.getAction() != null)) {
            // After boot, the alarm is stopped and started again only while fewer than 3
            // notifications have been counted.
            if (intent.getAction().equalsIgnoreCase(Intent.ACTION_BOOT_COMPLETED) && (numOfNotif < 3)) {
                AlarmService alarm = new AlarmService(context);
                alarm.stopAlarm();
                alarm.startAlarm();
            }

            if (intent.getAction().equalsIgnoreCase(context.getPackageName())) {

                Intent notificationIntent = new Intent(context, MainMenuActivity.class);
                // These flags open MainMenuActivity in a fresh task, clearing the app's existing
                // task.
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // With request code 0 and FLAG_UPDATE_CURRENT, each notification reuses the same
                // PendingIntent and refreshes its contents.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                        notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                mNM = (NotificationManager) context.getSystemService(
                        Context.NOTIFICATION_SERVICE);

                // Android 8.0 and later need a channel. Creating the "QUIZ" channel again on later
                // broadcasts does not add a duplicate.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    CharSequence name = "QUIZ";
                    int importance = NotificationManager.IMPORTANCE_HIGH;
                    String CHANNEL_ID = "QUIZ";

                    NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
                    mNM.createNotificationChannel(mChannel);

                    Notification notification = new Notification.Builder(context, CHANNEL_ID)
                            .setContentTitle(context.getString(R.string.app_name))
                            .setContentText(context.getString(R.string.notificationText))
                            .setContentIntent(pendingIntent)
                            .setSmallIcon(R.drawable.ic_launcher)
                            .setAutoCancel(true).build();

                    // Every notification uses the same id, so a new reminder replaces the previous
                    // one instead of stacking.
                    mNM.notify(1250, notification);
                } else {

                    // Older versions use the compat builder without a channel. DEFAULT_ALL adds
                    // the default sound, vibration and lights.
                    NotificationCompat.Builder builder =
                            new NotificationCompat.Builder(context)
                                    .setSmallIcon(R.drawable.ic_launcher)
                                    .setContentTitle(context.getString(R.string.app_name))
                                    .setContentText(context.getString(R.string.notificationText))
                                    .setAutoCancel(true)
                                    .setDefaults(Notification.DEFAULT_ALL);

                    // This function is in-charge of launching the intent
                    builder.setContentIntent(pendingIntent);
                    mNM.notify(1250, builder.build());
                }

                AlarmService alarm = new AlarmService(context);
                // The count is read before this notification is added. With 2 stored, total is 3
                // and the alarm restarts. With 3 stored, total is 4, no alarm is set, and the
                // stored count still rises to 4.
                int total = numOfNotif + 1;
                if (total < 4) {
                    alarm.stopAlarm();
                    alarm.startAlarm();
                }
                // Re-reads the stored count and writes it plus one. commit writes synchronously,
                // so the next broadcast sees the new value.
                e.putInt("numberOfNotif", (p.getInt("numberOfNotif", 0) + 1));
                e.commit();
            }
        }

    }

    /**
     * Assigned on each notification broadcast and used only within that same call.
     */
    NotificationManager mNM;
}
