package com.pelveren.map.base;

import android.content.Context;

/**
 * The map engine. It is set up once, with the application context, after the user's consent.
 */
public final class XMap {

    private static Context appContext;

    private XMap() {
    }

    public static void initialize(Context context) {
        appContext = context.getApplicationContext();
    }
}
