package com.pelveren.android.corebase.unifiedlink.constant;

/**
 * The user-facing command needs to be mapped to the real command and command option value during actual use
 *
 * @param 1000 videoRecording resolution
 * @param 1001 Cyclic recording
 * @param 1002 Automatic recording
 * @param 1003 Motion detection
 * @param 1004 Record audio
 * @param 1005 Date watermark
 * @param 1006 PIP Picture-in-Picture
 * @param 1007 Time-lapse recording
 * @param 1008 Parking time-lapse fps
 * @param 1009 Parking time-lapse recording time
 * @param 1010 wdr
 * @param 1011 Video encoding
 * @param 1012 Mirror
 * @param 1013 flip
 * @param 1014 LDC Lens distortion correction
 * @param 1015 Power frequency
 * @param 1016 Video recording time
 * @param 2000 Photo resolution
 * @param 2001 Delayed photo
 * @param 2002 Continuous shooting
 * @param 2003 Photo quality
 * @param 2004 Photo Color
 * @param 3000 ev
 * @param 3001 Picture White Balance
 * @param 3002 Sharpness
 * @param 3003 Photo sensitivity ISO
 */
public interface MappedCommandTable {
    /**
     * 9999 lies outside every thousand-block below, so it never clashes with a real command code.
     */
    int UNKNOWN = 9999;
    /**
     * The thousands digit groups the codes: 1xxx recording, 2xxx photo, 3xxx image tuning, 4xxx
     * device and system settings. Interface constants are inlined into callers at compile time, so
     * changing a value requires recompiling every class that uses it.
     */
    int VIDEO_RESOLUTION = 1000;
    int LOOP_RECORDING = 1001;
    int AUTO_RECORDING = 1002;
    int MOTION_DETECTION = 1003;
    int RECORDING_AUDIO = 1004;
    int DATE_WATER_MARK = 1005;
    int PIP = 1006;
    int TIME_LAPSE_RECORDING = 1007;
    int PARKING_LAPSE_RECORDING_FPS = 1008;
    int PARKING_LAPSE_RECORDING_TIME = 1009;
    int HDR_WDR = 1010;
    int CODEC_TYPE = 1011;
    int MIRROR = 1012;
    int FLIP = 1013;
    int LDC = 1014;
    int LIGHT_FREQUENCY = 1015;
    int CURRENT_RECORDING_TIME = 1016;
    int PHOTO_RESOLUTION = 2000;
    int TIMED_CAPTURE = 2001;
    int CONTINUOUSLY_CAPTURE = 2002;
    int PHOTO_QUALITY = 2003;
    int PHOTO_COLOR = 2004;
    int EV = 3000;
    int WHITE_BALANCE = 3001;
    int SHARPNESS = 3002;
    int ISO = 3003;
    /**
     * The 4xxx block is not listed in the table above; its codes run without gaps from 4000 to
     * 4034.
     */
    int TV_FORMAT = 4000;
    int DEVICE_LANGUAGE = 4001;
    int SCREEN_OFF_DELAY = 4002;
    int PARKING_GUARD = 4003;
    int GSENSOR_SENSITIVITY = 4004;
    int VOLUME = 4005;
    int SCREEN_BRIGHTNESS = 4006;
    int KEY_TONE = 4007;
    int BOOT_SOUND = 4008;
    int USB_MODE = 4009;
    int POWER_OFF = 4010;
    int TIME_SYNC = 4011;
    int ONLINE_TRACK = 4012;
    int DISK_CHANGE = 4013;
    int FILE_COPY_STATE = 4014;
    int DISK_FREE_SPACE = 4015;
    int EMMC_FORMAT_STANDARD = 4016;
    int HUNT_MODE = 4017;
    int PIR_SENSITIVITY = 4018;
    int DATE_FORMAT = 4019;
    int TIME_FORMAT = 4020;
    int IR_RED = 4021;
    int WHITE_LED = 4022;
    int WIFI_OFF = 4023;
    int MONITOR = 4024;
    int MONITOR_PERIOD = 4025;
    int TIMED_PHOTO = 4026;
    int TIMED_PHOTO_INTERVAL = 4027;
    int DEVICE_NAME = 4028;
    int PIR_INTERVAL = 4029;
    int LOOP_RECORDING_TIME = 4030;
    int WIFI_SSID = 4031;
    int WIFI_PASSPHRASE = 4032;
    int SOUND_VOLUME = 4033;
    int ARTIFICIAL_INTELLIGENCE = 4034;
}
