/*
 * Stand-in for Umeng's analytics set-up (com.umeng.umsdk:common). The served AAR's classes fail the
 * JVM's bytecode verifier (no stack map frames), so they cannot load in the host. This plain
 * stand-in has the members the app calls and records nothing.
 */
package com.umeng.commonsdk;

import android.content.Context;

/**
 * Sets up the analytics service.
 */
public final class UMConfigure {

    private UMConfigure() {
    }

    public static void init(Context context, int deviceType, String pushSecret) {
    }

    public static void setLogEnabled(boolean enabled) {
    }
}
