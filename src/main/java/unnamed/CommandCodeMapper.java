package unnamed;

import com.pelveren.android.corebase.unifiedlink.constant.CommandConstant;
import com.pelveren.android.corebase.unifiedlink.constant.MappedCommandTable;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns the camera's numbers into the library's: device command numbers into mapped codes
 * (MappedCommandTable), and reported values into CommandConstant codes.
 */
public final class CommandCodeMapper {
    /**
     * Device command number and the mapped code it stands for.
     */
    private static final int[][] COMMAND_KEYS = {
            {2002, MappedCommandTable.VIDEO_RESOLUTION}, {2003, MappedCommandTable.LOOP_RECORDING},
            {2006, MappedCommandTable.MOTION_DETECTION}, {2007, MappedCommandTable.RECORDING_AUDIO},
            {2008, MappedCommandTable.DATE_WATER_MARK}, {3028, MappedCommandTable.PIP},
            {9955, MappedCommandTable.TIME_LAPSE_RECORDING}, {9943, MappedCommandTable.PARKING_LAPSE_RECORDING_FPS},
            {9970, MappedCommandTable.PARKING_LAPSE_RECORDING_TIME}, {2004, MappedCommandTable.HDR_WDR},
            {2024, MappedCommandTable.CODEC_TYPE}, {9991, MappedCommandTable.FLIP},
            {1002, MappedCommandTable.PHOTO_RESOLUTION}, {3105, MappedCommandTable.TIMED_CAPTURE},
            {9990, MappedCommandTable.CONTINUOUSLY_CAPTURE}, {9967, MappedCommandTable.PHOTO_QUALITY},
            {9963, MappedCommandTable.PHOTO_COLOR}, {2005, MappedCommandTable.EV},
            {3101, MappedCommandTable.WHITE_BALANCE}, {3102, MappedCommandTable.SHARPNESS},
            {3103, MappedCommandTable.ISO}, {3009, MappedCommandTable.TV_FORMAT},
            {3008, MappedCommandTable.DEVICE_LANGUAGE}, {9968, MappedCommandTable.PARKING_GUARD},
            {2011, MappedCommandTable.GSENSOR_SENSITIVITY}, {9989, MappedCommandTable.BOOT_SOUND},
            {3007, MappedCommandTable.POWER_OFF}, {9591, MappedCommandTable.HUNT_MODE},
            {9593, MappedCommandTable.PIR_SENSITIVITY}, {9594, MappedCommandTable.DATE_FORMAT},
            {9595, MappedCommandTable.TIME_FORMAT}, {9596, MappedCommandTable.IR_RED},
            {9597, MappedCommandTable.WHITE_LED}, {9598, MappedCommandTable.WIFI_OFF},
            {9599, MappedCommandTable.MONITOR}, {9592, MappedCommandTable.MONITOR_PERIOD},
            {9600, MappedCommandTable.TIMED_PHOTO}, {9984, MappedCommandTable.TIMED_PHOTO_INTERVAL},
            {9587, MappedCommandTable.DEVICE_NAME}, {9985, MappedCommandTable.PIR_INTERVAL},
            {9986, MappedCommandTable.LOOP_RECORDING_TIME}, {9987, MappedCommandTable.SOUND_VOLUME},
            {9988, MappedCommandTable.ARTIFICIAL_INTELLIGENCE},
            // features the status list reports, not menu entries
            {9945, MappedCommandTable.ONLINE_TRACK}, {9946, MappedCommandTable.DISK_CHANGE},
            {9950, MappedCommandTable.FILE_COPY_STATE}, {3017, MappedCommandTable.DISK_FREE_SPACE},
            {3010, MappedCommandTable.EMMC_FORMAT_STANDARD}, {3005, MappedCommandTable.TIME_SYNC},
    };

    private static final Map<String, String> KEYS = new HashMap<>();

    static {
        for (int[] pair : COMMAND_KEYS) {
            KEYS.put(String.valueOf(pair[0]), String.valueOf(pair[1]));
        }
    }

    private CommandCodeMapper() {
    }

    /**
     * The mapped code of a device command number; "9999" (MappedCommandTable.UNKNOWN) for any
     * other number.
     */
    public static String toCommandKey(String deviceCmd) {
        String key = KEYS.get(deviceCmd);
        return key != null ? key : String.valueOf(MappedCommandTable.UNKNOWN);
    }

    /**
     * The device's work mode for an app mode (CommandConstant.WorkMode, sent as is); -1 when the
     * camera has no such mode.
     */
    public static int toWorkModeIndex(int mode) {
        switch (mode) {
            case CommandConstant.WorkMode.PHOTO:
            case CommandConstant.WorkMode.RECORDING:
            case CommandConstant.WorkMode.PLAYBACK:
                return mode;
            default:
                return CommandConstant.WorkMode.UNKNOWN;
        }
    }

    /**
     * CommandConstant.BatteryStatus of the camera's battery value; NONE for values past 0-5.
     */
    public static Integer toBatteryLevel(int value) {
        return value >= CommandConstant.BatteryStatus.FULL && value <= CommandConstant.BatteryStatus.CHARGE
                ? value : CommandConstant.BatteryStatus.NONE;
    }

    /**
     * CommandConstant.ExternalCardStatus of the camera's card value; ERROR for values past 0-7.
     */
    public static Integer toCardState(int value) {
        return value >= CommandConstant.ExternalCardStatus.OK && value <= CommandConstant.ExternalCardStatus.BAD
                ? value : CommandConstant.ExternalCardStatus.ERROR;
    }
}
