/*
 * Stand-in for Umeng's analytics agent (com.umeng.umsdk:common). The served AAR's classes fail the
 * JVM's bytecode verifier (no stack map frames), so they cannot load in the host. This plain
 * stand-in has the members the app calls and records nothing.
 */
package com.umeng.analytics;

import android.content.Context;

/**
 * Counts the app's events and pages.
 */
public final class MobclickAgent {

    private MobclickAgent() {
    }

    public static void setCatchUncaughtExceptions(boolean enabled) {
    }

    public static void setPageCollectionMode(PageMode mode) {
    }

    public static void onEvent(Context context, String eventId) {
    }

    public static void onEvent(Context context, String eventId, String label) {
    }

    /**
     * Called before the app ends its process.
     */
    public static void onKillProcess(Context context) {
    }

    /**
     * How pages are counted: AUTO counts each activity as a page.
     */
    public enum PageMode {
        AUTO
    }
}
