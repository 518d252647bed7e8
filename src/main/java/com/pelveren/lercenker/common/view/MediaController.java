/*
 * Overlay view for a video player that shows and hides playback controls (info bar, progress bar
 * with times, play/pause button, resize button) and turns swipes into brightness, volume or seek
 * changes. Touches go from onTouchEvent into a GestureDetector whose listener picks a gesture mode
 * on the first scroll step and then sends each later step to adjustBrightness, adjustVolume or
 * adjustSeek; endGesture on finger up resets their start values, hides the overlay after a delay
 * and applies any seek. While the controls are visible and the player is playing,
 * updateProgressRunnable polls the player every 500 ms. A player must be set with setMediaPlayer
 * before play, pause or progress do anything, and release detaches the view and drops its
 * listeners and orientation helper.
 */
package com.pelveren.lercenker.common.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelveren.lercenker.R;
import com.pelveren.xplayer.IOrientationChanged;

import java.util.Formatter;
import java.util.Locale;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Orientation callbacks only set the portrait flag and the resize icon; that flag then decides
 * what the back and resize buttons do and where the brightness/volume split falls.
 */
public class MediaController extends FrameLayout implements IOrientationChanged {

    /**
     * Assigned in each constructor before init, because init registers these final listeners on
     * the buttons and the seek bar.
     */
    private final View.OnClickListener clickListener;
    private final SeekBar.OnSeekBarChangeListener seekBarListener;

    private static final int DEFAULT_TIMEOUT_MS = 3000;

    private Context context;
    private View rootView;
    private View controlsRoot;
    private ImageView backButton;

    private View infoBar;
    private TextView titleView;
    private String title = "";
    /**
     * True while the info bar, simple and standard controls are shown; it also gates the progress
     * polling loop.
     */
    private boolean controlsVisible = false;

    private View standardControls;
    private SeekBar progressBar;
    private TextView currentTimeView;
    private TextView totalTimeView;
    private ImageView resizeButton;
    private StringBuilder formatBuilder;
    private Formatter formatter;
    /**
     * True while the user drags the seek bar, so that updateProgress and the polling loop leave
     * the bar alone.
     */
    private boolean seeking = false;
    private ViewGroup parent;
    private IMediaPlayer mediaPlayer;

    private View simpleControls;
    private ImageView playButton;

    // gestures
    private View gestureRoot;
    private View volumeGesture;
    private ImageView volumeIcon;
    private TextView volumeValue;
    private View brightnessGesture;
    private TextView brightnessValue;
    private View seekGesture;
    private TextView seekValue;
    private TextView seekTarget;
    private TextView seekTotal;
    private boolean gesturesEnabled = true;

    private boolean showInfoBar = false;
    /**
     * When set, showFor never shows the standard controls and updateProgress does nothing.
     */
    private boolean standardHidden = false;

    // orientation
    private OrientationHelper orientationListener = null;

    private boolean portrait = true;

    private int screenWidth = 0;
    private int screenHeight = 0;

    /**
     * Chosen on the first scroll step of each touch and reset to NONE on every down event.
     */
    private GestureMode gestureMode = GestureMode.NONE;

    private GestureDetector gestureDetector = null;

    // gestures
    private float startBrightness = -1f;
    /**
     * Seek target in seconds, or -1 when no swipe seek is pending.
     */
    private long seekPosition = -1;
    /**
     * -1 means the stream volume is read from AudioManager on the next volume step.
     */
    private int startVolume = -1;
    private AudioManager audioManager;
    private int maxVolume;

    // play
    private OnPlayListener playListener = null;
    private OnStopListener stopListener = null;

    /**
     * Set by markCompleted so that updateProgress pins the bar at its maximum; cleared whenever
     * play starts, a drag ends or a new player is set.
     */
    private boolean completed = false;

    public MediaController(Context context) {
        super(context);
        // These listeners must exist before init runs, since init hands them to the views.
        clickListener = (v) -> onControlClick(v);
        seekBarListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // updateProgress calls setProgress on every poll, so only user drags may reach
                // seekTo, or polling would keep seeking the player; a drag before a player is set
                // seeks nothing.
                if (!fromUser || mediaPlayer == null) {
                    return;
                }
                mediaPlayer.seekTo(progress);
                currentTimeView.setText(formatTime(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // One hour, so the controls stay up for the whole drag; onStopTrackingTouch sets
                // the normal timeout again.
                showFor(3600000);
                seeking = true;
                // Polling is stopped during the drag so the player position cannot overwrite the
                // thumb.
                removeCallbacks(updateProgressRunnable);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                seeking = false;
                // A drag moves away from the end, so the pinned-at-end state no longer holds.
                completed = false;
                updateProgress();
                updatePlayButton();
                showFor(DEFAULT_TIMEOUT_MS);
                // Restarts the polling loop that onStartTrackingTouch removed.
                post(updateProgressRunnable);
            }
        };
        init(context);
    }

    public MediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Same listener setup as the single-argument constructor.
        clickListener = (v) -> onControlClick(v);
        seekBarListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!fromUser || mediaPlayer == null) {
                    return;
                }
                mediaPlayer.seekTo(progress);
                currentTimeView.setText(formatTime(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                showFor(3600000);
                seeking = true;
                removeCallbacks(updateProgressRunnable);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                seeking = false;
                completed = false;
                updateProgress();
                updatePlayButton();
                showFor(DEFAULT_TIMEOUT_MS);
                post(updateProgressRunnable);
            }
        };
        init(context);
    }

    public MediaController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Same listener setup as the single-argument constructor.
        clickListener = (v) -> onControlClick(v);
        seekBarListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!fromUser || mediaPlayer == null) {
                    return;
                }
                mediaPlayer.seekTo(progress);
                currentTimeView.setText(formatTime(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                showFor(3600000);
                seeking = true;
                removeCallbacks(updateProgressRunnable);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                seeking = false;
                completed = false;
                updateProgress();
                updatePlayButton();
                showFor(DEFAULT_TIMEOUT_MS);
                post(updateProgressRunnable);
            }
        };
        init(context);
    }

    private void init(Context context) {
        this.context = context;

        // Screen size is read once here and not refreshed on rotation; onScroll uses it to split
        // brightness from volume.
        screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;
        gestureDetector = new GestureDetector(getContext(), new GestureListener());

        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        // With this view as root the layout is attached into this FrameLayout, so all lookups
        // below search this view's children.
        rootView = View.inflate(context, R.layout.view_media_controller, this);

        controlsRoot = rootView.findViewById(R.id.media_ctrl);

        infoBar = controlsRoot.findViewById(R.id.view_media_info_ref);
        backButton = infoBar.findViewById(R.id.media_info_back);
        titleView = infoBar.findViewById(R.id.media_info_title);

        standardControls = controlsRoot.findViewById(R.id.view_media_ctrl_standard_ref);
        currentTimeView = standardControls.findViewById(R.id.media_ctrl_current_time);
        progressBar = standardControls.findViewById(R.id.media_ctrl_progress);
        totalTimeView = standardControls.findViewById(R.id.media_ctrl_total_time);
        resizeButton = standardControls.findViewById(R.id.media_ctrl_resize);

        simpleControls = controlsRoot.findViewById(R.id.view_media_ctrl_simple_ref);
        playButton = simpleControls.findViewById(R.id.media_ctrl_simple_play);

        gestureRoot = controlsRoot.findViewById(R.id.view_media_ctrl_gesture_ref);
        volumeGesture = gestureRoot.findViewById(R.id.media_ctrl_gesture_volume);
        volumeIcon = volumeGesture.findViewById(R.id.media_ctrl_gesture_volume_icon);
        volumeValue = volumeGesture.findViewById(R.id.media_ctrl_gesture_volume_value);
        brightnessGesture = gestureRoot.findViewById(R.id.media_ctrl_gesture_brightness);
        brightnessValue = brightnessGesture.findViewById(R.id.media_ctrl_gesture_brightness_value);
        seekGesture = gestureRoot.findViewById(R.id.media_ctrl_gesture_ff);
        seekValue = seekGesture.findViewById(R.id.media_ctrl_gesture_ff_value);
        seekTarget = seekGesture.findViewById(R.id.media_ctrl_gesture_ff_target);
        seekTotal = seekGesture.findViewById(R.id.media_ctrl_gesture_ff_total);

        backButton.setOnClickListener(clickListener);

        progressBar.setOnSeekBarChangeListener(seekBarListener);

        resizeButton.setOnClickListener(clickListener);

        playButton.setOnClickListener(clickListener);


        formatBuilder = new StringBuilder();
        // formatTime reuses this builder and formatter for every call, clearing the builder first.
        formatter = new Formatter(formatBuilder, Locale.getDefault());
    }

    private void onControlClick(View view) {
        int id = view.getId();
        if (id == R.id.media_info_back) {
            // Back only acts in landscape, where it returns to portrait; in portrait the click
            // does nothing.
            if (!portrait) {
                setPortrait();
            }
        } else if (id == R.id.media_ctrl_simple_play) {
            togglePlayPause();
            showFor(DEFAULT_TIMEOUT_MS);
        } else if (id == R.id.media_ctrl_resize) {
            // Resize toggles the requested orientation; the portrait flag flips later through
            // onLandscapeOrientation or onPortraitOrientation.
            if (portrait) {
                setLandscape();
            } else {
                setPortrait();
            }
        }
    }

    private enum GestureMode {
        NONE,
        BRIGHTNESS,
        VOLUME,
        SEEK
    }

    public class GestureListener extends GestureDetector.SimpleOnGestureListener {
        private int tapCount;

        @Override
        public boolean onDown(MotionEvent e) {
            // Every new touch starts without a mode, so the first scroll step of each swipe picks
            // one afresh.
            gestureMode = GestureMode.NONE;
            // Returning true for the down event lets the detector go on to report scrolls and taps
            // for this touch.
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // A single tap toggles the controls.
            if (controlsVisible) {
                hide();
            } else {
                showFor(DEFAULT_TIMEOUT_MS);
            }
            return super.onSingleTapUp(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            float e1X = e1.getX();
            float e1Y = e1.getY();
            float e2X = e2.getX();
            float e2Y = e2.getY();

            float dX = e2X - e1X;
            float dY = e2Y - e1Y;

            // Controls are hidden during any swipe so the overlays stand alone.
            hide();

            if (gestureMode == GestureMode.NONE) {
                // The first step only picks the mode and changes nothing: a mostly horizontal step
                // means seek, a vertical one means brightness on the left half or volume on the
                // right half.
                if (Math.abs(distanceX) >= Math.abs(distanceY)) {
                    gestureMode = GestureMode.SEEK;
                } else {
                    // In portrait the split uses screenWidth, otherwise screenHeight, both as read
                    // in init.
                    if (e1X < (portrait ? screenWidth : screenHeight) * 0.5f) {
                        gestureMode = GestureMode.BRIGHTNESS;
                    } else {
                        gestureMode = GestureMode.VOLUME;
                    }
                }
            } else if (gestureMode == GestureMode.BRIGHTNESS) {
                // dY is measured from the touch-down point, so d is the total fraction of the view
                // height swiped, positive when moving up; a swipe up over half the height gives
                // 0.5.
                float d = -dY / getHeight();
                MediaController.this.adjustBrightness(d);
            } else if (gestureMode == GestureMode.SEEK) {
                // Seeking is skipped with no player or an unknown duration, though the touch is
                // still consumed.
                if (mediaPlayer == null || mediaPlayer.getDuration() <= 0) {
                    return true;
                }
                // Total horizontal travel as a fraction of view width, positive to the right.
                float d = dX / getWidth();
                MediaController.this.adjustSeek(d);
            } else if (gestureMode == GestureMode.VOLUME) {
                float d = -dY / getHeight();
                MediaController.this.adjustVolume(d);
            }

            return true;
        }
    }

    private void hideBrightnessOverlay() {
        brightnessGesture.setVisibility(GONE);
    }

    private void hideSeekOverlay() {
        seekGesture.setVisibility(GONE);
    }

    private void hideVolumeOverlay() {
        volumeGesture.setVisibility(GONE);
    }


    private void updateProgress() {
        // Skipped during a drag so the thumb is not moved under the finger, and when the standard
        // controls are hidden.
        if (mediaPlayer == null || seeking || standardHidden) {
            return;
        }
        long position = mediaPlayer.getCurrentPosition();
        long duration = mediaPlayer.getDuration();
        if (duration > 0) {
            // The bar's range is the duration in milliseconds, so progress values map directly to
            // seekTo positions.
            progressBar.setMax((int) duration);
            totalTimeView.setText(formatTime(duration));
        }
        if (position >= 0) {
            // After completion the bar is pinned at its maximum rather than at the reported
            // position.
            if (completed) {
                int max = progressBar.getMax();
                if (max > 0) {
                    progressBar.setProgress(max);
                    currentTimeView.setText(formatTime(max));
                }
            } else {
                progressBar.setProgress((int) position);
                currentTimeView.setText(formatTime(position));
            }
        }
    }

    /**
     * Hours appear only when non-zero: 3725000 ms gives 3725 s, shown as 1:02:05, while 65000 ms
     * gives 01:05.
     */
    private String formatTime(long timeMs) {
        long totalSeconds = timeMs / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        // The formatter appends to formatBuilder, so it must be emptied before each format.
        formatBuilder.setLength(0);
        return hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
                : formatter.format("%02d:%02d", minutes, seconds).toString();
    }

    /**
     * Percent is the total swipe fraction, so the new volume is always computed from the volume at
     * gesture start, not added step by step. Example: maxVolume 15, start 5, percent 0.4 gives
     * change 6, volume 11, shown as 73%.
     */
    private void adjustVolume(float percent) {
        // Cancels a pending hide from an earlier gesture so the overlay stays up.
        removeCallbacks(hideVolumeRunnable);
        volumeGesture.setVisibility(VISIBLE);
        if (startVolume == -1) {
            startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (startVolume < 0) {
                startVolume = 0;
            }
        }
        // Truncation toward zero: with maxVolume 15 and percent -0.5 the change is -7, so start 5
        // becomes -2 and is clamped to 0, shown as off.
        int volumeChange = (int) (maxVolume * percent);
        int newVolume = startVolume + volumeChange;
        if (newVolume > maxVolume) {
            newVolume = maxVolume;
        } else if (newVolume < 0) {
            newVolume = 0;
        }
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, 0);
        int percentOfMax = (int) ((newVolume * 1.0 / maxVolume) * 100);
        String valueString = percentOfMax + "%";
        if (percentOfMax == 0) {
            valueString = "off";
        }
        volumeIcon.setImageResource(percentOfMax == 0 ? R.drawable.ic_volume_off : R.drawable.ic_volume_up);
        volumeValue.setText(valueString);
    }

    private final Runnable hideVolumeRunnable = () -> hideVolumeOverlay();

    /**
     * Brightness is set on the Activity window only, so a non-Activity context makes this a no-op.
     */
    private void adjustBrightness(float percent) {
        if (!(getContext() instanceof Activity)) {
            return;
        }
        removeCallbacks(hideBrightnessRunnable);
        brightnessGesture.setVisibility(VISIBLE);
        // The window value is read once per gesture; endGesture resets startBrightness to -1.
        if (startBrightness < 0) {
            startBrightness = ((Activity) getContext()).getWindow().getAttributes().screenBrightness;
            // A zero or negative window value (the window follows the system setting) starts the
            // swipe from 0.5; tiny positive values are raised to 0.01.
            if (startBrightness <= 0.00f) {
                startBrightness = 0.50f;
            } else if (startBrightness < 0.01f) {
                startBrightness = 0.01f;
            }
        }
        WindowManager.LayoutParams attributes = ((Activity) getContext()).getWindow().getAttributes();
        // Example: start 0.5 and percent 0.3 gives 0.8, shown as 80%; the result is kept within
        // 0.01 to 1.0.
        attributes.screenBrightness = startBrightness + percent;
        if (attributes.screenBrightness > 1.0f) {
            attributes.screenBrightness = 1.0f;
        } else if (attributes.screenBrightness < 0.01f) {
            attributes.screenBrightness = 0.01f;
        }
        int brightnessPercent = (int) (attributes.screenBrightness * 100);
        brightnessValue.setText(brightnessPercent + "%");
        ((Activity) getContext()).getWindow().setAttributes(attributes);
    }

    private void adjustSeek(float percent) {
        if (mediaPlayer == null) {
            return;
        }
        removeCallbacks(hideSeekRunnable);
        seekGesture.setVisibility(VISIBLE);
        // The target is recomputed from the current position on every step, in whole seconds.
        long currentPositionSeconds = mediaPlayer.getCurrentPosition() / 1000;
        long durationSeconds = mediaPlayer.getDuration() / 1000;
        long maxSeekSeconds = 100L;
        // A full-width swipe moves at most 100 s, or the time left in that direction if that is
        // shorter. Example: at 30 s of 600 s, percent 0.5 gives +50 s, target 80 s.
        long seekSeconds = (long) (Math.min(maxSeekSeconds, percent < 0 ? currentPositionSeconds : durationSeconds - currentPositionSeconds) * percent);
        // Negative example: at 30 s with percent -0.5 the step is min(100, 30) times -0.5, so -15
        // s and a target of 15 s.
        seekPosition = currentPositionSeconds + seekSeconds;
        if (seekPosition > durationSeconds) {
            seekPosition = durationSeconds;
        } else if (seekPosition < 0) {
            // A target below zero is set to 0 and the step to 0, so the labels below are left
            // unchanged.
            seekSeconds = -(seekPosition = 0);
        }
        // A zero step leaves the overlay labels as they were.
        if (seekSeconds != 0) {
            seekValue.setText((seekSeconds > 0 ? "+" : "") + seekSeconds + "s");
            seekTarget.setText(formatTime(seekPosition * 1000) + "/");
            seekTotal.setText(formatTime(durationSeconds * 1000));
        }
    }

    private final Runnable hideSeekRunnable = () -> hideSeekOverlay();
    private final Runnable hideBrightnessRunnable = () -> hideBrightnessOverlay();

    @SuppressLint("SourceLockedOrientationActivity")
    private void setPortrait() {
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    private void setLandscape() {
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    /**
     * The helper is created on first enable and reused on later calls; disabling keeps it for a
     * later enable.
     */
    public MediaController enableOrientationListener(boolean enableOrientationChangeListener) {
        if (enableOrientationChangeListener) {
            if (orientationListener == null) {
                orientationListener = new OrientationHelper(getContext(), 0);
            }
            orientationListener.enable();
        } else {
            if (orientationListener != null) {
                orientationListener.disable();
            }
        }
        return this;
    }

    public MediaController setGesturesEnabled(boolean enable) {
        gesturesEnabled = enable;
        return this;
    }

    public MediaController setStandardHidden(boolean hide) {
        standardHidden = hide;
        return this;
    }

    public MediaController setShowInfoBar(boolean show) {
        showInfoBar = show;
        return this;
    }

    /**
     * Snaps sensor angles to the nearest quarter turn and, when the snapped value changes with
     * auto-rotate on, hands orientation back to the system.
     */
    static class OrientationHelper extends OrientationEventListener {
        /**
         * Last snapped angle: 0, 90, 180, 270 or ORIENTATION_UNKNOWN, starting at 0.
         */
        private int lastOrientation;
        private Context context;

        public OrientationHelper(Context context) {
            super(context);
            this.context = context;
        }

        public OrientationHelper(Context context, int rate) {
            super(context, rate);
            this.context = context;
        }

        public void detachContext() {
            context = null;
        }

        @Override
        public void onOrientationChanged(int orientation) {
            // No requests are made once the Activity is finishing.
            if (context instanceof Activity && ((Activity) context).isFinishing()) {
                return;
            }

            int oldOrientation = lastOrientation;

            if (orientation == ORIENTATION_UNKNOWN) {
                lastOrientation = ORIENTATION_UNKNOWN;
                return;
            }
            // Angles within 10 degrees of 0 snap to 0 and within 10 degrees of 90, 180 or 270 snap
            // to that value; others, such as 45, keep the previous value. Example: 95 snaps to 90.
            if (orientation <= 350 && orientation >= 10) {
                if (orientation > 80 && orientation < 100) {
                    lastOrientation = 90;
                } else if (orientation > 170 && orientation < 190) {
                    lastOrientation = 180;
                } else if (orientation > 260 && orientation < 280) {
                    lastOrientation = 270;
                }
            } else {
                lastOrientation = 0;
            }
            try {
                // With auto-rotate turned off in system settings, only the snapped angle is
                // recorded and no request is made.
                int accelMode = Settings.System.getInt(context.getApplicationContext().getContentResolver(),
                        Settings.System.ACCELEROMETER_ROTATION);
                if (accelMode == 0) {
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Requesting UNSPECIFIED lets the system choose again, which releases any lock
            // requested by setPortrait or setLandscape.
            if (oldOrientation != lastOrientation) {
                if (context instanceof Activity) {
                    ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                }
            }
        }
    }

    public void hide() {
        if (controlsVisible) {
            // Stops the polling loop; showFor restarts it.
            removeCallbacks(updateProgressRunnable);
            infoBar.setVisibility(View.GONE);
            simpleControls.setVisibility(View.GONE);
            standardControls.setVisibility(View.GONE);
            controlsVisible = false;
        }
    }

    public boolean isShowing() {
        return controlsVisible;
    }

    void markCompleted() {
        completed = true;
    }

    /**
     * The stop listener fires only if the player was actually playing.
     */
    void pausePlayback() {
        if (mediaPlayer == null) {
            return;
        }
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            if (stopListener != null) {
                stopListener.onStop();
            }
        }
        // The icon is refreshed 100 ms later, reading isPlaying at that time.
        postDelayed(() -> {
            updatePlayButton();
        }, 100);
    }

    /**
     * Detaching first hides the controls and stops polling before the helper and listeners are
     * dropped.
     */
    void release() {
        detach();
        if (orientationListener != null) {
            orientationListener.disable();
            orientationListener.detachContext();
            orientationListener = null;
        }
        playListener = null;
        stopListener = null;
    }

    public void show() {
        showFor(DEFAULT_TIMEOUT_MS);
    }

    /**
     * Shows the controls if hidden, refreshes the icon and progress, and schedules an auto-hide
     * after timeout ms; a timeout of 0 schedules no hide.
     */
    public void showFor(int timeout) {
        if (!controlsVisible) {
            updateProgress();
            if (showInfoBar) {
                infoBar.setVisibility(View.VISIBLE);
            }
            simpleControls.setVisibility(View.VISIBLE);
            playButton.requestFocus();
            if (!standardHidden) {
                standardControls.setVisibility(View.VISIBLE);
            }
            controlsVisible = true;
        }

        updatePlayButton();
        post(updateProgressRunnable);
        if (timeout != 0) {
            // Any earlier hide is cancelled so each call restarts the timeout.
            removeCallbacks(hideControlsRunnable);
            postDelayed(hideControlsRunnable, timeout);
        }
    }

    private final Runnable hideControlsRunnable = () -> hide();

    /**
     * Updates once, then reposts itself every 500 ms only while not dragging, visible and playing,
     * so the loop ends by itself on pause, hide or drag.
     */
    private final Runnable updateProgressRunnable = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            if (!seeking && controlsVisible && mediaPlayer != null && mediaPlayer.isPlaying()) {
                postDelayed(updateProgressRunnable, 500);
            }
        }
    };

    void startPlayback() {
        if (mediaPlayer == null) {
            return;
        }
        // Starting again clears the completed state so the bar follows the real position.
        completed = false;
        if (!mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            removeCallbacks(updateProgressRunnable);
            // Restarts polling with a 100 ms delay instead of leaving an older scheduled run.
            postDelayed(updateProgressRunnable, 100);
            if (playListener != null) {
                playListener.onPlay();
            }
        }
        postDelayed(() -> {
            updatePlayButton();
        }, 100);
    }

    void togglePlayPause() {
        if (mediaPlayer == null) {
            return;
        }
        // Pause fires the stop listener; start clears completed, restarts polling and fires the
        // play listener.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            if (stopListener != null) {
                stopListener.onStop();
            }
        } else {
            completed = false;
            mediaPlayer.start();
            removeCallbacks(updateProgressRunnable);
            postDelayed(updateProgressRunnable, 100);
            if (playListener != null) {
                playListener.onPlay();
            }
        }
        postDelayed(() -> {
            updatePlayButton();
        }, 100);
    }

    public void updatePlayButton() {
        // Guards calls made before init has inflated the layout.
        if (rootView == null) {
            return;
        }
        if (mediaPlayer == null) {
            return;
        }
        if (mediaPlayer.isPlaying()) {
            playButton.setImageResource(R.mipmap.ic_videoview_pause);
        } else {
            playButton.setImageResource(R.mipmap.ic_videoview_play);
        }
    }

    @Override
    public void onLandscapeOrientation() {
        // Also changes how back and resize clicks behave and which dimension splits brightness
        // from volume.
        portrait = false;

        resizeButton.setImageResource(R.mipmap.ic_videoview_narrow);
    }

    @Override
    public void onPortraitOrientation() {
        portrait = true;

        resizeButton.setImageResource(R.mipmap.ic_videoview_enlarge);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With gestures on, taps and swipes go through the detector; with them off, each down
        // event simply toggles the controls.
        if (gesturesEnabled) {
            if (gestureDetector.onTouchEvent(event)) {
                return true;
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // Finger up after a swipe is not reported as handled by the detector, so it
                // reaches here and ends the gesture.
                endGesture();
            }
        } else {
            if(event.getAction()==MotionEvent.ACTION_DOWN){
                if (controlsVisible) {
                    hide();
                } else {
                    showFor(DEFAULT_TIMEOUT_MS);
                }
            }
        }
        // Always consumed, so this view keeps receiving the rest of each touch.
        return true;
    }

    /**
     * Resets per-gesture state by mode and hides the matching overlay after 300 ms; the mode
     * itself is reset by the next down event.
     */
    private void endGesture() {
        if (gestureMode == GestureMode.BRIGHTNESS) {
            // Forces the next brightness swipe to read the window value again.
            startBrightness = -1;
            postDelayed(hideBrightnessRunnable, 300);
        }
        if (gestureMode == GestureMode.SEEK) {
            postDelayed(hideSeekRunnable, 300);
            if (mediaPlayer != null) {
                // The seek is applied only on finger up, and only when a target was set (a swipe
                // of one step sets none), differs from the current second and the duration is known.
                if (seekPosition >= 0 && seekPosition != (mediaPlayer.getCurrentPosition() / 1000) && mediaPlayer.getDuration() > 0) {
                    // The target is stored in seconds and is converted to milliseconds for seekTo.
                    mediaPlayer.seekTo((int) seekPosition * 1000L);
                }
            }
            updateProgress();
            // Clears the target so a later seek swipe with no step recorded applies nothing.
            seekPosition = -1;
        }
        if (gestureMode == GestureMode.VOLUME) {
            // Forces the next volume swipe to read the stream volume again.
            startVolume = -1;
            postDelayed(hideVolumeRunnable, 300);
        }
    }

    /**
     * A new player starts from a clean, not-completed state and the bar is refreshed from it at
     * once.
     */
    void setMediaPlayer(IMediaPlayer mediaPlayer) {
        completed = false;
        this.mediaPlayer = mediaPlayer;
        updateProgress();
    }

    public interface OnPlayListener {
        void onPlay();
    }

    public interface OnStopListener {
        void onStop();
    }

    public void setOnPlayListener(OnPlayListener onPlayListener) {
        this.playListener = onPlayListener;
    }

    public void setOnStopListener(OnStopListener onStopListener) {
        this.stopListener = onStopListener;
    }

    void setTitle(String title) {
        this.title = title;
        titleView.setText(title);
    }

    void attachTo(ViewGroup parent) {
        // Attaching to the current parent again does nothing; otherwise the view leaves its old
        // parent first, because a view can have only one parent.
        if (this.parent == parent) {
            return;
        }
        detach();
        this.parent = parent;
        // The controller fills its parent so touches anywhere over the video reach onTouchEvent.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.parent.addView(this, params);
    }

    void detach() {
        // Hiding first also stops the progress polling before the view leaves its parent.
        hide();
        if (parent != null) {
            parent.removeView(this);
            parent = null;
        }
    }
}
