package com.pelveren.lercenker.common.util;

import com.pelveren.android.corebase.unifiedlink.entity.WorkMode;

/**
 * The app's work modes of the camera.
 */
public final class WorkModeConfig {

    /**
     * The work mode the app keeps the camera in; the camera file list sets it again before
     * listing. It starts as video recording.
     */
    public static WorkMode workMode = new WorkMode(1, 1);

    private WorkModeConfig() {
    }
}
