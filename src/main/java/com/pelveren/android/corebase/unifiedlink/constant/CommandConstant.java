/*
 * Groups integer codes into nested interfaces, one per kind of device state or setting, so callers
 * compare raw numbers against named fields instead of literals. Each group numbers its values on
 * its own, so the same number means different things in different groups, and a value must be read
 * against the group it came from.
 */
package com.pelveren.android.corebase.unifiedlink.constant;

/**
 * command value constant data
 */
public interface CommandConstant {
    /**
     * These levels are not the battery codes in NotificationCode: a full battery is 0 here but
     * BATTERY_FULL is 24 there.
     */
    interface BatteryStatus {
        int FULL = 0;
        int MED = 1;
        int LOW = 2;
        int EMPTY = 3;
        int EXHAUSTED = 4;
        int CHARGE = 5;
        int NONE = 6;
    }

    interface StorageType {
        int INTERNAL = 0;
        int EXTERNAL = 1;
    }

    interface ExternalCardStatus {
        int OK = 0;
        int REMOVED = 1;
        int FULL = 2;
        int READ_ONLY = 3;
        int LOCKED = 4;
        int UNFORMATTED = 5;
        int UNKNOWN_FORMAT = 6;
        int BAD = 7;
        int ERROR = 8;
    }

    interface LiveStreamUrlType {
        int PHOTO = 0;
        int VIDEO = 1;
    }

    interface Switch {
        int OFF = 0;
        int ON = 1;
    }

    interface TimeSyncType {
        int MANUAL = 0;
        int AUTO = 1;
    }

    /**
     * Values start at 3, so they never collide with WorkMode's PHOTO, RECORDING and PLAYBACK at 0
     * to 2.
     */
    interface ExtensionWorkMode {
        int TIMED_PHOTO = 3;
        int TIME_LAPSE_RECORDING = 4;
    }

    /**
     * notification Code
     */
    interface NotificationCode {
        int RET_OK = 0;

        int RECORDING_START = 1;

        int RECORDING_STOP = 2;

        int EMER_RECORDING_START = 3;

        int EMER_RECORDING_STOP = 4;

        int WIFI_DISCONNECT = 5;

        int MIC_ON = 6;

        int MIC_OFF = 7;

        int POWER_OFF = 8;

        int REMOVE_BY_USER = 9;

        int SENSOR_NUM_CHANGED = 10;

        int CARD_INSERT = 11;

        int CARD_REMOVE = 12;

        int PARKING_GUARD_ON = 13;

        int PARKING_GUARD_OFF = 14;

        int CHANGE_VIDEO_MODE = 15;

        int CHANGE_PHOTO_MODE = 16;

        int CHANGE_PLAYBACK_MODE = 17;

        int GOING_TO_CHANGE_MODE = 18;

        int START_DO_CAPTURE = 19;

        int NOCYCLIC_RETIME = 20;

        int SYS_RESET = 21;

        int MOVIE_WR_ERROR = 22;

        int MOVIE_SLOW = 23;

        int BATTERY_FULL = 24;

        int BATTERY_MIDDLE = 25;

        int BATTERY_LOW = 26;

        int BATTERY_LOW_WARNING = 27;

        int BATTERY_CHARGE = 28;

        int STORAGE_FULL = 29;

        int FOLDER_FULL = 30;

        int MOVIE_CAPTURE = 31;

        int MOVIE_LOCK = 32;

        /**
         * UNKNOWN sits far outside the 0 to 32 run, so a range check over that run never admits
         * it.
         */
        int UNKNOWN = 9999;
    }

    /**
     * Terminal operating mode
     */
    interface WorkMode {
        int PHOTO = 0;

        int RECORDING = 1;

        int PLAYBACK = 2;

        /**
         * UNKNOWN is -1, just below the valid range of 0 to 2.
         */
        int UNKNOWN = -1;
    }
}
