package com.quiz.general;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: launches the app's launcher activity in Robolectric, its host here, and prints the menu it opens.
 * Run with {@code mvn -q test -Dtest=Start}; the test command leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Follows whatever activity the manifest marks as launcher rather than naming one.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> screen = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Activity menu = Robolectric.buildActivity(screen, launcher).setup().get();
        // Lists the siblings of the play button; each must be a TextView or the cast fails.
        ViewGroup buttons = (ViewGroup) menu.findViewById(R.id.play).getParent();
        StringBuilder shown = new StringBuilder(app.getString(R.string.app_name) + " is open at " + screen.getSimpleName() + ":");
        for (int i = 0; i < buttons.getChildCount(); i++) {
            shown.append(" [").append(((TextView) buttons.getChildAt(i)).getText()).append("]");
        }
        // Prints only; it asserts nothing.
        System.out.println(shown);
    }
}
