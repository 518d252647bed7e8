package com.pelveren.lercenker.common.util;

import com.pelveren.android.corebase.unifiedlink.constant.CommandConstant;
import com.pelveren.android.corebase.unifiedlink.entity.WorkMode;

/**
 * The app's work modes of the camera: each is a mode code (CommandConstant.WorkMode or
 * ExtensionWorkMode) with the camera's basic mode it runs in as its parent.
 */
public final class WorkModeConfig {

    /** Loop recording, the camera's recording mode. */
    public static final WorkMode LOOP_RECORD_MODE = new WorkMode(CommandConstant.WorkMode.RECORDING, CommandConstant.WorkMode.RECORDING);

    /** Time-lapse recording: recording with the time-lapse interval (command 1007). */
    public static final WorkMode LAPSE_RECORD_MODE = new WorkMode(CommandConstant.ExtensionWorkMode.TIME_LAPSE_RECORDING, CommandConstant.WorkMode.RECORDING);

    public static final WorkMode PHOTO_MODE = new WorkMode(CommandConstant.WorkMode.PHOTO, CommandConstant.WorkMode.PHOTO);

    /** Timed capture in photo mode (command 2001). */
    public static final WorkMode TIMED_PHOTO_MODE = new WorkMode(CommandConstant.ExtensionWorkMode.TIMED_PHOTO, CommandConstant.WorkMode.PHOTO);

    /** The camera's recording mode, which the live view returns to when the camera leaves for another. */
    public static final WorkMode RECORD_MODE = LOOP_RECORD_MODE;

    /**
     * The work mode the camera file list puts the camera in before listing: playback
     * (CommandConstant.WorkMode 2). The live view sets its own mode again when it returns.
     */
    public static WorkMode workMode = new WorkMode(CommandConstant.WorkMode.PLAYBACK, CommandConstant.WorkMode.PLAYBACK);

    private WorkModeConfig() {
    }
}
