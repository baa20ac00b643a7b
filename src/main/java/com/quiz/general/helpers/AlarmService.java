/*
 * Schedules one wakeup broadcast to AlarmBroadcastReceiver, delayed by a wait chosen from the hour
 * one minute from now, and cancels it in stopAlarm, which cancels only the intent stored by
 * startAlarm.
 */
package com.quiz.general.helpers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import java.util.Calendar;

public class AlarmService {

	private PendingIntent mAlarmSender;
	public Context context;

	public AlarmManager am;

	public AlarmService(Context _context) {
		context = _context;
	}

	public void startAlarm() {

		Calendar cal = Calendar.getInstance();
		// Reading the hour after adding a minute makes 9:59 count as hour 10.
		cal.add(Calendar.MINUTE, 1);

		Intent intent = new Intent(context, AlarmBroadcastReceiver.class);
		intent.setAction(context.getPackageName());

		mAlarmSender = PendingIntent.getBroadcast(context, 0, intent, 0);

		am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        int currentHour = cal.get(Calendar.HOUR_OF_DAY);
        int hoursToWait;

        // From 08:00, 34 hours lands at 18:00 next day; from 21:00, 14 hours lands at 11:00.
        if (currentHour < 10) {
            hoursToWait = 34;
        } else if (currentHour < 20) {
            hoursToWait = 24;
        } else {
            hoursToWait = 14;
        }

		// The int product peaks at 122,400,000, so it cannot overflow.
		long firstMillis = SystemClock.elapsedRealtime() + hoursToWait * 60 * 60 * 1000;
		am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstMillis, mAlarmSender);
	}

	void stopAlarm() {
		// Without a prior startAlarm, mAlarmSender is null and nothing is cancelled.
		am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		if (mAlarmSender != null && am != null) {
			am.cancel(mAlarmSender);
		}
		mAlarmSender = null;
		am = null;
	}

}
