/*
 * Declares the callbacks the camera's live preview screen takes: the stream URL, work mode,
 * settings loaded as Command objects by string key, resolution, battery level, card state,
 * recording time and state, timed capture, audio and the mode switch, plus toasts given as string
 * resource ids.
 */
package unnamed;

import com.pelveren.android.corebase.unifiedlink.entity.Command;
import com.pelveren.android.corebase.unifiedlink.entity.WorkMode;

import java.util.Map;

/**
 * The live view of the camera.
 */
public interface PreviewContract {

    interface PreviewViewContract {

        void onStreamUrl(String url);

        void showToast(int resId);

        void onWorkModeChanged(WorkMode workMode);

        void onSettingsLoaded(Map<String, Command> commands);

        void onResolutionChanged(String resolution);

        void onBatteryLevelChanged(int level);

        void onTfCardStateChanged(int tfCardState, boolean useToast);

        void updateRecordingTime(int second);

        void onRecordingStateChanged(boolean isRecording, boolean showHintToast);

        void onTimedCaptureStateChanged(boolean capturing);

        void setModeSwitchEnabled(boolean enabled);

        void onAudioStateChanged(boolean on);
    }
}
