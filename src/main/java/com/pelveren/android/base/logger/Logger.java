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
     * Writes to one tag. The short and long names of a level write the same way.
     */
    public static final class Printer {
        private final String tag;

        Printer(String tag) {
            this.tag = tag;
        }

        public void verbose(String message) {
            Log.v(tag, message);
        }

        public void d(String message, Object... args) {
            Log.d(tag, format(message, args));
        }

        public void debug(String message, Object... args) {
            d(message, args);
        }

        public void log(String message, Object... args) {
            d(message, args);
        }

        public void b(String message, Object... args) {
            d(message, args);
        }

        public void i(String message) {
            Log.i(tag, message);
        }

        public void info(String message) {
            i(message);
        }

        public void print(String message) {
            i(message);
        }

        public void warn(String message) {
            Log.w(tag, message);
        }

        public void e(String message) {
            Log.e(tag, message);
        }

        public void error(Throwable throwable, String message) {
            Log.e(tag, message, throwable);
        }

        public void exception(Throwable throwable, String message) {
            error(throwable, message);
        }

        public void l(Throwable throwable, String message) {
            error(throwable, message);
        }

        private static String format(String message, Object... args) {
            return args == null || args.length == 0 ? message : String.format(Locale.US, message, args);
        }
    }
}
