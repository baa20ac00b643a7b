package com.quiz.general;

import android.app.Application;
import android.content.Context;

public class MyApplication extends Application {

    /**
     * native ads in settings and shop use the big layout
     */
    public static boolean bigNative;

    /**
     * @return id of the drawable with that name, 0 if there is none
     */
    public static int getRes(String name, Context context) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
