/*
 * Main menu screen that, on creation, wires the play, settings and shop buttons to open their
 * screens and calls startAlarm on a new AlarmService.
 */
package com.quiz.general;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quiz.general.helpers.AlarmService;

public class MainMenuActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_menu);
        open(R.id.play, PlayActivity.class);
        open(R.id.settings, SettingsActivity.class);
        open(R.id.shop, ShopActivity.class);
        // Runs on every onCreate, so a recreated menu, such as after rotation, calls startAlarm
        // again.
        new AlarmService(this).startAlarm();
    }

    /**
     * Each click starts the given screen; screen is final so the listener can capture it.
     */
    private void open(int buttonId, final Class<?> screen) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainMenuActivity.this, screen));
            }
        });
    }
}
