/*
 * Shows a connected device's live video stream together with a horizontally scrolling work-mode
 * list, record and snapshot controls, device status icons, a side menu drawer and a map that draws
 * the phone's location track. The activity is the view of a PreviewPresenter. Clicks and mode-list
 * scrolls are checked against the presenter's recording and capturing state and then forwarded to
 * it. The presenter calls back through the view contract methods to update the screen, and device
 * notifications arriving in onDeviceNotification become presenter updates or direct UI changes.
 * onCreate builds the views, mode list, orientation listener, sounds, menu fragment, intent data
 * and map in that order. recordingTimer exists only between onStart and onStop, which also
 * register and unregister with the presenter.
 */
package com.pelveren.lercenker.main.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.hardware.SensorManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import com.pelveren.android.base.logger.Logger;
import com.pelveren.android.base.permission.ManifestPermission;
import com.pelveren.android.base.permission.RequestCallback;
import com.pelveren.android.base.permission.XPermission;
import com.pelveren.android.corebase.unifiedlink.constant.CommandConstant;
import com.pelveren.android.corebase.unifiedlink.constant.MappedCommandTable;
import com.pelveren.android.corebase.unifiedlink.entity.Command;
import com.pelveren.android.corebase.unifiedlink.entity.Option;
import com.pelveren.android.corebase.unifiedlink.entity.WorkMode;
import com.pelveren.android.corebase.unifiedlink.main.UnifiedLink;
import com.pelveren.lercenker.R;
import com.pelveren.lercenker.adapter.WorkModeListAdapter;
import com.pelveren.lercenker.base.BaseMapActivity;
import com.pelveren.lercenker.common.util.CenterSnapHelper;
import com.pelveren.lercenker.common.util.CountdownTimer;
import com.pelveren.lercenker.common.util.ScaleLayoutManager;
import com.pelveren.lercenker.common.util.WorkModeConfig;
import com.pelveren.lercenker.common.view.SegmentView;
import com.pelveren.lercenker.common.view.ThrottledClickListener;
import com.pelveren.lercenker.main.presenter.PreviewPresenter;
import com.pelveren.map.base.IXLocation;
import com.pelveren.map.base.IXOverlay;
import com.pelveren.map.util.ConverUtil;
import com.pelveren.map.util.Coordinate;
import com.pelveren.xplayer.XLiveVideoView;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;

import unnamed.DensityUtil;
import unnamed.LocationHelper;
import unnamed.PreferenceHelper;
import unnamed.PermissionUtil;
import unnamed.PreviewContract;
import unnamed.ToastUtil;

/**
 * handleMessage reacts to message 0, the same message onMapReadyCallback posts through the
 * LocationHelper, by recentering the map on the newest track point.
 */
public class PreviewActivity extends BaseMapActivity<PreviewContract.PreviewViewContract, PreviewPresenter> implements PreviewContract.PreviewViewContract, LocationHelper.LocationListener {
    /**
     * Read by initIntentData, which defaults to CommandConstant.WorkMode.RECORDING when the extra
     * is absent; the activity also sets it to the current mode when it opens DeviceFileActivity.
     */
    public static final String EXTRA_TARGET_WORK_MODE = "extra_target_work_mode";
    /**
     * Defaults to true when the extra is missing, and onPause clears the flag in the presenter
     * again.
     */
    public static final String EXTRA_FORCE_WORK_MODE = "extra_force_work_mode";

    private RelativeLayout mainLayout;
    private DrawerLayout drawerLayout;
    private RelativeLayout titleContainer;
    private RelativeLayout playerContainer;
    private TextView resolutionText;
    private ImageView batteryIcon;
    private ImageView tfCardIcon;
    private TextView recordingTimerText;
    private TextView timedCaptureText;
    private LinearLayout hotkeyContainer;
    private ImageView hotkeyAudio;
    private ImageView hotkeyPip;
    private ImageView hotkeySnapshot;
    private ImageView hotkeyPlayerFull;
    private XLiveVideoView playerView;

    private ImageView recordButton;
    private RecyclerView modeList;

    /**
     * initViews creates one instance and initMenuFragment, which runs afterwards, replaces it, so
     * the fragment added to the menu container and capped by the drawer listener is the second
     * one.
     */
    private MenuFragment menuFragment = null;

    private ImageView mediaFileButton;

    /**
     * Built by initRecordAnimation and played on the record button only while timed capture is
     * running.
     */
    private AlphaAnimation recordAnimation;

    private ScaleLayoutManager layoutManager;

    private CenterSnapHelper snapHelper;

    private WorkModeListAdapter modeAdapter;

    /**
     * True while the mode list is dragging or settling; clickListener ignores every click during
     * that time, so a click cannot act on a mode that is still changing.
     */
    private boolean isScrolling;

    /**
     * Created only on API 21 and later; on older systems it stays null and playSound does nothing.
     */
    private SoundPool soundPool;

    private int startRecordSoundId;

    private int stopRecordSoundId;

    private int captureSoundId;

    /**
     * Cleared only on the way to DeviceFileActivity, so onDestroy keeps the device link open for
     * that screen; every other exit disconnects.
     */
    private boolean disconnectOnDestroy = true;

    /**
     * Changed only by onLandscapeOrientation and onPortraitOrientation, not by the switch
     * requests, so it tracks the layout actually applied.
     */
    private boolean isPortrait = true;

    /**
     * 220dp in pixels, the portrait player height used whenever the video size is not yet known.
     */
    private int portraitPlayerHeight;

    private OrientationEventListener orientationListener = null;

    /**
     * Last bucketed sensor angle: -1 for unknown, otherwise 0, 90, 180 or 270; angles between
     * buckets keep the previous value.
     */
    private int screenOrientation;

    /**
     * A new timer is created in each onStart and dropped in onStop.
     */
    private CountdownTimer recordingTimer = null;

    /**
     * Stays empty until onStreamUrl delivers a non-empty URL; startPlay reuses it for retries
     * after errors.
     */
    private String streamUrl = "";

    /**
     * Counts player errors since the last successful prepare; onPlayerError stops retrying once it
     * passes 3.
     */
    private int retryCount = 0;

    /**
     * One bitmap reused by updateThumbnail across snapshots while the video size stays the same;
     * recycled in onDestroy.
     */
    private Bitmap thumbnailBitmap = null;

    /**
     * Parallel to longitudes: entry i of both lists is one track point, already converted to the
     * current map's coordinate system.
     */
    public List<Double> latitudes = new ArrayList<>();

    public List<Double> longitudes = new ArrayList<>();

    /**
     * False until onMapReadyCallback, and reset to false by a map type switch; location fixes that
     * arrive while it is false are dropped, not stored.
     */
    private boolean isMapReady = false;

    /**
     * Holds the single drawn polyline so it can be removed before the full track is drawn again.
     */
    private IXOverlay trackOverlay = null;

    private LocationHelper handler = null;

    /**
     * mapPanel and weightView are shown alternately by showMapPanel, the panel replacing the
     * placeholder once the first point exists.
     */
    private RelativeLayout mapPanel;

    private View weightView;

    private IXLocation.XLocationCallback locationCallback = (latLng, mapType) -> onLocationChanged(latLng, mapType);

    private SegmentView.OnSegmentViewClickListener segmentClickListener = (view, mapType) -> onMapSwitchClicked(view, mapType);

    /**
     * One listener for every clickable control; the view id selects the action.
     */
    private View.OnClickListener clickListener = new ThrottledClickListener() {
        @Override
        @SuppressLint("NonConstantResourceId")
        public void onValidClick(View v) {
            if (isScrolling) {
                return;
            }
            switch (v.getId()) {
                // Opening the file list is refused while recording or capturing, and when the card
                // is removed unless the device supports dual memory.
                case R.id.preview_operation_media_file:
                    if (mPresenter.isRecording()) {
                        showToast(R.string.preview_tip_stop_rec);
                    } else if (mPresenter.isCapturing()) {
                        showToast(R.string.preview_tip_stop_photo);
                    } else {
                        boolean isDualSyncSupport = UnifiedLink.getInstance().hasDualMemoryFunction();
                        if (mPresenter.getTfCardState() == CommandConstant.ExternalCardStatus.REMOVED && !isDualSyncSupport) {
                            showToast(R.string.tip_tf_card_none);
                        } else {
                            MobclickAgent.onEvent(PreviewActivity.this, "clickThumimage");
                            Intent intent = new Intent(PreviewActivity.this, DeviceFileActivity.class);
                            intent.putExtra(EXTRA_TARGET_WORK_MODE, mPresenter.getCurrentWorkMode().getMode());
                            startActivity(intent);
                            // finish leads to onDestroy, which would otherwise disconnect the
                            // device the file screen is about to use.
                            disconnectOnDestroy = false;
                            finish();
                        }
                    }
                    break;
                case R.id.preview_operation_record:
                    MobclickAgent.onEvent(PreviewActivity.this, "clickCamera");
                    // Mode scrolling is locked before the presenter acts;
                    // onRecordingStateChanged(false), the end of a timed capture or
                    // setModeSwitchEnabled unlock it again.
                    layoutManager.setScrollEnabled(false);
                    mPresenter.onRecordButtonClicked();
                    break;
                case R.id.preview_hotkey_audio:
                    // The microphone toggle works only in loop or time-lapse recording; in other
                    // modes the click does nothing.
                    if (WorkModeConfig.LOOP_RECORD_MODE.equals(mPresenter.getCurrentWorkMode()) || WorkModeConfig.LAPSE_RECORD_MODE.equals(mPresenter.getCurrentWorkMode())) {
                        mPresenter.toggleAudio();
                        MobclickAgent.onEvent(PreviewActivity.this, "clickOtherModel", "microphone");
                    }
                    break;
                case R.id.preview_hotkey_pip:
                    mPresenter.switchPip();
                    MobclickAgent.onEvent(PreviewActivity.this, "clickOtherModel", "pip");
                    break;
                case R.id.preview_hotkey_snapshot:
                    if (mPresenter.isRecording()) {
                        mPresenter.snapshot();
                        MobclickAgent.onEvent(PreviewActivity.this, "clickOtherModel", "snapshot");
                    } else {
                        showToast(R.string.preview_tip_not_rec_mode);
                    }
                    break;
                case R.id.preview_hotkey_player_full:
                    // Only requests a rotation; the layout itself changes when
                    // onLandscapeOrientation or onPortraitOrientation runs.
                    if (isPortrait) {
                        switchToLandscape();
                        MobclickAgent.onEvent(PreviewActivity.this, "clickOtherModel", "Portrait");
                    } else {
                        switchToPortrait();
                        MobclickAgent.onEvent(PreviewActivity.this, "clickOtherModel", "HorizontalScreen");
                    }
                    break;
                case R.id.preview_player_view:
                    // The hotkey row's visibility decides both toggles, so the hotkey row and the
                    // device state row always flip together.
                    boolean isShow = hotkeyContainer.getVisibility() == View.VISIBLE;
                    setViewVisible(R.id.preview_hotkey_container, !isShow);
                    setViewVisible(R.id.preview_device_state_container, !isShow);
                    break;
                case R.id.preview_title_menu:
                    // Closing is always allowed, but opening is refused while recording or
                    // capturing.
                    if (drawerLayout.isDrawerOpen(Gravity.END)) {
                        drawerLayout.closeDrawers();
                    } else {
                        if (mPresenter.isRecording()) {
                            showToast(R.string.preview_tip_stop_rec);
                            return;
                        }
                        if (mPresenter.isCapturing()) {
                            showToast(R.string.preview_tip_stop_photo);
                            return;
                        }
                        drawerLayout.openDrawer(Gravity.END);
                    }
                    break;
                case R.id.preview_title_back:
                    finish();
                    break;
                case R.id.preview_map_location:
                    moveToLastLocation();
                    break;
            }
        }
    };

    /**
     * Caps the menu fragment at STARTED while the drawer is closed and lets it reach RESUMED only
     * while open, then pulls fresh device state after each close.
     */
    private DrawerLayout.SimpleDrawerListener drawerListener = new DrawerLayout.SimpleDrawerListener() {
        @Override
        public void onDrawerClosed(View drawerView) {
            super.onDrawerClosed(drawerView);
            getSupportFragmentManager().beginTransaction().setMaxLifecycle(menuFragment, Lifecycle.State.STARTED).commit();
            mPresenter.refreshDeviceState();
        }

        @Override
        public void onDrawerOpened(View drawerView) {
            super.onDrawerOpened(drawerView);
            getSupportFragmentManager().beginTransaction().setMaxLifecycle(menuFragment, Lifecycle.State.RESUMED).commit();
        }
    };

    private WorkModeListAdapter.OnModeClickListener modeItemClickListener = new WorkModeListAdapter.OnModeClickListener() {
        @Override
        public void onModeClick(int position, WorkMode workMode) {
            if (mPresenter.isRecording()) {
                showToast(R.string.preview_tip_stop_rec);
            } else if (mPresenter.isCapturing()) {
                showToast(R.string.preview_tip_stop_photo);
            } else if (!workMode.equals(mPresenter.getCurrentWorkMode())) {
                // The list is scrolled to the tapped item first, then the presenter is asked to
                // switch.
                modeList.scrollToPosition(position);
                mPresenter.switchWorkMode(workMode, true);
            }
        }
    };

    /**
     * When scrolling stops, the item the layout manager reports at the center becomes the new mode
     * if it differs from the current one; a toast is shown instead while recording or capturing.
     */
    private RecyclerView.OnScrollListener modeScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (mPresenter.isRecording()) {
                    showToast(R.string.preview_tip_stop_rec);
                } else if (mPresenter.isCapturing()) {
                    showToast(R.string.preview_tip_stop_photo);
                } else {
                    // getCurrentPosition must fall inside the adapter's mode list, because it is
                    // used directly as an index.
                    int centerPosition = layoutManager.getCurrentPosition();
                    if (modeAdapter != null && modeAdapter.getModes() != null) {
                        WorkMode selectedMode = modeAdapter.getModes().get(centerPosition);
                        if (!selectedMode.equals(mPresenter.getCurrentWorkMode())) {
                            snapHelper.attachToRecyclerView(recyclerView);
                            mPresenter.switchWorkMode(selectedMode, true);
                            MobclickAgent.onEvent(PreviewActivity.this, "switchModel");
                        }
                    }
                }
                // Cleared only after the idle handling, so clicks stay blocked until the switch
                // has been requested.
                isScrolling = false;
            } else {
                isScrolling = true;
            }
        }
    };

    /**
     * Advances the recording clock by one tick per call and writes it to the activity's timer
     * text; the weak reference keeps the timer from holding the activity.
     */
    private static class RecordingTimerCallback implements CountdownTimer.TimerCallback<Long> {
        /**
         * Segment length in ms after which the shown time wraps to 0; 0 means it never wraps.
         */
        private long durationMs;
        /**
         * Ticks are summed until they reach this many ms, and each time they do, the shown time
         * advances by 1000 ms.
         */
        private long stepLimitMs;
        /**
         * Tick time gathered toward the next step; it starts with the offset computed in
         * startRecordingTimer.
         */
        private long elapsedSinceStepMs;
        /**
         * The time shown on screen, in ms.
         */
        private long elapsedMs;

        private WeakReference<PreviewActivity> activityRef;

        RecordingTimerCallback(PreviewActivity activity, long durationMs, long stepLimitMs, long elapsedSinceStepMs, long elapsedMs) {
            this.activityRef = new WeakReference<>(activity);
            this.durationMs = durationMs;
            this.stepLimitMs = stepLimitMs;
            this.elapsedSinceStepMs = elapsedSinceStepMs;
            this.elapsedMs = elapsedMs;
        }

        @Override
        public void accept(Long countTime) {
            this.elapsedSinceStepMs += 1000;
            if (this.elapsedSinceStepMs >= stepLimitMs) {
                this.elapsedSinceStepMs = 0;
                this.elapsedMs = this.elapsedMs + 1000;
                // 到达一个录像分段时长后重新计时并刷新缩略图
                if (this.elapsedMs >= durationMs && durationMs != 0) {
                    this.elapsedMs = 0;
                    activityRef.get().updateThumbnail();
                }
            }
            if (activityRef.get() != null) {
                activityRef.get().recordingTimerText.setText(formatDuration(this.elapsedMs));
            }
        }
    }

    // 格式化时间
    private static String formatDuration(long countTimeMs) {
        long seconds = (countTimeMs / 1000) % 60;
        long minutes = ((countTimeMs / 1000) / 60) % 60;
        long hours = (countTimeMs / 1000) / 60 / 60;
        if (hours > 0) {
            return String.format("%02d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format("%02d:%02d", minutes, seconds);
    }

    @Override
    protected void onWifiStateChanged(boolean connected) {
        super.onWifiStateChanged(connected);

        if (!connected) {
            showToast(R.string.wifi_disconnected);
            finish();
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    private void switchToLandscape() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    @SuppressLint("SourceLockedOrientationActivity")
    private void switchToPortrait() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }

    /**
     * Fades the record button from full to 40% opacity over 1700 ms and back, repeating until
     * clearAnimation.
     */
    private void initRecordAnimation() {
        recordAnimation = new AlphaAnimation(1F, 0.4F);
        recordAnimation.setDuration(1700);
        recordAnimation.setInterpolator(new LinearInterpolator());
        recordAnimation.setRepeatCount(-1);
        recordAnimation.setRepeatMode(Animation.REVERSE);
    }

    /**
     * Passes the force flag and target mode to the presenter. With a null intent only the target
     * mode is set, to RECORDING, and the force flag keeps whatever the presenter holds.
     */
    private void initIntentData() {
        if (getIntent() != null) {
            boolean forceWorkMode = getIntent().getBooleanExtra(EXTRA_FORCE_WORK_MODE, true);
            int targetWorkMode = getIntent().getIntExtra(EXTRA_TARGET_WORK_MODE, CommandConstant.WorkMode.RECORDING);
            mPresenter.setForceWorkMode(forceWorkMode);
            mPresenter.setTargetWorkMode(targetWorkMode);
        } else {
            mPresenter.setTargetWorkMode(CommandConstant.WorkMode.RECORDING);
            Logger.t("Lercenker").w("preview activity page get null intent");
        }
    }

    /**
     * The helper is created before the map so that onMapReadyCallback can post to it; 0 is passed
     * as the map type.
     */
    private void setupMap() {
        handler = new LocationHelper(this);
        initMapView(this, 0, R.id.preview_map_container, locationCallback);
    }

    /**
     * Adds the fragment allowed to reach RESUMED at once; the drawer listener caps it at STARTED
     * again after the first close.
     */
    private void initMenuFragment() {
        menuFragment = new MenuFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.preview_menu_container, menuFragment).setMaxLifecycle(menuFragment, Lifecycle.State.RESUMED).commit();
    }

    /**
     * The adapter starts with no modes; onSettingsLoaded fills it once the device settings are
     * known.
     */
    private void initModeList() {
        layoutManager = new ScaleLayoutManager(this, DensityUtil.dp2px(this, 10F), RecyclerView.HORIZONTAL);
        snapHelper = new CenterSnapHelper();
        modeAdapter = new WorkModeListAdapter();
        modeAdapter.setOnModeClickListener(modeItemClickListener);

        modeList.setLayoutManager(layoutManager);
        modeList.addOnScrollListener(modeScrollListener);
        modeList.setAdapter(modeAdapter);
    }

    /**
     * Maps raw sensor degrees to buckets. 95 gives 90 and 5 or 355 gives 0, while 45 or 350 fall
     * between buckets and keep the old value. When system auto-rotate is off nothing else happens.
     * Otherwise a bucket change resets the requested orientation to UNSPECIFIED, releasing any
     * lock set by switchToLandscape or switchToPortrait.
     */
    private void initOrientationListener() {
        portraitPlayerHeight = DensityUtil.dp2px(this, 220F);
        orientationListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_FASTEST) {
            @Override
            public void onOrientationChanged(int orientation) {
                int previousOrientation = screenOrientation;
                // Reported when the device lies flat or the angle cannot be read;
                // previousOrientation is not compared in this case.
                if (orientation == ORIENTATION_UNKNOWN) {
                    screenOrientation = -1;
                    return;
                }

                // Angles from 351 through 9 count as upright, that is 0.
                if ((orientation <= 350) && (orientation >= 10)) {
                    if ((orientation > 80) && (orientation < 100)) {
                        screenOrientation = 90;
                    } else if ((orientation > 170) && (orientation < 190)) {
                        screenOrientation = 180;
                    } else if ((orientation > 260) && (orientation < 280)) {
                        screenOrientation = 270;
                    }
                } else {
                    screenOrientation = 0;
                }

                try {
                    int status = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
                    if (status == 0) {
                        return;
                    }
                } catch (Settings.SettingNotFoundException e) {
                    e.printStackTrace();
                }

                if (previousOrientation != screenOrientation) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                }
            }
        };
        orientationListener.enable();
    }

    /**
     * Each effect is loaded at priority 1, and the returned ids are what playSound and onDestroy
     * use.
     */
    private void initSoundPool() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            soundPool = new SoundPool.Builder().build();
            this.startRecordSoundId = soundPool.load(this, R.raw.startrecord, 1);
            this.stopRecordSoundId = soundPool.load(this, R.raw.stoprecord, 1);
            this.captureSoundId = soundPool.load(this, R.raw.captrue, 1);
        }
    }

    private void initViews() {
        /*标题*/
        drawerLayout = findViewById(R.id.preview_root_container);
        mainLayout = findViewById(R.id.preview_main_layout);

        titleContainer = findViewById(R.id.preview_title_container);
        ImageView backButton = findViewById(R.id.preview_title_back);
        ImageView menuButton = findViewById(R.id.preview_title_menu);

        /*播放器*/
        playerContainer = findViewById(R.id.preview_player_container);

        resolutionText = findViewById(R.id.preview_device_state_resolution);
        batteryIcon = findViewById(R.id.preview_device_state_battery);
        tfCardIcon = findViewById(R.id.preview_device_state_tf_card);

        recordingTimerText = findViewById(R.id.preview_recording_timer);
        timedCaptureText = findViewById(R.id.preview_timed_capture_state);

        hotkeyContainer = findViewById(R.id.preview_hotkey_container);
        hotkeyAudio = findViewById(R.id.preview_hotkey_audio);
        hotkeyPip = findViewById(R.id.preview_hotkey_pip);
        hotkeySnapshot = findViewById(R.id.preview_hotkey_snapshot);
        hotkeyPlayerFull = findViewById(R.id.preview_hotkey_player_full);
        playerView = findViewById(R.id.preview_player_view);

        /*模式*/
        mediaFileButton = findViewById(R.id.preview_operation_media_file);
        recordButton = findViewById(R.id.preview_operation_record);
        modeList = findViewById(R.id.preview_operation_mode_list);

        /*地图*/
        ImageView mapLocationButton = findViewById(R.id.preview_map_location);
        SegmentView mapSwitch = findViewById(R.id.preview_map_switch);
        // mapTypeNames comes from the base map activity; a segment tap reaches onMapSwitchClicked.
        mapSwitch.setItems(mapTypeNames, 20, 0);

        mapPanel = findViewById(R.id.preview_map_panel);
        weightView = findViewById(R.id.preview_weight_view);

        backButton.setOnClickListener(clickListener);
        menuButton.setOnClickListener(clickListener);
        playerContainer.setOnClickListener(clickListener);
        hotkeyAudio.setOnClickListener(clickListener);
        hotkeyPip.setOnClickListener(clickListener);
        hotkeySnapshot.setOnClickListener(clickListener);
        hotkeyPlayerFull.setOnClickListener(clickListener);

        playerView.setOnClickListener(clickListener);
        mediaFileButton.setOnClickListener(clickListener);
        recordButton.setOnClickListener(clickListener);
        drawerLayout.addDrawerListener(drawerListener);

        menuFragment = new MenuFragment();

        mapLocationButton.setOnClickListener(clickListener);
        mapSwitch.setOnSegmentViewClickListener(segmentClickListener);

        MobclickAgent.onEvent(this, "preView");
    }


    @Override
    protected void onMapReadyCallback() {
        super.onMapReadyCallback();
        Logger.t("Lercenker").i("onMapReadyCallback");
        isMapReady = true;
        handler.sendEmptyMessage(0);

    }

    /**
     * Each accepted fix is appended and the whole track is redrawn: the old overlay is removed,
     * then one overlay is drawn from both lists.
     */
    private void onLocationChanged(Coordinate latLng, int mapType) {
        if (!isMapReady) {
            return;
        }
        double latitude = latLng.getLatitude();
        double longitude = latLng.getLongitude();

        // 转换为当前地图使用的坐标系
        if (mapSource == 0) {
            Coordinate converterCoordinate = ConverUtil.transform(ConverUtil.WGS84, ConverUtil.GCJ02, latitude, longitude);
            latitude = converterCoordinate.getLatitude();
            longitude = converterCoordinate.getLongitude();
        }

        latitudes.add(latitude);
        longitudes.add(longitude);
        Logger.t("Lercenker").d("Location lat: %s, lon: %s", latitude, longitude);

        // Only the first stored point opens the map panel and centers the camera; later points
        // just extend the track.
        if (latitudes.size() == 1) {
            showMapPanel(true);
            moveCamera(latitudes.get(0), longitudes.get(0));
        }

        if (trackOverlay != null) {
            trackOverlay.remove();
        }
        trackOverlay = drawTrack(latitudes, longitudes);
    }

    /**
     * Fixes are dropped and pending helper messages cleared until the new map type reports ready
     * through onMapReadyCallback.
     */
    private void onMapSwitchClicked(View view, int mapType) {
        isMapReady = false;
        handler.removeCallbacksAndMessages(null);
        switchMapType(getBaseContext(), mapType);
    }

    private final IMediaPlayer.OnPreparedListener preparedListener = (mp) -> onPlayerPrepared(mp);

    private final IMediaPlayer.OnErrorListener errorListener = (mp, what, extra) -> onPlayerError(mp, what, extra);

    @Override
    public void onLandscapeOrientation() {
        super.onLandscapeOrientation();
        if (!isPortrait) {
            return;
        }

        titleContainer.setVisibility(View.GONE);
        /*移除控制欄*/
        mainLayout.removeView(hotkeyContainer);
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(this, 26F));
        p.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.preview_player_container);
        hotkeyContainer.setLayoutParams(p);
        /*重新添加控制欄*/
        mainLayout.addView(hotkeyContainer);

        isPortrait = false;
        resizePlayer(false);
        hotkeyPlayerFull.setImageResource(R.mipmap.ic_videoview_narrow);
    }

    @Override
    public void onPortraitOrientation() {
        super.onPortraitOrientation();
        // Mirrors onLandscapeOrientation: title shown, hotkey row placed below the player again,
        // player back to full width.
        if (isPortrait) return;

        titleContainer.setVisibility(View.VISIBLE);
        /*移除控制欄*/
        mainLayout.removeView(hotkeyContainer);
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(this, 26F));
        p.addRule(RelativeLayout.BELOW, R.id.preview_player_container);
        hotkeyContainer.setLayoutParams(p);
        /*重新添加控制欄*/
        mainLayout.addView(hotkeyContainer);

        isPortrait = true;
        resizePlayer(true);
        hotkeyPlayerFull.setImageResource(R.mipmap.ic_videoview_enlarge);
    }

    /**
     * Plays at full left and right volume, priority 0, no loop and normal rate; does nothing when
     * the pool was never created.
     */
    private void playSound(int soundID) {
        if (soundPool != null) {
            soundPool.play(soundID, 1, 1, 0, 0, 1f);
        }
    }

    @Override
    public void onStreamUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            streamUrl = url;
            startPlay();
        }
    }

    /**
     * Listeners are set again on every call because retries come through here too; setVideoPath
     * loads the stored URL.
     */
    private void startPlay() {
        if (!TextUtils.isEmpty(streamUrl)) {
            playerView.setOnPreparedListener(preparedListener);
            playerView.setOnErrorListener(errorListener);
            playerView.setVideoPath(streamUrl);
        }
    }

    /**
     * A successful prepare resets the retry count and resizes the player, since the real video
     * size is known only now.
     */
    private void onPlayerPrepared(IMediaPlayer mp) {
        retryCount = 0;
        resizePlayer(isPortrait);
    }

    /**
     * Errors 1 to 3 reload the stream; from the fourth on, it only logs. It returns true to report
     * the error as handled.
     */
    private boolean onPlayerError(IMediaPlayer mp, int what, int extra) {
        retryCount++;
        if (retryCount <= 3) {
            startPlay();
        } else {
            Logger.t("Lercenker").w("player retry three times, will not retry again");
        }
        return true;
    }

    /**
     * Drops pending messages before clearing the reference, so a queued recenter cannot run after
     * destroy.
     */
    private void releaseHandler() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * 根据横竖屏和视频宽高比重设播放器大小
     *
     * @param portrait 是否竖屏
     */
    private void resizePlayer(boolean portrait) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) playerContainer.getLayoutParams();

        if (portrait) {//竖屏
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.removeRule(RelativeLayout.CENTER_IN_PARENT);
            if (playerView != null) {
                int height = (int) (getResources().getDisplayMetrics().widthPixels * (playerView.getVideoHeight() * 1.0F / playerView.getVideoWidth()));
                if (height > 0) {
                    lp.height = height;
                } else {
                    lp.height = portraitPlayerHeight;
                }
            } else {
                lp.height = portraitPlayerHeight;
            }
        } else {//横屏
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            if (playerView != null) {
                int width = (int) (getResources().getDisplayMetrics().heightPixels * ((float) playerView.getVideoWidth() / playerView.getVideoHeight()));
                if (width > 0) {
                    lp.width = width;
                } else {
                    lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                }
            } else {
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        }
        playerContainer.setLayoutParams(lp);
    }

    /**
     * 将地图移动到最新的定位点
     */
    private void moveToLastLocation() {
        int size = latitudes.size();
        if (size > 0) {
            if (isMapReady) {
                moveCamera(latitudes.get(size - 1), longitudes.get(size - 1));
            }
        }
    }

    /**
     * INVISIBLE, not GONE, so hiding the rows keeps their space and the player does not jump.
     */
    private void setViewVisible(int id, boolean visible) {
        if (visible) {
            findViewById(id).setVisibility(View.VISIBLE);
        } else {
            findViewById(id).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 判断是显示地图 or 占位图
     *
     * @param visible
     */
    private void showMapPanel(boolean visible) {
        if (visible) {
            mapPanel.setVisibility(View.VISIBLE);
            weightView.setVisibility(View.GONE);
        } else {
            mapPanel.setVisibility(View.GONE);
            weightView.setVisibility(View.VISIBLE);
        }
    }

    @NonNull
    @Override
    protected PreviewPresenter createPresenter() {
        return new PreviewPresenter(this);
    }

    @Override
    public void showToast(int resId) {
        ToastUtil.show(getString(resId));
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == 0) {
            moveToLastLocation();
        }
    }

    @Override
    public void onWorkModeChanged(WorkMode workMode) {

        mPresenter.onWorkModeSwitched();
        if (workMode.getMode() != CommandConstant.WorkMode.RECORDING && workMode.getParent() != CommandConstant.WorkMode.RECORDING) {
            hotkeySnapshot.setVisibility(View.INVISIBLE);
            hotkeyAudio.setVisibility(View.INVISIBLE);
        } else {
            hotkeySnapshot.setVisibility(View.VISIBLE);
            hotkeyAudio.setVisibility(View.VISIBLE);
        }
        modeList.scrollToPosition(modeAdapter.getModes().indexOf(workMode));
        recordButton.setImageResource(R.mipmap.ic_preview_record_start);
        workMode.getMode();
        menuFragment.setWorkMode(workMode);
    }

    @Override
    public void onSettingsLoaded(Map<String, Command> commandsMap) {
        if (menuFragment != null) {
            menuFragment.setCommands(commandsMap);
        }

        if (commandsMap.containsKey(String.valueOf(MappedCommandTable.RECORDING_AUDIO))) {
            Command audioCommand = commandsMap.get(String.valueOf(MappedCommandTable.RECORDING_AUDIO));
            if (audioCommand == null) {
                return;
            }
            Option option = audioCommand.getOptions().get(audioCommand.getActive());
            String value = option.getValue();
            if ("ON".equals(value)) {
                mPresenter.setAudioEnabled(true);
                hotkeyAudio.setImageResource(R.mipmap.ic_preview_audio_on);
            } else if ("OFF".equals(value)) {
                mPresenter.setAudioEnabled(false);
                hotkeyAudio.setImageResource(R.mipmap.ic_preview_audio_off);
            }
        }

        if (commandsMap.containsKey(String.valueOf(MappedCommandTable.PIP))) {
            hotkeyPip.setVisibility(View.VISIBLE);
        } else {
            hotkeyPip.setVisibility(View.INVISIBLE);
        }

        // 获取所有模式
        List<WorkMode> modes = new ArrayList<>();
        if (commandsMap.containsKey(String.valueOf(MappedCommandTable.TIME_LAPSE_RECORDING))) {
            modes.add(WorkModeConfig.LAPSE_RECORD_MODE);
        }
        modes.add(WorkModeConfig.LOOP_RECORD_MODE);
        if (UnifiedLink.getInstance().hasPhotoModeFunction()) {
            modes.add(WorkModeConfig.PHOTO_MODE);
            if (commandsMap.containsKey(String.valueOf(MappedCommandTable.TIMED_CAPTURE))) {
                modes.add(WorkModeConfig.TIMED_PHOTO_MODE);
            }
        }

        modeAdapter.setModes(modes);
        modeAdapter.notifyDataSetChanged();
    }


    @Override
    public void onResolutionChanged(String resolution) {
        resolutionText.setText(resolution);
    }

    @Override
    public void onBatteryLevelChanged(int level) {
        switch (level) {
            case CommandConstant.BatteryStatus.FULL:
                batteryIcon.setImageResource(R.mipmap.ic_preview_battery_full);
                break;
            case CommandConstant.BatteryStatus.MED:
                batteryIcon.setImageResource(R.mipmap.ic_preview_battery_med);
                break;
            case CommandConstant.BatteryStatus.LOW:
                batteryIcon.setImageResource(R.mipmap.ic_preview_battery_low);
                break;
            case CommandConstant.BatteryStatus.EMPTY:
            case CommandConstant.BatteryStatus.EXHAUSTED:
                batteryIcon.setImageResource(R.mipmap.ic_preview_battery_empty);
                break;
            case CommandConstant.BatteryStatus.CHARGE:
                batteryIcon.setImageResource(R.mipmap.ic_preview_battery_charge);
                break;
        }
    }

    @Override
    public void onTfCardStateChanged(int tfCardState, boolean useToast) {
        switch (tfCardState) {
            case CommandConstant.ExternalCardStatus.OK:
                tfCardIcon.setVisibility(View.VISIBLE);
                break;
            case CommandConstant.ExternalCardStatus.FULL:
                showToast(R.string.tip_tf_card_full);
                break;
            case CommandConstant.ExternalCardStatus.UNFORMATTED:
            case CommandConstant.ExternalCardStatus.UNKNOWN_FORMAT:
            case CommandConstant.ExternalCardStatus.BAD:
            case CommandConstant.ExternalCardStatus.ERROR:
                showToast(R.string.tip_tf_card_error);
                break;
            case CommandConstant.ExternalCardStatus.REMOVED:
                tfCardIcon.setVisibility(View.GONE);
                if (useToast) {
                    showToast(R.string.tip_tf_card_none);
                }
                break;
        }
    }

    @Override
    public void updateRecordingTime(int second) {
        startRecordingTimer(second);
    }

    @Override
    public void onRecordingStateChanged(boolean isRecording, boolean showHintToast) {
        menuFragment.setRecording(isRecording);
        if (isRecording) {
            if (showHintToast) {
                playSound(startRecordSoundId);
            }
            mPresenter.onRecordingStarted();

            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.END);
            layoutManager.setScrollEnabled(false);
            recordButton.setImageResource(R.mipmap.ic_preview_record_stop);
            recordingTimerText.setVisibility(View.VISIBLE);
        } else {
            if (showHintToast) {
                playSound(stopRecordSoundId);
                updateThumbnail();
            }
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.END);
            layoutManager.setScrollEnabled(true);
            recordButton.setImageResource(R.mipmap.ic_preview_record_start);
            recordingTimer.cancel();
            recordingTimerText.setText(formatDuration(0L));
            recordingTimerText.setVisibility(View.GONE);
        }
    }

    /**
     * 设置录像计时
     *
     * @param second 已经录像的时长
     */
    private void startRecordingTimer(long second) {
        // A negative loop length stops the timer in loop and lapse mode, and lapse also needs a
        // positive interval, which keeps the divisions and modulo below from using 0.
        if (WorkModeConfig.LOOP_RECORD_MODE.equals(mPresenter.getCurrentWorkMode()) && mPresenter.getLoopRecordMinutes() < 0) {
            showToast(R.string.preview_tip_loop_rec_error);
            return;
        }
        if (WorkModeConfig.LAPSE_RECORD_MODE.equals(mPresenter.getCurrentWorkMode())) {
            if (mPresenter.getLoopRecordMinutes() < 0) {
                showToast(R.string.preview_tip_loop_rec_error);
                return;
            }
            if (mPresenter.getLapseInterval() <= 0) {
                showToast(R.string.preview_tip_lapse_rec_error);
                return;
            }
        }
        long durationMs;
        long countTimeSecs = second;
        // After this block countTimeSecs holds milliseconds, not seconds. Loop mode: with 3 loop
        // minutes and second = 200, 200 % 180 = 20, so the timer starts at 20000 ms (00:20), ticks
        // every 1000 ms and wraps when it reaches 180000 ms. With 0 loop minutes the count never
        // wraps, and durationMs is 0, so the callback never resets it.
        durationMs = mPresenter.getLoopRecordMinutes() * 60 * 1000;
        long elapsedSinceStepMs = 0;
        long stepLimitMs = 0;
        if (WorkModeConfig.LOOP_RECORD_MODE.equals(mPresenter.getCurrentWorkMode())) {
            if (mPresenter.getLoopRecordMinutes() != 0) {
                countTimeSecs = (second % (mPresenter.getLoopRecordMinutes() * 60)) * 1000;
            } else {
                countTimeSecs = second * 1000;
            }
            stepLimitMs = 1000;
        } else if (WorkModeConfig.LAPSE_RECORD_MODE.equals(mPresenter.getCurrentWorkMode())) {
            if (mPresenter.getLoopRecordMinutes() > 0) {
                countTimeSecs = second % (mPresenter.getLoopRecordMinutes() * 60 * mPresenter.getLapseInterval() * 30);
            }
            elapsedSinceStepMs = (countTimeSecs % (mPresenter.getLapseInterval() * 30)) * 1000;
            stepLimitMs = mPresenter.getLapseInterval() * 30 * 1000;
            countTimeSecs = (countTimeSecs * 1000) / stepLimitMs * 1000;
        }
        // stepLimitMs is still 0 in any mode other than loop or lapse record, so no timer is
        // started and the text is left unchanged.
        if (stepLimitMs > 0) {
            recordingTimerText.setText(formatDuration(countTimeSecs));
            // The text already shows countTimeSecs; each tick steps the clock first, then shows it.
            recordingTimer.start(1000, new RecordingTimerCallback(this, durationMs, stepLimitMs, elapsedSinceStepMs, countTimeSecs));
        }
    }

    @Override
    public void onTimedCaptureStateChanged(boolean isTimedCapturing) {
        menuFragment.setTimedCapturing(isTimedCapturing);

        if (isTimedCapturing) {
            layoutManager.setScrollEnabled(false);
            timedCaptureText.setVisibility(View.VISIBLE);
            recordButton.startAnimation(recordAnimation);
        } else {
            playSound(captureSoundId);
            updateThumbnail();
            layoutManager.setScrollEnabled(true);
            timedCaptureText.setVisibility(View.GONE);
            recordButton.clearAnimation();
        }
    }

    @Override
    protected void onAppLifecycleChanged(boolean inForeground) {
        super.onAppLifecycleChanged(inForeground);
        Logger.t("Lercenker").d("onAppLifecycleChanged: %s", inForeground);
        if (inForeground) {
            mPresenter.reconnect(PreviewActivity.this, false);
        }
    }

    @Override
    protected void onDeviceNotification(int notification) {
        super.onDeviceNotification(notification);
        Logger.t("Lercenker").d("onDeviceNotification cmd: %s", notification);
        switch (notification) {
            case CommandConstant.NotificationCode.RECORDING_START:
                mPresenter.updateRecordingState(String.valueOf(CommandConstant.Switch.ON));
                break;
            case CommandConstant.NotificationCode.RECORDING_STOP:
                mPresenter.updateRecordingState(String.valueOf(CommandConstant.Switch.OFF));
                break;
            case CommandConstant.NotificationCode.EMER_RECORDING_START:
                mPresenter.updateRecordingState(String.valueOf(CommandConstant.Switch.ON));
                break;
            case CommandConstant.NotificationCode.EMER_RECORDING_STOP:
                mPresenter.updateRecordingState(String.valueOf(CommandConstant.Switch.OFF));
                break;
            case CommandConstant.NotificationCode.WIFI_DISCONNECT:
                showToast(R.string.wifi_disconnected);
                finish();
                break;
            case CommandConstant.NotificationCode.MIC_ON:
                mPresenter.updateSetting(MappedCommandTable.RECORDING_AUDIO, String.valueOf(CommandConstant.Switch.ON));
                break;
            case CommandConstant.NotificationCode.MIC_OFF:
                mPresenter.updateSetting(MappedCommandTable.RECORDING_AUDIO, String.valueOf(CommandConstant.Switch.OFF));
                break;
            case CommandConstant.NotificationCode.POWER_OFF:
                finish();
                break;
            case CommandConstant.NotificationCode.REMOVE_BY_USER:
                finish();
                break;
            case CommandConstant.NotificationCode.SENSOR_NUM_CHANGED:
                mPresenter.reconnect(PreviewActivity.this, true);
                mPresenter.setRecording(false);
                onRecordingStateChanged(false, false);
                mPresenter.refreshDeviceState();
                break;
            case CommandConstant.NotificationCode.CARD_INSERT: { // 插入TF卡
                showToast(R.string.tip_tf_card_inserted);
                mPresenter.loadDeviceSettings(true, false, false);
                mPresenter.refreshDeviceState();
                if (menuFragment != null) {
                    menuFragment.refresh();
                }
                break;
            }
            case CommandConstant.NotificationCode.CARD_REMOVE: { // 拔出TF卡
                showToast(R.string.tip_tf_card_none);
                mPresenter.setTfCardState(CommandConstant.ExternalCardStatus.REMOVED);
                mPresenter.setRecording(false);
                onRecordingStateChanged(false, false);
                mPresenter.refreshDeviceState();
                if (menuFragment != null) {
                    menuFragment.refresh();
                }
                break;
            }
            case CommandConstant.NotificationCode.PARKING_GUARD_ON:
                mPresenter.updateSetting(MappedCommandTable.PARKING_GUARD, String.valueOf(CommandConstant.Switch.ON));
                break;
            case CommandConstant.NotificationCode.PARKING_GUARD_OFF:
                mPresenter.updateSetting(MappedCommandTable.PARKING_GUARD, String.valueOf(CommandConstant.Switch.OFF));
                break;
            case CommandConstant.NotificationCode.CHANGE_VIDEO_MODE:
                // Device-side mode changes become local switches: video to loop recording, photo
                // to photo and playback to RECORD_MODE.
                mPresenter.switchWorkMode(WorkModeConfig.LOOP_RECORD_MODE, true);
                break;
            case CommandConstant.NotificationCode.CHANGE_PHOTO_MODE:
                mPresenter.switchWorkMode(WorkModeConfig.PHOTO_MODE, true);
                break;
            case CommandConstant.NotificationCode.CHANGE_PLAYBACK_MODE:
                mPresenter.switchWorkMode(WorkModeConfig.RECORD_MODE, true);
                break;
            case CommandConstant.NotificationCode.START_DO_CAPTURE:
                mPresenter.stopPreview();
                break;
            case CommandConstant.NotificationCode.NOCYCLIC_RETIME:
                // Restarts the shown recording time from 0, with the current mode's rules applied
                // in startRecordingTimer.
                recordingTimer.cancel();
                updateRecordingTime(0);
                break;
            case CommandConstant.NotificationCode.SYS_RESET:
                // Only the NOVATEK protocol reconnects after a system reset; every other protocol
                // ends the preview.
                if (UnifiedLink.getInstance().protocolType() == UnifiedLink.Protocol.NOVATEK) {
                    mPresenter.reconnect(PreviewActivity.this, false);
                } else {
                    finish();
                }
                break;
            case CommandConstant.NotificationCode.MOVIE_WR_ERROR:
                showToast(R.string.tip_tf_card_error);
                mPresenter.setTfCardState(CommandConstant.ExternalCardStatus.ERROR);
                mPresenter.setRecording(false);
                onRecordingStateChanged(false, false);
                mPresenter.refreshDeviceState();
                break;
            case CommandConstant.NotificationCode.MOVIE_SLOW:
                showToast(R.string.preview_tip_tf_card_slow);
                mPresenter.setRecording(false);
                onRecordingStateChanged(false, false);
                mPresenter.refreshDeviceState();
                break;
            case CommandConstant.NotificationCode.BATTERY_FULL:
                onBatteryLevelChanged(CommandConstant.BatteryStatus.FULL);
                break;
            case CommandConstant.NotificationCode.BATTERY_MIDDLE:
                onBatteryLevelChanged(CommandConstant.BatteryStatus.MED);
                break;
            case CommandConstant.NotificationCode.BATTERY_LOW:
                onBatteryLevelChanged(CommandConstant.BatteryStatus.LOW);
                break;
            case CommandConstant.NotificationCode.BATTERY_LOW_WARNING:
                // The low-battery warning uses EXHAUSTED, which shares the empty-battery icon.
                onBatteryLevelChanged(CommandConstant.BatteryStatus.EXHAUSTED);
                break;
            case CommandConstant.NotificationCode.BATTERY_CHARGE:
                onBatteryLevelChanged(CommandConstant.BatteryStatus.CHARGE);
                break;
            case CommandConstant.NotificationCode.STORAGE_FULL:
                showToast(R.string.tip_tf_card_full);
                mPresenter.setTfCardState(CommandConstant.ExternalCardStatus.FULL);
                mPresenter.setRecording(false);
                onRecordingStateChanged(false, false);
                mPresenter.refreshDeviceState();
                break;
            case CommandConstant.NotificationCode.MOVIE_CAPTURE:
                showToast(R.string.preview_tip_capture_ok);
                break;
            case CommandConstant.NotificationCode.MOVIE_LOCK:
                showToast(R.string.preview_tip_lock);
                break;
            default:
                break;
        }
    }

    @Override
    public void setModeSwitchEnabled(boolean isGestureEnabled) {
        layoutManager.setScrollEnabled(isGestureEnabled);
    }

    @Override
    public void onAudioStateChanged(boolean isOpen) {
        if (isOpen) {
            this.hotkeyAudio.setImageResource(R.mipmap.ic_preview_audio_on);
        } else {
            this.hotkeyAudio.setImageResource(R.mipmap.ic_preview_audio_off);
        }
    }

    /**
     * Same protocol split as the SYS_RESET notification, with a device state refresh after
     * reconnecting.
     */
    public void reconnectOrFinish() {
        if (UnifiedLink.getInstance().protocolType() == UnifiedLink.Protocol.NOVATEK) {
            mPresenter.reconnect(PreviewActivity.this, false);
            mPresenter.refreshDeviceState();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (!isPortrait) {
            switchToPortrait();
            return;
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);

        initRecordAnimation();

        initViews();

        initModeList();

        initOrientationListener();

        initSoundPool();

        initMenuFragment();

        initIntentData();

        setupMap();
    }


    @Override
    protected void onResume() {
        super.onResume();
        refreshPageState();
    }

    @Override
    protected void onConnectionChanged(boolean connected) {
        super.onConnectionChanged(connected);
        mPresenter.refreshDeviceState();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mPresenter.register(this);
        recordingTimer = new CountdownTimer();
        mPresenter.startPreview();

        boolean isLocationEnabled = PermissionUtil.hasLocationPermission(this);
        boolean isFirstApply = PreferenceHelper.getInstance().getBoolean("first_apply_location_permission", false);
        if (!isLocationEnabled && !isFirstApply) {
            requestLocationPermission();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        recordingTimer.cancel();
        recordingTimer = null;
        mPresenter.unregister(this);
        playerView.release();
    }


    @Override
    protected void onPause() {
        super.onPause();
        mPresenter.setForceWorkMode(false);
    }

    /**
     * On full grant the menu is told that location permission is now available; partial grants
     * only reach the presenter through no call here.
     */
    private void requestLocationPermission() {
        XPermission.requestPermission(PreviewActivity.this, new RequestCallback() {
            @Override
            public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                if (allGranted) {
                    ToastUtil.show(getString(R.string.get_permission_success));
                    if (menuFragment != null) {
                        menuFragment.onLocationPermissionGranted();
                    }
                }
            }

            @Override
            public void onExplainReason(@NonNull List<String> scope) {
                PreferenceHelper.getInstance().putBoolean("first_apply_location_permission", true);
                ToastUtil.show(getString(R.string.get_permission_fail));
            }

            @Override
            public void onForwardToSettings(@NonNull List<String> scope) {
                ToastUtil.show(getString(R.string.get_permission_refuse));
            }
        }, ManifestPermission.Group.LOCATION);
    }

    @Override
    protected void onDestroy() {
        mPresenter.detach(this);

        if (disconnectOnDestroy) {
            UnifiedLink.getInstance().disconnect(this);
        }
        super.onDestroy();
        playerView = null;
        orientationListener.disable();
        orientationListener = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            soundPool.unload(this.captureSoundId);
            soundPool.unload(this.startRecordSoundId);
            soundPool.unload(this.stopRecordSoundId);
            soundPool.release();
            soundPool = null;
        }

        if (thumbnailBitmap != null) {
            thumbnailBitmap.recycle();
            thumbnailBitmap = null;
        }
        releaseHandler();
    }

    /**
     * Runs only while the stream plays with a known size. The bitmap is reused when its size
     * matches and recreated after recycling or a size change; a 1920×1080 ARGB_8888 bitmap takes
     * about 8.3 MB. The button shows it only when the snapshot succeeds.
     */
    public void updateThumbnail() {
        if (playerView == null || !playerView.isPlaying()) {
            return;
        }
        int width = playerView.getVideoWidth();
        int height = playerView.getVideoHeight();
        if (width <= 0 || height <= 0) {
            return;
        }

        if (thumbnailBitmap != null) {
            if (thumbnailBitmap.isRecycled()) {
                thumbnailBitmap = null;
            } else if (thumbnailBitmap.getWidth() != width || thumbnailBitmap.getHeight() != height) {
                thumbnailBitmap.recycle();
                thumbnailBitmap = null;
            }
        }

        if (thumbnailBitmap == null) {
            thumbnailBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        if (playerView.snapshot(thumbnailBitmap)) {
            mediaFileButton.setImageBitmap(thumbnailBitmap);
        }
    }


}
