package com.pelveren.lercenker.main.presenter;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.pelveren.android.base.logger.Logger;
import com.pelveren.android.corebase.unifiedlink.constant.CommandConstant;
import com.pelveren.android.corebase.unifiedlink.constant.MappedCommandTable;
import com.pelveren.android.corebase.unifiedlink.entity.Command;
import com.pelveren.android.corebase.unifiedlink.entity.Option;
import com.pelveren.android.corebase.unifiedlink.entity.WorkMode;
import com.pelveren.android.corebase.unifiedlink.main.UnifiedLink;
import com.pelveren.lercenker.R;
import com.pelveren.lercenker.base.BaseApplication;
import com.pelveren.lercenker.base.DisposablePresenter;
import com.pelveren.lercenker.common.util.ResultObserver;
import com.pelveren.lercenker.common.util.WorkModeConfig;

import io.reactivex.disposables.CompositeDisposable;

import java.util.List;
import java.util.Map;

import unnamed.PreviewContract;

/**
 * The live view's presenter: it reads the camera's stream, settings and state through
 * UnifiedLink's proxy, drives recording, photos, timed capture, work modes, microphone and PiP on
 * the camera, and keeps the state the camera's events change.
 */
public class PreviewPresenter extends DisposablePresenter<PreviewContract.PreviewViewContract> {

    private static final String TAG = "Lercenker";
    private static final String ON = String.valueOf(CommandConstant.Switch.ON);
    private static final String OFF = String.valueOf(CommandConstant.Switch.OFF);

    private boolean recording = false;
    private boolean capturing = false;
    private boolean audioEnabled = false;
    private int tfCardState = CommandConstant.ExternalCardStatus.OK;
    private WorkMode currentWorkMode = WorkModeConfig.LOOP_RECORD_MODE;
    private boolean forceWorkMode = true;
    private int targetWorkMode = CommandConstant.WorkMode.RECORDING;
    private LifecycleOwner owner = null;
    /** The reads of the preview (stream, settings, state), which stopPreview ends. */
    private final CompositeDisposable previewReads = new CompositeDisposable();

    /**
     * Follows the settings the camera changes (one command and the ones it locks or unlocks).
     */
    private final Observer<List<Command>> commandObserver = commands -> {
        for (Command command : commands) {
            if (getView() == null || command.getOptions() == null || command.getOptions().isEmpty()) {
                continue;
            }
            Option active = command.getOptions().get(command.getActive());
            if (String.valueOf(MappedCommandTable.RECORDING_AUDIO).equals(command.getMappedCmd())) {
                audioEnabled = "ON".equals(active.getValue());
                getView().onAudioStateChanged(audioEnabled);
            } else if (String.valueOf(MappedCommandTable.VIDEO_RESOLUTION).equals(command.getMappedCmd())) {
                getView().onResolutionChanged(active.getDisplay());
            }
        }
    };

    public PreviewPresenter(PreviewContract.PreviewViewContract view) {
        super(view);
    }

    public boolean isRecording() {
        return recording;
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
    }

    public boolean isCapturing() {
        return capturing;
    }

    public int getTfCardState() {
        return tfCardState;
    }

    public void setTfCardState(int tfCardState) {
        this.tfCardState = tfCardState;
    }

    public WorkMode getCurrentWorkMode() {
        return currentWorkMode;
    }

    public void setAudioEnabled(boolean audioEnabled) {
        this.audioEnabled = audioEnabled;
    }

    public void setForceWorkMode(boolean forceWorkMode) {
        this.forceWorkMode = forceWorkMode;
    }

    /**
     * The mode (a WorkMode's mode code) the camera is set to when the view starts while forcing.
     */
    public void setTargetWorkMode(int targetWorkMode) {
        this.targetWorkMode = targetWorkMode;
    }

    /**
     * Minutes of one loop-recording segment (command 1001): 0 without loops, -1 when the camera
     * has no such setting.
     */
    public int getLoopRecordMinutes() {
        return activeNumber(MappedCommandTable.LOOP_RECORDING);
    }

    /**
     * Seconds between two time-lapse frames (command 1007): 0 when off, -1 when the camera has no
     * such setting.
     */
    public int getLapseInterval() {
        return activeNumber(MappedCommandTable.TIME_LAPSE_RECORDING);
    }

    /**
     * Follows the camera's setting changes while the view is started.
     */
    public void register(FragmentActivity activity) {
        owner = activity;
        UnifiedLink.getInstance().observeCommandState(activity, commandObserver);
    }

    /**
     * Stops following the camera's settings and ends every request, as the view stops.
     */
    public void unregister(FragmentActivity activity) {
        UnifiedLink.getInstance().removeObservers(activity);
        getDisposables().clear();
    }

    /**
     * Ends every request of the view, which is going away.
     */
    public void detach(FragmentActivity activity) {
        getDisposables().clear();
        owner = null;
    }

    /**
     * Shows the cached settings, sets the work mode (the target one while forcing, else the
     * camera's), then reads the stream URL and the camera's state.
     */
    public void startPreview() {
        getView().onSettingsLoaded(UnifiedLink.getInstance().commands());
        loadDeviceSettings(false, true, true);
        refreshDeviceState();
    }

    /**
     * Ends the preview's reads still running (the camera is about to capture); recording and
     * photo requests go on.
     */
    public void stopPreview() {
        previewReads.clear();
    }

    /**
     * Reads the camera's menu again (loadMenu), its work mode (loadWorkMode, or sets the target
     * one while forcing) and the stream URL (loadStream).
     */
    public void loadDeviceSettings(boolean loadMenu, boolean loadWorkMode, boolean loadStream) {
        if (loadMenu) {
            UnifiedLink.getInstance().proxy().loadCommands(BaseApplication.getContext(), read(commands -> getView().onSettingsLoaded(commands)));
        }
        if (loadWorkMode && forceWorkMode) {
            switchWorkMode(modeOf(targetWorkMode), true);
        } else if (loadWorkMode) {
            UnifiedLink.getInstance().proxy().getWorkMode(read(mode -> switchWorkMode(
                    currentWorkMode.getParent() == mode ? currentWorkMode : mode == CommandConstant.WorkMode.PHOTO
                            ? WorkModeConfig.PHOTO_MODE : WorkModeConfig.RECORD_MODE, false)));
        }
        if (loadStream) {
            UnifiedLink.getInstance().proxy().getLiveStreamUrl(read((Map<Integer, String> urls) -> getView().onStreamUrl(
                    urls.get(currentWorkMode.getParent() == CommandConstant.WorkMode.PHOTO
                            ? CommandConstant.LiveStreamUrlType.PHOTO : CommandConstant.LiveStreamUrlType.VIDEO))));
        }
    }

    /**
     * Reads the battery, card state, recording state and resolution and shows them.
     */
    public void refreshDeviceState() {
        UnifiedLink.getInstance().proxy().getBattery(read(level -> getView().onBatteryLevelChanged(level)));
        UnifiedLink.getInstance().proxy().getExternalCardState(read(state -> {
            tfCardState = state;
            getView().onTfCardStateChanged(state, false);
        }));
        UnifiedLink.getInstance().proxy().getRecordingState(read(state -> updateRecordingState(state ? ON : OFF)));
        Option resolution = activeOption(MappedCommandTable.VIDEO_RESOLUTION);
        if (resolution != null) {
            getView().onResolutionChanged(resolution.getDisplay());
        }
    }

    /**
     * The camera records ("1") or not ("0"); a change is shown without sound.
     */
    public void updateRecordingState(String state) {
        boolean nowRecording = ON.equals(state);
        if (nowRecording != recording) {
            recording = nowRecording;
            getView().onRecordingStateChanged(recording, false);
        }
    }

    /**
     * A setting the camera changed itself: the command's option with this param becomes active.
     */
    public void updateSetting(int key, String value) {
        UnifiedLink.getInstance().resetCommand(key, value);
        if (key == MappedCommandTable.RECORDING_AUDIO) {
            audioEnabled = ON.equals(value);
            getView().onAudioStateChanged(audioEnabled);
        }
    }

    /**
     * Reads how long the camera has been recording and starts the view's timer from there.
     */
    public void onRecordingStarted() {
        UnifiedLink.getInstance().proxy().getRecordingTime(observer(seconds -> getView().updateRecordingTime(seconds)));
    }

    /**
     * By the work mode: records or stops in a recording mode, takes a photo in photo mode, starts
     * or stops timed capture in timed photo mode.
     */
    public void onRecordButtonClicked() {
        if (currentWorkMode.equals(WorkModeConfig.PHOTO_MODE)) {
            UnifiedLink.getInstance().proxy().takePic(observer(ok -> getView().onTimedCaptureStateChanged(false),
                    () -> getView().setModeSwitchEnabled(true)));
        } else if (currentWorkMode.equals(WorkModeConfig.TIMED_PHOTO_MODE)) {
            UnifiedLink.getInstance().proxy().setTimedCapture(capturing ? OFF : ON, observer(ok -> {
                capturing = !capturing;
                getView().onTimedCaptureStateChanged(capturing);
            }, () -> getView().setModeSwitchEnabled(!capturing)));
        } else if (currentWorkMode.getParent() == CommandConstant.WorkMode.RECORDING) {
            UnifiedLink.getInstance().proxy().setRecordingState(recording ? OFF : ON, observer(ok -> {
                recording = !recording;
                getView().onRecordingStateChanged(recording, true);
            }, () -> getView().setModeSwitchEnabled(!recording)));
        } else {
            getView().setModeSwitchEnabled(true);
        }
    }

    /**
     * Sets the camera to the mode's basic mode (toDevice) and shows the mode.
     */
    public void switchWorkMode(WorkMode workMode, boolean toDevice) {
        if (!toDevice) {
            currentWorkMode = workMode;
            getView().onWorkModeChanged(workMode);
            return;
        }
        UnifiedLink.getInstance().proxy().setWorkMode(String.valueOf(workMode.getParent()), observer(ok -> switchWorkMode(workMode, false),
                () -> switchWorkMode(currentWorkMode, false)));
    }

    /**
     * The view shows the new mode: a later forced load returns the camera to it.
     */
    public void onWorkModeSwitched() {
        targetWorkMode = currentWorkMode.getMode();
    }

    public void toggleAudio() {
        UnifiedLink.getInstance().proxy().setRecordingAudio(audioEnabled ? OFF : ON, observer(ok -> {
            audioEnabled = !audioEnabled;
            getView().onAudioStateChanged(audioEnabled);
        }));
    }

    /**
     * Moves picture-in-picture (command 1006) to its next option.
     */
    public void switchPip() {
        Command pip = UnifiedLink.getInstance().commands().get(String.valueOf(MappedCommandTable.PIP));
        if (pip != null && pip.getOptions() != null && !pip.getOptions().isEmpty()) {
            String next = pip.getOptions().get((pip.getActive() + 1) % pip.getOptions().size()).getParam();
            UnifiedLink.getInstance().proxy().setPIPState(next, observer(ok -> {
            }));
        }
    }

    /**
     * Takes a photo while recording.
     */
    public void snapshot() {
        UnifiedLink.getInstance().proxy().takePicDuringRecording(ON, observer(ok -> {
        }));
    }

    /**
     * Connects to the camera again; then shows its settings and state, and with restartPreview
     * starts the preview anew.
     */
    public void reconnect(Context context, boolean restartPreview) {
        UnifiedLink.getInstance().connect(context, new ResultObserver<Boolean>(false) {
            @Override
            protected void onSuccess(Boolean data) {
                if (owner != null) {
                    UnifiedLink.getInstance().observeCommandState(owner, commandObserver);
                }
                if (restartPreview) {
                    startPreview();
                } else {
                    getView().onSettingsLoaded(UnifiedLink.getInstance().commands());
                    refreshDeviceState();
                }
            }

            @Override
            protected void onFailure(Throwable e) {
                Logger.t(TAG).e(e, "reconnect failed");
                getView().showToast(R.string.wifi_disconnected);
            }
        }.bindTo(getDisposables()));
    }

    /**
     * The leading number of the active option's label of a command, 0 without one, -1 without the
     * command.
     */
    private static int activeNumber(int key) {
        Option active = activeOption(key);
        if (active == null) {
            return -1;
        }
        String display = active.getDisplay();
        int end = 0;
        while (display != null && end < display.length() && Character.isDigit(display.charAt(end))) {
            end++;
        }
        return end == 0 ? 0 : Integer.parseInt(display.substring(0, end));
    }

    /**
     * The active option of a cached command; null without the command or its options.
     */
    private static Option activeOption(int key) {
        Command command = UnifiedLink.getInstance().commands().get(String.valueOf(key));
        return command == null || command.getOptions() == null || command.getOptions().isEmpty()
                ? null : command.getOptions().get(command.getActive());
    }

    /**
     * The app's mode with this mode code; loop recording for an unknown one.
     */
    private static WorkMode modeOf(int mode) {
        for (WorkMode workMode : new WorkMode[]{WorkModeConfig.LAPSE_RECORD_MODE, WorkModeConfig.PHOTO_MODE, WorkModeConfig.TIMED_PHOTO_MODE}) {
            if (workMode.getMode() == mode) {
                return workMode;
            }
        }
        return WorkModeConfig.LOOP_RECORD_MODE;
    }

    private <T> ResultObserver<T> observer(Result<T> onSuccess) {
        return observer(onSuccess, null);
    }

    private <T> ResultObserver<T> read(Result<T> onSuccess) {
        ResultObserver<T> observer = observer(onSuccess, null);
        previewReads.add(observer);
        return observer;
    }

    /**
     * A request's observer bound to this presenter: results reach onSuccess while the view is
     * there; a failure is logged and runs onFailure.
     */
    private <T> ResultObserver<T> observer(Result<T> onSuccess, Runnable onFailure) {
        return new ResultObserver<T>(false) {
            @Override
            protected void onSuccess(T data) {
                if (getView() != null) {
                    onSuccess.accept(data);
                }
            }

            @Override
            protected void onFailure(Throwable e) {
                Logger.t(TAG).e(e, "camera request failed");
                if (getView() != null && onFailure != null) {
                    onFailure.run();
                }
            }
        }.bindTo(getDisposables());
    }

    private interface Result<T> {
        void accept(T data);
    }
}
