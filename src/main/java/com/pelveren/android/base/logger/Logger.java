package com.pelveren.android.base.logger;

import android.util.Log;

import java.util.Locale;

/**
 * Tagged logging over android.util.Log. {@code Logger.t(tag)} returns a printer whose methods
 * write to that tag; messages with arguments are formatted with String.format.
 */
public final class Logger {
    private static final String DEFAULT_TAG = "Logger";

    private Logger() {
    }

    /**
     * Returns a printer that writes to the given tag.
     */
    public static Printer t(String tag) {
        return new Printer(tag);
    }

    /**
     * Writes an error message to the default tag.
     */
    public static void e(String message) {
        Log.e(DEFAULT_TAG, message);
    }

    /**
     * Writes to one tag.
     */
    public static final class Printer {
        private final String tag;

        Printer(String tag) {
            this.tag = tag;
        }

        public void v(String message) {
            Log.v(tag, message);
        }

        public void d(String message, Object... args) {
            Log.d(tag, format(message, args));
        }

        public void i(String message) {
            Log.i(tag, message);
        }

        public void w(String message) {
            Log.w(tag, message);
        }

        public void e(String message) {
            Log.e(tag, message);
        }

        public void e(Throwable throwable, String message) {
            Log.e(tag, message, throwable);
        }

        private static String format(String message, Object... args) {
            return args == null || args.length == 0 ? message : String.format(Locale.US, message, args);
        }
    }
}
