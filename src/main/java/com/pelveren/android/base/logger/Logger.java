package com.pelveren.android.base.logger;

import android.util.Log;

/**
 * The project's logger: {@code Logger.t(tag)} gives a printer that writes to the Android log under
 * that tag.
 */
public final class Logger {

    private Logger() {
    }

    /** Returns a printer for the given tag. */
    public static Printer t(String tag) {
        return new Printer(tag);
    }

    /** Writes messages under one tag. */
    public static final class Printer {
        private final String tag;

        Printer(String tag) {
            this.tag = tag;
        }

        /** Logs an error message. */
        public void e(String message) {
            Log.e(tag, message);
        }
    }
}
