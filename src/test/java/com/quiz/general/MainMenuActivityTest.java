/*
 * Checks that the main menu's play, settings and shop buttons each start their own screen, and
 * that opening the menu schedules an alarm.
 */
package com.quiz.general;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainMenuActivityTest {

    @Test
    public void menuOpensEachScreenAndSetsTheReminder() {
        MainMenuActivity menu = Robolectric.setupActivity(MainMenuActivity.class);
        int[] buttons = {R.id.play, R.id.settings, R.id.shop};
        Class<?>[] screens = {PlayActivity.class, SettingsActivity.class, ShopActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            menu.findViewById(buttons[i]).performClick();
            // getNextStartedActivity consumes the intent it returns, so each loop step sees only
            // the one its button started.
            assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }
        AlarmManager alarms = (AlarmManager) menu.getSystemService(Context.ALARM_SERVICE);
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
    }
}
