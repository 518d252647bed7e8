package com.pelveren.lercenker.common.util;

import com.pelveren.android.corebase.unifiedlink.entity.WorkMode;

/**
 * The app's work modes of the camera.
 */
public final class WorkModeConfig {

    /**
     * The work mode the camera file list puts the camera in before listing: playback
     * (CommandConstant.WorkMode 2). The live view sets its own mode again when it returns.
     */
    public static WorkMode workMode = new WorkMode(2, 2);

    private WorkModeConfig() {
    }
}
