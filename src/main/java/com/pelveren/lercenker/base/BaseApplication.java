package com.pelveren.lercenker.base;

import android.app.Application;
import android.content.Context;

import com.pelveren.lercenker.common.dialog.DialogManager;

/**
 * The app: it keeps the application context for the helpers that have none of their own
 * (preferences, toasts) and lets the dialog manager follow the activity in front.
 */
public class BaseApplication extends Application {

    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        registerActivityLifecycleCallbacks(DialogManager.getInstance());
    }
}
