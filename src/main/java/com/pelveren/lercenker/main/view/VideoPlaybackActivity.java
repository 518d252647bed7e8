/*
 * Plays one video described by the FileDetail in the launching intent and, when GPS points exist
 * for it, draws its route on a map that follows playback. onCreate binds views, reads the extras
 * and fills the header, then either fetches an online track before calling startPlayback or starts
 * at once. onPrepared sizes and starts the video and queues ParseTrackTask on playbackHandler. The
 * parsed points fill latitudes and longitudes, one per second of video, and messages on that
 * handler load the map, draw the track and markers, then move the position marker each second.
 */
package com.pelveren.lercenker.main.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelveren.android.androidfit.FileFit;
import com.pelveren.android.base.gpsparser.GPSParser;
import com.pelveren.android.base.gpsparser.RMCInfo;
import com.pelveren.android.base.logger.Logger;
import com.pelveren.android.corebase.download.Task;
import com.pelveren.android.corebase.download.XDownload;
import com.pelveren.android.corebase.parser.XmlParser;
import com.pelveren.android.corebase.share.ShareUtil;
import com.pelveren.android.corebase.unifiedlink.main.UnifiedLink;
import com.pelveren.lercenker.R;
import com.pelveren.lercenker.base.BaseMapActivity;
import com.pelveren.lercenker.common.constant.PathConstants;
import com.pelveren.lercenker.common.dialog.ConfirmDialog;
import com.pelveren.lercenker.common.dialog.DownloadTaskDialog;
import com.pelveren.lercenker.common.entity.DownloadTask;
import com.pelveren.lercenker.common.entity.FileDetail;
import com.pelveren.lercenker.common.entity.OnlineOriginalRMCInfo;
import com.pelveren.lercenker.common.entity.OnlineRMCInfo;
import com.pelveren.lercenker.common.util.FileListUtil;
import com.pelveren.lercenker.common.util.TrackUtil;
import com.pelveren.lercenker.common.view.MediaController;
import com.pelveren.lercenker.common.view.SegmentView;
import com.pelveren.lercenker.common.view.ThrottledClickListener;
import com.pelveren.lercenker.common.view.VideoView;
import com.pelveren.lercenker.main.presenter.DefaultPresenter;
import com.pelveren.map.base.XMarker;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.observers.DisposableObserver;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

import unnamed.DefaultContract;
import unnamed.LanguageManager;
import unnamed.LocationHelper;
import unnamed.ToastUtil;

/**
 * Video player activity.
 */
public class VideoPlaybackActivity extends BaseMapActivity<DefaultContract.DefaultViewContract, DefaultPresenter>
        implements DefaultContract.DefaultViewContract, LocationHelper.LocationListener {

    /**
     * Message codes dispatched by handleMessage on playbackHandler; they must stay distinct from
     * MSG_DELETE_FILE, which is handled in the same switch.
     */
    interface MessageWhat {
        int MSG_TRACK_LOADED = 0;
        int MSG_INIT_MAP = 1;
        int MSG_UPDATE_MARKER = 2;
    }

    /**
     * Kept apart from the MessageWhat codes but handled in the same handleMessage switch;
     * deleteVideo sends it for remote files only.
     */
    private static final int MSG_DELETE_FILE = 16;

    //
    // UI.
    //
    private ImageView cutButton;
    private TextView titleText;
    private RelativeLayout headerContainer;
    private TextView timeText;
    private ImageView downloadButton;
    private ImageView shareButton;
    private ImageView deleteButton;
    private VideoView videoView;
    private RelativeLayout mapPanel;
    /**
     * Created in bindViews; the orientation callbacks toggle its info bar, so it must exist before
     * any orientation change arrives.
     */
    private MediaController mediaController = null;

    //
    // data
    //
    private int listPosition;
    /**
     * Read from the intent extra file_info; if it is null, onCreate stops after binding views and
     * no playback is started.
     */
    private FileDetail fileDetail = null;
    /**
     * Both dialogs are built on first use and then reused; downloadDialog is also checked by
     * onPrepared and onResume to keep the video paused while it is showing.
     */
    private ConfirmDialog deleteDialog = null;
    private DownloadTaskDialog downloadDialog = null;

    /**
     * Set only at the end of MSG_INIT_MAP, after the markers exist; until then startTracking and
     * stopTracking do nothing.
     */
    private boolean mapReady = false;
    /**
     * Receives every message of this screen in handleMessage and also runs ParseTrackTask; cleared
     * in onDestroy.
     */
    private LocationHelper playbackHandler = null;

    /**
     * Track coordinates indexed by whole seconds of playback: entry i is the point for position i
     * * 1000 ms. Filled only by ParseTrackTask, and readers bound indexes by the smaller of the
     * two sizes.
     */
    private List<Double> latitudes = new ArrayList<>();
    private List<Double> longitudes = new ArrayList<>();

    /**
     * Added in MSG_INIT_MAP and removed in onDestroy.
     */
    private XMarker startMarker = null;
    private XMarker endMarker = null;
    private XMarker positionMarker = null;

    /**
     * GPS records parsed from a local file; passed to VideoTrimActivity by the cut button and left
     * empty for online tracks.
     */
    private List<RMCInfo> rmcInfoList = new ArrayList<>();
    /**
     * Kept so onDestroy can dispose a remote delete that is still in flight.
     */
    private DisposableObserver<Boolean> deleteObserver = null;
    /**
     * Mirrors onAppLifecycleChanged; while true, onPrepared and the download dialog listener do
     * not start playback.
     */
    private boolean inBackground = false;
    /**
     * Becomes true when a single-file download reports back, and is returned to the caller as
     * download_event.
     */
    private boolean downloaded = false;
    /**
     * Position in ms saved by restorePlayback before reloading the URL; onPrepared seeks to it
     * once and resets it to 0, so a value of 0 means no seek.
     */
    private long resumePosition = 0;
    /**
     * Counts buffering starts of a remote stream to decide when the slow network toast is shown;
     * see onVideoInfo.
     */
    private int slowNetworkCount = 0;

    /**
     * Filled by initOnlineTrack and read by ParseTrackTask when the file type is not 0.
     */
    private List<OnlineRMCInfo> onlineRmcList = new ArrayList<>();
    /**
     * Follows the last orientation callback; onBackPressed uses it to rotate back to portrait
     * before leaving.
     */
    private boolean isPortrait = true;


    /**
     * Restarts playback after the download dialog reports a change, unless the app is in the
     * background or the view is gone.
     */
    private DownloadTaskDialog.Listener downloadDialogListener = new DownloadTaskDialog.Listener() {

        @Override
        public void onDownloadStateChanged(boolean downloadAll) {
            if (!inBackground && videoView != null) {
                if (!videoView.isPlaying()) {
                    videoView.start();
                }
            }

            // A false argument is treated as one finished file: the header swaps the download
            // button for share and the result will carry download_event true.
            if (!downloadAll) {
                downloaded = true;
                downloadButton.setVisibility(View.GONE);
                shareButton.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * One throttled listener serves every header and map button, told apart by view id; only
     * clicks accepted by ThrottledClickListener reach onValidClick.
     */
    @SuppressLint("NonConstantResourceId")
    private ThrottledClickListener clickListener = new ThrottledClickListener() {
        @Override
        protected void onValidClick(View view) {
            switch (view.getId()) {
                case R.id.video_playback_header_back:
                    finishWithResult(false, listPosition);
                    break;
                case R.id.video_playback_header_cut:
                    // Trim works on the local path and the GPS records of a local file; onPrepared
                    // shows the cut button only for downloaded, non-remote videos longer than 5 s.
                    VideoTrimActivity.launch(VideoPlaybackActivity.this, fileDetail.getPath(), rmcInfoList);
                    break;
                case R.id.video_playback_file_download:
                    // Playback is paused while the dialog is up; the dialog listener starts it
                    // again.
                    if (videoView != null) {
                        videoView.pause();
                    }

                    if (downloadDialog == null) {
                        downloadDialog = new DownloadTaskDialog(VideoPlaybackActivity.this);
                        downloadDialog.setListener(downloadDialogListener);
                    }

                    // replace acts on every dot of the name, so a.mp4 becomes a_tmp_<millis>.mp4
                    // in the download directory.
                    String localPath = PathConstants.DOWNLOAD_DIR
                            + File.separator
                            + fileDetail.getName().replace(".", "_tmp_" + System.currentTimeMillis() + ".");

                    Task task = XDownload.getInstance().buildTask(fileDetail.getName(),
                            fileDetail.getUrl(), localPath, null);
                    // With no task the video stays paused and no dialog is shown.
                    if (task == null) {
                        return;
                    }

                    List<DownloadTask> taskList = new ArrayList<>();
                    taskList.add(new DownloadTask(task, fileDetail.getSize()));

                    downloadDialog.setTasks(taskList);
                    downloadDialog.show();
                    break;
                case R.id.video_playback_file_share:
                    // Records an analytics event named share, then hands the local path to the
                    // share sheet through a file provider authority.
                    MobclickAgent.onEvent(VideoPlaybackActivity.this, "share");
                    ShareUtil.shareFile(VideoPlaybackActivity.this,
                            fileDetail.getPath(),
                            "com.lightstar.dod.fileprovider",
                            fileDetail.getName());
                    break;
                case R.id.video_playback_file_delete:
                    // The confirm action calls deleteVideo, which takes the remote or local path
                    // depending on the file.
                    if (deleteDialog == null) {
                        deleteDialog = new ConfirmDialog(VideoPlaybackActivity.this);
                        deleteDialog.setTitle(R.string.video_playback_tip_delete);
                        deleteDialog.setOnConfirmListener(() -> deleteVideo());
                    }
                    deleteDialog.show();
                    break;
                case R.id.video_playback_map_location:
                    // Uses the whole second of the current position: at 12500 ms point 12 is used,
                    // and nothing happens if the track has 12 or fewer points.
                    int currentPosition = (int) (videoView.getCurrentPosition() / 1000);
                    int minSize = Math.min(latitudes.size(), longitudes.size());
                    if (currentPosition >= minSize) {
                        return;
                    }
                    moveCamera(latitudes.get(currentPosition), longitudes.get(currentPosition));
                    break;
            }
        }
    };

    /**
     * Forwards the tapped segment index to onSegmentSelected.
     */
    private SegmentView.OnSegmentViewClickListener segmentListener = (view, index) -> onSegmentSelected(view, index);

    /**
     * Sizes the video view to the screen width while keeping the video aspect ratio: a 1920x1080
     * video on a 1080 px wide screen gets height 1080 * 0.5625 = 607. A computed height of 0 or
     * less leaves the layout unchanged.
     */
    private void onPrepared(IMediaPlayer mediaPlayer) {
        int width = getResources().getDisplayMetrics().widthPixels;
        float scaleHeight = (float) videoView.getVideoHeight() / videoView.getVideoWidth();

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.height = (int) (width * scaleHeight);
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        if (layoutParams.height > 0) {
            videoView.setLayoutParams(layoutParams);
        }

        // Starting and seeking are skipped in the background; resumePosition then stays set for a
        // later prepare.
        if (!inBackground) {
            if (downloadDialog == null || !downloadDialog.isShowing()) {
                videoView.start();
            }

            if (resumePosition != 0) {
                videoView.seekTo(resumePosition);
                resumePosition = 0;
            }
        }

        // Runs after every prepare; startGpsParsing ignores the call once points exist.
        startGpsParsing();

        // Cut is offered only for locally stored files longer than 5000 ms.
        if (fileDetail.isDownloaded()
                && !fileDetail.isRemote()
                && videoView.getDuration() > 5 * 1000) {
            cutButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called when playback starts; sends the first MSG_UPDATE_MARKER, which then reschedules
     * itself.
     */
    private void startTracking() {
        if (mapReady && playbackHandler != null) {
            playbackHandler.sendEmptyMessage(MessageWhat.MSG_UPDATE_MARKER);
        }
    }

    /**
     * Called when playback stops; removes every pending message and posted task on the handler,
     * not only marker updates.
     */
    private void stopTracking() {
        if (mapReady && playbackHandler != null) {
            playbackHandler.removeCallbacksAndMessages(null);
        }
    }

    private boolean onVideoInfo(IMediaPlayer mediaPlayer, int what, int extra) {
        // Remote file played without a local copy.
        if (fileDetail.isRemote()
                && !fileDetail.isDownloaded()) {
            if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
                // Traced from 0: starts 1 to 4 count silently, starts 5, 6 and 7 show the toast
                // (count 4 to 6), start 8 finds 7, resets to 0 and ends at 1, so the cycle repeats
                // with the next toast on start 12.
                if (slowNetworkCount > 6) {
                    slowNetworkCount = 0;
                } else if (slowNetworkCount > 3) {
                    ToastUtil.show(getString(R.string.video_playback_tip_network_slow));
                }
                slowNetworkCount++;
            }
        }
        return false;
    }

    /**
     * The index goes straight to switchMapType, in the order of mapTypeNames given to the segment
     * view in bindViews.
     */
    private void onSegmentSelected(View view, int index) {
        switchMapType(this, index);
    }

    /**
     * Always returns RESULT_OK with download_event from the downloaded flag, delete_event from the
     * argument and position echoing the current_position extra.
     */
    private void finishWithResult(boolean delete, int position) {
        Intent intent = new Intent();
        intent.putExtra("download_event", downloaded);
        intent.putExtra("delete_event", delete);
        intent.putExtra("position", position);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Saves the current position and reloads the same URL; onPrepared then seeks back to it. Used
     * after a failed remote delete and on each Wi-Fi change.
     */
    private void restorePlayback() {
        resumePosition = videoView.getCurrentPosition();
        videoView.setVideoPath(fileDetail.getUrl());
    }

    /**
     * Clearing messages before dropping the reference keeps marker updates and a queued delete
     * from running after destroy.
     */
    private void releaseHandler() {
        if (playbackHandler != null) {
            playbackHandler.removeCallbacksAndMessages(null);
            playbackHandler = null;
        }
    }

    /**
     * Without an intent, listPosition stays 0 and fileDetail stays null, which makes onCreate stop
     * early.
     */
    private void readIntentExtras() {
        if (getIntent() != null) {
            listPosition = getIntent().getIntExtra("current_position", 0);
            fileDetail = (FileDetail) getIntent().getSerializableExtra("file_info");
        } else {
            Logger.t("CamViewer").e("video play page get null intent");
        }
    }

    /**
     * Three header states: a local file shows share and its last modified time; a downloaded
     * remote file shows share and a time taken from its name; a remote file not yet downloaded
     * shows download instead of share. Delete shows in every state.
     */
    private void updateHeader() {
        titleText.setText(fileDetail.getName());
        deleteButton.setVisibility(View.VISIBLE);

        if (!fileDetail.isRemote()) {
            downloadButton.setVisibility(View.GONE);
            shareButton.setVisibility(View.VISIBLE);
            timeText.setText(FileListUtil.formatTime(new File(fileDetail.getPath()).lastModified()));
        } else if (fileDetail.isRemote()
                && fileDetail.isDownloaded()) {
            downloadButton.setVisibility(View.GONE);
            shareButton.setVisibility(View.VISIBLE);
            timeText.setText(FileListUtil.getTimeFromName(fileDetail.getName()));
        } else {
            downloadButton.setVisibility(View.VISIBLE);
            shareButton.setVisibility(View.GONE);
            timeText.setText(FileListUtil.getTimeFromName(fileDetail.getName()));
        }
    }

    private void showMapPanel() {
        mapPanel.setVisibility(View.VISIBLE);
    }

    /**
     * Fetches the track text for the remote path and parses it as XML into onlineRmcList; playback
     * starts only when the request completes or fails. A parse error is printed and playback still
     * starts, with onlineRmcList left as it was.
     */
    private void initOnlineTrack() {
        Logger.t("CamViewer").i("initOnlineTrack start");
        UnifiedLink.getInstance().proxy().getOnlineOriginalRMCInfo(fileDetail.getRemotePath(), new DisposableObserver<String>() {
            @Override
            public void onNext(String onlineRMCStr) {
                Logger.t("CamViewer").d("getOnlineOriginalRMCInfo: %s", onlineRMCStr);
                XmlParser parser = new XmlParser();
                try {
                    OnlineOriginalRMCInfo originalRMCInfo = parser.parse(onlineRMCStr, OnlineOriginalRMCInfo.class);
                    onlineRmcList.clear();
                    onlineRmcList = TrackUtil.toOnlineRMCInfoList(originalRMCInfo);
                    if (onlineRmcList != null) {
                        Logger.t("CamViewer").d("OnlineRMCInfo: %s", onlineRmcList.size() + " : " + onlineRmcList.toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable t) {
                // Playback goes on without a track; ParseTrackTask then finds no online points
                // unless some were stored before.
                startPlayback();
            }

            @Override
            public void onComplete() {
                Logger.t("CamViewer").i("initOnlineTrack onComplete");
                startPlayback();
            }
        });
    }

    /**
     * With an empty URL nothing is prepared, so no prepare callback, track parsing or map follows.
     * setVideoPath comes last, after every callback is in place.
     */
    private void startPlayback() {
        if (TextUtils.isEmpty(fileDetail.getUrl())) {
            return;
        }

        videoView.setTitle(fileDetail.getName());
        videoView.setOnErrorListener((mediaPlayer, what, extra)
                -> onPlayError(mediaPlayer, what, extra));
        videoView.setOnPreparedListener(mediaPlayer
                -> onPrepared(mediaPlayer));
        videoView.setOnPlayListener(() -> startTracking());
        videoView.setOnStopListener(() -> stopTracking());
        videoView.setOnInfoListener((mediaPlayer, what, extra)
                -> onVideoInfo(mediaPlayer, what, extra));
        videoView.setVideoPath(fileDetail.getUrl());
    }

    /**
     * Finds the header, file bar and map views and attaches the shared click listener; the segment
     * view lists mapTypeNames from the base activity.
     */
    private void bindViews() {
        headerContainer = findViewById(R.id.video_playback_header_container);
        ImageView backButton = findViewById(R.id.video_playback_header_back);
        titleText = findViewById(R.id.video_playback_header_title);
        cutButton = findViewById(R.id.video_playback_header_cut);

        videoView = findViewById(R.id.video_playback_videoview);
        timeText = findViewById(R.id.video_playback_file_time);
        downloadButton = findViewById(R.id.video_playback_file_download);
        shareButton = findViewById(R.id.video_playback_file_share);
        deleteButton = findViewById(R.id.video_playback_file_delete);

        mapPanel = findViewById(R.id.video_playback_map_panel);
        SegmentView segmentPanel = findViewById(R.id.video_playback_map_switch);
        segmentPanel.setItems(mapTypeNames,
                20, 0);
        ImageView mapLocationButton = findViewById(R.id.video_playback_map_location);

        backButton.setOnClickListener(clickListener);
        cutButton.setOnClickListener(clickListener);
        downloadButton.setOnClickListener(clickListener);
        shareButton.setOnClickListener(clickListener);
        deleteButton.setOnClickListener(clickListener);
        segmentPanel.setOnSegmentViewClickListener(segmentListener);
        mapLocationButton.setOnClickListener(clickListener);

        // Standard controls stay visible, orientation listening and gestures are on, and the info
        // bar is hidden until landscape.
        mediaController = new MediaController(this);
        mediaController.setStandardHidden(false)
                .enableOrientationListener(true)
                .setShowInfoBar(false)
                .setGesturesEnabled(true);
        videoView.setMediaController(mediaController);
        // Autoplay is off, so playback starts only from onPrepared, onResume or the download
        // dialog listener.
        videoView.setAutoPlay(false);
    }

    /**
     * On a playback error, cut and share are hidden; download and delete stay as updateHeader set
     * them.
     */
    private boolean onPlayError(IMediaPlayer mediaPlayer, int what, int extra) {
        cutButton.setVisibility(View.GONE);
        shareButton.setVisibility(View.GONE);
        return false;
    }

    /**
     * Losing the connection closes the screen only for remote files; local files keep playing.
     */
    @Override
    protected void onConnectionChanged(boolean connected) {
        super.onConnectionChanged(connected);
        if (!connected) {
            if (fileDetail.isRemote()) {
                finish();
            }
        }
    }

    /**
     * MSG_TRACK_LOADED calls initMapView, and once the map is ready this posts MSG_INIT_MAP to
     * draw the track.
     */
    @Override
    protected void onMapReadyCallback() {
        super.onMapReadyCallback();
        playbackHandler.sendEmptyMessage(MessageWhat.MSG_INIT_MAP);
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case MessageWhat.MSG_TRACK_LOADED:
                // arg1 carries the location type forwarded to initMapView.
                int locationType = message.arg1;
                showMapPanel();
                initMapView(this,
                        locationType,
                        R.id.video_playback_map_container, null);
                break;

            case MessageWhat.MSG_INIT_MAP:
                // index is the whole second of the current position, clamped to the last point: at
                // 95000 ms with 60 points, 95 becomes 59. ParseTrackTask sends MSG_TRACK_LOADED
                // only with at least two points, so index 0 and the clamp stay in range.
                int minSize = Math.min(latitudes.size(), longitudes.size());
                long currentPosition = 0;
                int index = 0;

                if (videoView != null && (currentPosition = videoView.getCurrentPosition()) > 0) {
                    index = (int) currentPosition / 1000;
                }

                // Draw the track.
                drawTrack(latitudes, longitudes);

                // Center the map on the current position.
                if (index >= minSize) {
                    index = minSize - 1;
                }
                moveCamera(latitudes.get(index),
                        longitudes.get(index));

                @DrawableRes int startIconId;
                @DrawableRes int endIconId;
                // Language value 1 selects the _en start and end icons; any other value selects
                // the _zh ones.
                if (LanguageManager.getInstance().getLanguage() == 1) {
                    startIconId = R.drawable.ic_map_marker_start_en;
                    endIconId = R.drawable.ic_map_marker_end_en;
                } else {
                    startIconId = R.drawable.ic_map_marker_start_zh;
                    endIconId = R.drawable.ic_map_marker_end_zh;
                }

                // Position, start and end markers.
                positionMarker = addMarker(latitudes.get(0),
                        longitudes.get(0),
                        R.mipmap.ic_map_marker);

                // Position and start markers both begin at point 0; only the position marker moves
                // afterwards.
                startMarker = addMarker(latitudes.get(0),
                        longitudes.get(0),
                        startIconId);
                endMarker = addMarker(latitudes.get(latitudes.size() - 1),
                        longitudes.get(latitudes.size() - 1),
                        endIconId);

                // From here on the play and stop callbacks control the marker loop; the loop is
                // also started once directly below.
                mapReady = true;

                playbackHandler.sendEmptyMessage(MessageWhat.MSG_UPDATE_MARKER);
                break;

            case MessageWhat.MSG_UPDATE_MARKER:
                // Update marker location.
                long position = videoView.getCurrentPosition();
                // pointIndex is the whole second: 3999 ms maps to point 3. The loop reschedules
                // every 1000 ms only while the index lies inside the track, so it stops on its own
                // past the last point and restarts on the next play callback.
                int pointIndex = position > 0 ? (int) position / 1000 : 0;
                if (pointIndex < Math.min(latitudes.size(), longitudes.size())
                        && positionMarker != null) {
                    positionMarker.move(latitudes.get(pointIndex),
                            longitudes.get(pointIndex));
                    playbackHandler.sendEmptyMessageDelayed(MessageWhat.MSG_UPDATE_MARKER, 1000);
                }
                break;

            case MSG_DELETE_FILE:
                // Deletes the remote path; onComplete shows a toast and finishes with delete_event
                // true, onError shows a failure toast and reloads the video that deleteVideo
                // stopped.
                UnifiedLink.getInstance().proxy().deleteFile(new String[]{
                                fileDetail.getRemotePath()},
                        deleteObserver = new DisposableObserver<Boolean>() {

                            // The Boolean value is not used; only completion or error decide the
                            // outcome.
                            @Override
                            public void onNext(@NonNull Boolean b) {

                            }

                            @Override
                            public void onError(@NonNull Throwable t) {
                                ToastUtil.show(getString(R.string.delete_failed));
                                restorePlayback();
                            }

                            @Override
                            public void onComplete() {
                                ToastUtil.show(getString(R.string.delete_completed));
                                finishWithResult(true, listPosition);
                            }
                        });
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        Logger.t("CamViewer").d("onActivityResult requestCode: %s, resultCode: %s", requestCode, resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        // Second half of a local delete started by FileFit.delete in deleteVideo: RESULT_OK
        // removes the local file and finishes with delete_event true, any other result leaves the
        // screen open.
        if (requestCode == FileFit.REQUEST_DELETE
                && resultCode == Activity.RESULT_OK) {
            FileListUtil.deleteLocalFile(this, new File(fileDetail.getPath()));
            ToastUtil.show(getString(R.string.delete_completed));
            finishWithResult(true, listPosition);
        }
    }

    @Override
    public void onBackPressed() {
        // In landscape, back rotates to sensor portrait instead of leaving; the orientation
        // callback then sets isPortrait.
        if (isPortrait) {
            finishWithResult(false, listPosition);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_playback);
        // The handler is created before anything else, since parsing and map callbacks post to it.
        playbackHandler = new LocationHelper(this);

        bindViews();
        readIntentExtras();

        if (fileDetail == null) {
            return;
        }

        updateHeader();

        boolean isOnlineTrackSupport = UnifiedLink.getInstance().hasOnlineTrackFunction();
        // Type 2 with online track support waits for the online track first; every other case
        // plays at once.
        if (fileDetail.getType() == 2 && isOnlineTrackSupport) {
            initOnlineTrack();
        } else {
            startPlayback();
        }
    }

    /**
     * Releases the handler messages, markers, pending delete, player and download dialog;
     * videoView is nulled here, so callbacks that check it for null do nothing afterwards.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        releaseHandler();

        if (startMarker != null) {
            startMarker.remove();
            startMarker = null;
        }
        if (endMarker != null) {
            endMarker.remove();
            endMarker = null;
        }
        if (positionMarker != null) {
            positionMarker.remove();
            positionMarker = null;
        }

        if (deleteObserver != null && !deleteObserver.isDisposed()) {
            deleteObserver.dispose();
            deleteObserver = null;
        }

        videoView.stopPlayback();
        videoView.release();
        videoView = null;

        if (downloadDialog != null) {
            downloadDialog.cancel();
            downloadDialog = null;
        }
    }

    /**
     * Landscape hides the header and shows the controller info bar; onPortraitOrientation reverses
     * both.
     */
    @Override
    public void onLandscapeOrientation() {
        super.onLandscapeOrientation();
        isPortrait = false;
        mediaController.setShowInfoBar(true);

        if (videoView != null) {
            videoView.onLandscapeOrientation();
        }

        headerContainer.setVisibility(View.GONE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onResume restarts playback unless the download dialog is showing.
        videoView.pause();
    }

    @Override
    public void onPortraitOrientation() {
        super.onPortraitOrientation();
        isPortrait = true;
        mediaController.setShowInfoBar(false);

        if (videoView != null) {
            videoView.onPortraitOrientation();
        }

        headerContainer.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the map view of the base activity before playback restarts.
        resumeMapView();
        // Keep the video paused while the download dialog is showing.
        if (downloadDialog == null || !downloadDialog.isShowing()) {
            videoView.start();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @NonNull
    @Override
    protected DefaultPresenter createPresenter() {
        return new DefaultPresenter(this);
    }

    /**
     * Remote files stop playing and are deleted after a 500 ms delay through MSG_DELETE_FILE;
     * local files go through FileFit.delete, whose result arrives in onActivityResult.
     */
    public void deleteVideo() {
        if (fileDetail.isRemote()) {
            if (videoView != null) {
                videoView.stopPlayback();
            }
            // The remote delete is sent 500 ms after playback stops.
            playbackHandler.sendEmptyMessageDelayed(MSG_DELETE_FILE, 500);
        } else {
            FileFit.delete(this, fileDetail.getPath());
        }
    }

    /**
     * Builds latitudes and longitudes: type 0 files are parsed from the local path by extension,
     * other types copy onlineRmcList. It sends MSG_TRACK_LOADED only when at least two points
     * exist, which the map code relies on.
     */
    class ParseTrackTask implements Runnable {

        @Override
        public void run() {
            if (fileDetail.getType() == 0) {
                String path = fileDetail.getPath();
                int fileTypeId;
                // Extensions match case-insensitively; any other extension returns with no track,
                // so no map panel appears.
                if (path.toLowerCase().endsWith(".mp4")) {
                    fileTypeId = 0;
                } else if (path.toLowerCase().endsWith(".mov")) {
                    fileTypeId = 2;
                } else if (path.toLowerCase().endsWith(".ts")) {
                    fileTypeId = GPSParser.TYPE_TS;
                } else {
                    // Unsupported file type.
                    return;
                }

                List<RMCInfo> result = GPSParser.parse(fileDetail.getPath(),
                        fileTypeId);
                // An empty result leaves rmcInfoList and both coordinate lists empty, so the next
                // prepare parses again.
                if (result.isEmpty()) {
                    Logger.t("CamViewer")
                            .e("parse gpsinfo from file failed");
                    return;
                }
                rmcInfoList = result;

                // Points are appended; startGpsParsing only posts this task while latitudes is
                // empty, so points are not added twice.
                for (RMCInfo rmcInfo : result) {
                    longitudes.add(rmcInfo.getLongitude());
                    latitudes.add(rmcInfo.getLatitude());
                }

            } else if (onlineRmcList != null) {
                for (OnlineRMCInfo onlineRMCInfo : onlineRmcList) {
                    longitudes.add(onlineRMCInfo.getLongitude());
                    latitudes.add(onlineRMCInfo.getLatitude());
                }
            }

            // A single point cannot form a track, so fewer than two points sends nothing and the
            // map panel stays hidden.
            if (!longitudes.isEmpty()
                    && !latitudes.isEmpty()
                    && Math.min(latitudes.size(), longitudes.size()) > 1) {
                Message message = playbackHandler.obtainMessage();
                message.what = MessageWhat.MSG_TRACK_LOADED;
                // handleMessage reads arg1 as the location type passed to initMapView, so the value
                // sent here is 0.
                message.arg1 = MessageWhat.MSG_TRACK_LOADED;
                playbackHandler.sendMessage(message);
            }
        }
    }

    /**
     * start parse gps info
     */
    public void startGpsParsing() {
        // Called from onPrepared; a later prepare (the reload in restorePlayback()) keeps the
        // track read the first time.
        if (latitudes.isEmpty()) {
            // ParseTrackTask runs on playbackHandler, the same handler that processes the map
            // messages.
            playbackHandler.post(new ParseTrackTask());
        }
    }

    @Override
    protected void onAppLifecycleChanged(boolean inForeground) {
        super.onAppLifecycleChanged(inForeground);
        // Going to the background pauses playback; returning to the foreground does not start it
        // from here.
        inBackground = !inForeground;
        if (inBackground) {
            if (videoView != null) {
                videoView.pause();
            }
        }
    }

    @Override
    protected void onWifiStateChanged(boolean connected) {
        super.onWifiStateChanged(connected);
        // Every Wi-Fi state change reloads the URL at the current position.
        restorePlayback();
    }
}
