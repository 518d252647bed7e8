/*
 * Lets the user pick a segment of a local video and save it, either trimmed alone or trimmed and
 * then processed by SRGroupView, and then shares the result. onCreate builds the views, creates
 * the handler and frame extractor, and then reads the intent extras, which hand the path to the
 * player. Once the player is prepared, setupAfterPrepared sizes the preview, builds the range seek
 * bar and starts thumbnail extraction. The selection lives in startTime and endTime, in
 * milliseconds from the start of the video, and is recomputed from the seek bar values plus
 * scrollOffset whenever the thumbnail strip scrolls or a thumb moves. While playing, an animator
 * slides an indicator across the strip, and seekbarRunnable loops playback back to startTime once
 * it reaches endTime.
 */
package com.pelveren.lercenker.main.view;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelveren.android.base.gpsparser.RMCInfo;
import com.pelveren.android.base.logger.Logger;
import com.pelveren.android.corebase.share.ShareUtil;
import com.pelveren.lercenker.R;
import com.pelveren.lercenker.adapter.VideoTrimmerAdapter;
import com.pelveren.lercenker.base.BaseMVPActivity;
import com.pelveren.lercenker.common.constant.PathConstants;
import com.pelveren.lercenker.common.util.FileListUtil;
import com.pelveren.lercenker.common.view.MediaController;
import com.pelveren.lercenker.common.view.RangeSeekBarView;
import com.pelveren.lercenker.common.view.SRGroupView;
import com.pelveren.lercenker.common.view.SpacesItemDecoration;
import com.pelveren.lercenker.common.view.ThrottledClickListener;
import com.pelveren.lercenker.common.view.VideoView;
import com.pelveren.lercenker.main.presenter.DefaultPresenter;
import com.pelveren.media2.trim.FrameExtractor;
import com.pelveren.media2.trim.XTrim;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import tv.danmaku.ijk.media.player.IMediaPlayer;

import unnamed.DefaultContract;
import unnamed.FileUtil;
import unnamed.LocationHelper;
import unnamed.TimeFormatUtil;
import unnamed.ToastUtil;

/**
 * 视频裁剪界面
 */
public class VideoTrimActivity extends BaseMVPActivity<DefaultContract.DefaultViewContract, DefaultPresenter> implements DefaultContract.DefaultViewContract, LocationHelper.LocationListener {

    /**
     * Request code that launch passes to startActivityForResult.
     */
    public static final int REQUEST_CODE = 1;
    /**
     * Bundle keys shared by launch, which writes them, and readIntentExtras, which reads them
     * back, so both sides must use these constants.
     */
    private final static String EXTRA_PATH = "PATH";
    private final static String EXTRA_NAME = "NAME";
    private final static String EXTRA_DATETIME = "DATETIME";
    private final static String EXTRA_INFOS = "INFOS";

    /**
     * Absolute path of the source video. It is the input to both trimming and frame extraction,
     * and stays null if the intent has no extras.
     */
    private String videoPath;

    private RecyclerView thumbnailList;
    private TextView titleView;
    private TextView datetimeView;
    private LinearLayout rangeContainer;
    private TextView startTimeView;
    private TextView endTimeView;
    private FrameLayout thumbnailContainer;

    /**
     * Set to the screen width in pixels in onCreate. For a video shorter than a minute it is
     * scaled down in setupAfterPrepared to width/60*seconds.
     */
    private int thumbnailTotalWidth = 0;
    private VideoView videoView;
    private FrameExtractor frameExtractor;
    // The adapter of thumbnailList.
    private VideoTrimmerAdapter thumbnailAdapter;

    private RangeSeekBarView rangeSeekBar;

    /**
     * Selection bounds in ms from the start of the video, with scrollOffset already added to the
     * seek bar's values.
     */
    private long startTime;
    private long endTime;
    /**
     * Milliseconds of video scrolled off the left edge of the thumbnail strip, computed as
     * msPerPixel times getScrollOffset().
     */
    private long scrollOffset = 0L;
    /**
     * 60000 / thumbnailTotalWidth. On a 1080 px strip this is about 55.6 ms per pixel.
     */
    private float msPerPixel;
    // 裁剪成功时的文件保存路径
    private String cutFilePath;
    // 超分成功时的文件路径
    private String srOutputPath;

    /**
     * Set in onDestroy so that thumbnail callbacks arriving afterwards are dropped.
     */
    boolean destroyed = false;

    private ImageView seekbarIndicator;

    // seekbar动画
    private ValueAnimator seekbarAnimator;
    /**
     * Created with this activity in onCreate. It is used to send, delay and remove messages and to
     * post seekbarRunnable, and is set to null by releaseHandler.
     */
    private LocationHelper mHandler;

    private FrameLayout srFrame;
    private SRGroupView srGroupView;
    private RelativeLayout srParentLayout;
    private TextView srTextView;
    private Switch srSwitch;

    /**
     * Strip width divided by the initial selection length. It converts video time to the
     * indicator's left margin.
     */
    private float pixelsPerMs;

    // message what
    interface MessageCode {
        int MSG_TICK = 0;
        int MSG_UPDATE_THUMBNAILS = 1;
        int MSG_UNUSED_TWO = 2;
        int MSG_SCROLL_TO_POSITION = 3;
    }

    @NonNull
    @Override
    protected DefaultPresenter createPresenter() {
        return new DefaultPresenter(this);
    }

    /**
     * Maps the switch state onto enableSr or disableSr. Changes are ignored until srGroupView has
     * been looked up.
     */
    private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {

        /**
         * 超分开关监听
         *
         * @param buttonView The compound button view whose state has changed.
         * @param isChecked  The new checked state of buttonView.
         */
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (srGroupView != null) {
                if (!isChecked) {
                    srGroupView.disableSr();
                } else {
                    srGroupView.enableSr();
                }
            }

        }
    };

    /**
     * Handles the back and cut buttons through ThrottledClickListener's onValidClick.
     */
    private View.OnClickListener clickListener = new ThrottledClickListener() {

        @Override
        public void onValidClick(View v) {
            switch (v.getId()) {

                case R.id.video_trim_header_back:
                    finish();
                    break;

                case R.id.video_trim_header_cut:
                    // 判断是否超分
                    if (srGroupView.getVisibility() == View.VISIBLE && srGroupView.isSrEnabled()) {
                        // 点“裁剪+超分”时，停掉预览播放
                        if (videoView.isPlaying()) {
                            videoView.pause();
                        }
                        // 裁剪
                        String cutFileName = buildCutFileName(videoPath);
                        // The temporary file is named like <timestamp>_cut.<ext> inside
                        // PROCESSED_DIR.
                        cutFilePath = PathConstants.PROCESSED_DIR + File.separator + cutFileName;
                        // The bounds go to XTrim in whole seconds. The cast to int happens before
                        // the division, and 65 500 ms becomes 65.
                        boolean isCut = XTrim.trim(videoPath, cutFilePath, (int) startTime / 1000, (int) endTime / 1000);
                        if (!isCut) {
                            Logger.t("CamApp").i("cut error");
                            ToastUtil.show(getString(R.string.clip_video_edit_failed));
                            return;
                        }
                        // 超分成功后的文件名称
                        String srOutFileName = buildCutFileName(cutFilePath);
                        if (srOutFileName == null) {
                            Logger.e("srOutFileName = null");
                            return;
                        }
                        String outFileName = srOutFileName.replace("_cut", "");
                        srOutputPath = PathConstants.PROCESSED_DIR + File.separator + outFileName;

                        // The listener is set before startSr so that completion is caught. On
                        // success it scans and shares the processed file and then deletes the
                        // temporary trim.
                        srGroupView.setSRListener(new SRGroupView.SRListener() {

                            @Override
                            public void onComplete() {
                                if (videoView.isPlaying()) {
                                    videoView.pause();
                                }
                                ToastUtil.show(getString(R.string.clip_video_edit_success));
                                FileListUtil.scanFile(VideoTrimActivity.this, new File(srOutputPath));
                                ShareUtil.shareFile(VideoTrimActivity.this, srOutputPath, "com.lightstar.dod.fileprovider", outFileName);
                                // 删除裁剪产生的临时文件
                                FileUtil.deleteFile(cutFilePath);
                            }

                            @Override
                            public void onFailed() {
                                ToastUtil.show(getString(R.string.clip_video_edit_failed));
                            }

                            @Override
                            public void onCancelled() {
                            }
                        });
                        srGroupView.startSr(cutFilePath, srOutputPath, (int) startTime / 1000, (int) endTime / 1000);

                    } else {
                        // 裁剪文件
                        String cutFileName = buildCutFileName(videoPath);
                        if (cutFileName == null) {
                            ToastUtil.show(getString(R.string.clip_video_edit_failed));
                            return;
                        }
                        // The saved file name drops "_cut", while the name passed to shareFile
                        // keeps it.
                        String trimmedPath = PathConstants.PROCESSED_DIR + File.separator + cutFileName.replace("_cut", "");
                        boolean isCut = XTrim.trim(videoPath, trimmedPath, (int) startTime / 1000, (int) endTime / 1000);
                        if (isCut) {
                            ToastUtil.show(getString(R.string.clip_video_edit_success));
                            FileListUtil.scanFile(VideoTrimActivity.this, new File(trimmedPath));
                            ShareUtil.shareFile(VideoTrimActivity.this, trimmedPath, "com.lightstar.dod.fileprovider", cutFileName);
                        } else {
                            ToastUtil.show(getString(R.string.clip_video_edit_failed));
                        }
                    }

                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Returns <current time as yyyy_MMdd_HHmmss>_cut.<source extension>, or null when the path is
     * empty or the file does not exist. For example, "clip.MOV" gives "..._cut.MOV". The time
     * pattern uses the default locale.
     */
    protected String buildCutFileName(String originalPath) {

        if (TextUtils.isEmpty(originalPath)) {
            return null;
        }
        File sourceFile = new File(originalPath);
        if (!sourceFile.exists()) {
            return null;
        }
        // 格式化fileTime
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy_MMdd_HHmmss", Locale.getDefault());
        String fileTime = dateFormat.format(Calendar.getInstance().getTime());

        // A name without a dot gets "mp4", the container XTrim writes.
        String[] extensionParts = new String[]{"mp4"};
        String fileName = sourceFile.getName();
        try {
            // The extension is the text after the last dot: "a.b.mp4" gives "mp4".
            int dot = fileName.lastIndexOf('.');
            if (dot >= 0) {
                // extensionParts[0] is the text before the first line separator. For an ordinary
                // extension this is the whole extension.
                extensionParts = fileName.substring(dot + 1).split(Objects.requireNonNull(System.getProperty("line.separator")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return fileTime + "_cut." + extensionParts[0];
    }

    /**
     * Turns the strip's pixel scroll into a time shift that moves both bounds together, while the
     * seek bar's own selection stays unchanged.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // Example: with 55.6 ms per pixel and 540 px scrolled, scrollOffset is about 30 000,
            // so a seek bar minimum of 0 gives startTime = 30 s.
            scrollOffset = (long) (msPerPixel * getScrollOffset());
            startTime = rangeSeekBar.getSelectedMinValue() + scrollOffset;
            endTime = rangeSeekBar.getSelectedMaxValue() + scrollOffset;
            updateTimeLabels();
            rangeSeekBar.setStartEndTime(startTime, endTime);
            rangeSeekBar.invalidate();
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            // Dragging or settling hides the indicator and pauses playback. When the strip is idle
            // the bounds are recomputed and playback restarts at startTime.
            switch (newState) {
                case RecyclerView.SCROLL_STATE_DRAGGING:
                case RecyclerView.SCROLL_STATE_SETTLING:
                    if (seekbarIndicator.getVisibility() == View.VISIBLE) {
                        seekbarIndicator.setVisibility(View.GONE);
                        stopSeekbarAnimation();
                    }
                    if (videoView != null && videoView.isPlaying()) {
                        videoView.pause();
                    }
                    break;
                case RecyclerView.SCROLL_STATE_IDLE:
                    scrollOffset = (long) (msPerPixel * getScrollOffset());
                    startTime = scrollOffset + rangeSeekBar.getSelectedMinValue();
                    endTime = scrollOffset + rangeSeekBar.getSelectedMaxValue();
                    if (videoView != null) {
                        videoView.seekTo(startTime);
                        videoView.start();
                    }
                    // 视频剩余不足5s，置最小裁剪时长5s
                    if (endTime < 5 * 1000) {
                        endTime = 5 * 1000;
                    }
                    updateTimeLabels();
                    rangeSeekBar.setStartEndTime(startTime, endTime);
                    rangeSeekBar.invalidate();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The seek bar reports times relative to the visible strip, so scrollOffset is added to both.
     * Lifting a thumb restarts playback at startTime, and moving one hides the indicator and
     * pauses playback. Labels and bar bounds are refreshed for every action.
     */
    private RangeSeekBarView.OnRangeSeekBarChangeListener rangeChangeListener = new RangeSeekBarView.OnRangeSeekBarChangeListener() {

        @Override
        public void onRangeSeekBarValuesChanged(RangeSeekBarView rangeSeekBarView, long leftStartTime, long rightTime, int action, boolean leftRange, RangeSeekBarView.Thumb thumb) {

            startTime = leftStartTime + scrollOffset;
            endTime = rightTime + scrollOffset;
            // 视频剩余不足5s，置最小裁剪时长5s
            if (endTime < 5 * 1000) {
                endTime = 5 * 1000;
            }
            switch (action) {
                case MotionEvent.ACTION_UP:
                    if (videoView != null) {
                        videoView.pause();
                        videoView.seekTo(startTime);
                        videoView.start();
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (seekbarIndicator.getVisibility() == View.VISIBLE) {
                        seekbarIndicator.setVisibility(View.GONE);
                    }
                    if (videoView != null && videoView.isPlaying()) {
                        videoView.pause();
                    }
                    break;
                default:
                    break;
            }

            updateTimeLabels();
            rangeSeekBar.setStartEndTime(startTime, endTime);
        }
    };


    /** 时间更新文字 */
    private void updateTimeLabels() {

        String startTimeStr = TimeFormatUtil.formatSeconds(startTime / 1000L);
        String endTimeStr = TimeFormatUtil.formatSeconds(endTime / 1000L);
        if (!TextUtils.isEmpty(startTimeStr)) {
            startTimeView.setText(startTimeStr);
        }
        if (!TextUtils.isEmpty(endTimeStr)) {
            endTimeView.setText(endTimeStr);
        }
    }

    /**
     * Estimates the horizontal pixels scrolled as firstVisiblePosition * itemWidth - itemLeft,
     * which assumes every thumbnail has the same width. Example: position 3, width 100 and left
     * -40 give 340. With no layout manager or no visible child the result is 0.
     */
    private int getScrollOffset() {

        View child = null;
        int firstVisibleItemPosition = 0;
        LinearLayoutManager layoutManager = (LinearLayoutManager) thumbnailList.getLayoutManager();
        if (layoutManager != null) {
            firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        }
        if (layoutManager != null) {
            child = layoutManager.findViewByPosition(firstVisibleItemPosition);
        }
        int width = 0;
        if (child != null) {
            width = child.getWidth();
        }
        int left = 0;
        if (child != null) {
            left = child.getLeft();
        }
        return firstVisibleItemPosition * width - left;
    }

    /**
     * Must run after initViews, because it uses srGroupView, videoView and the header views. It
     * returns early, leaving videoPath null, when there is no intent or no extras.
     */
    private void readIntentExtras() {

        if (getIntent() == null) {
            return;
        }

        Bundle bundle = getIntent().getExtras();

        if (bundle == null) {
            return;
        }

        videoPath = bundle.getString(EXTRA_PATH);
        final String titleText = bundle.getString(EXTRA_NAME);
        final String datetimeText = bundle.getString(EXTRA_DATETIME);
        final List<RMCInfo> rmcInfo = (List<RMCInfo>) bundle.getSerializable(EXTRA_INFOS);
        // An empty RMC list hides SRGroupView along with its switch and label. Otherwise the list
        // is handed to the SR view.
        if (rmcInfo.isEmpty()) {
            srGroupView.setVisibility(View.INVISIBLE);
            setSrViewsHidden(true);
        } else {
            // 设置SR info
            srGroupView.setRmcInfos(rmcInfo);
        }

        if (!TextUtils.isEmpty(videoPath)) {

            // The play and stop listeners are set before the path is given to the player. The list
            // read above is captured for onPlayStarted.
            videoView.setOnPlayListener(() -> onPlayStarted(rmcInfo));
            videoView.setOnStopListener(() -> onPlayStopped());
            videoView.setVideoPath(videoPath);
        }
        // 设置超分播放器的预览view
        srGroupView.setPlayerView(videoView);

        // 设置title
        if (!TextUtils.isEmpty(titleText)) {
            titleView.setText(titleText);
        }

        // 设置日期
        if (!TextUtils.isEmpty(datetimeText)) {
            datetimeView.setText(datetimeText);
        }
    }

    /**
     * Restarts the indicator animation and starts a MSG_TICK chain that handleMessage reschedules
     * every second. The SR view is told only when RMC data exists.
     */
    private void onPlayStarted(List<RMCInfo> rmcInfo) {

        // 播放开始开启播放输出进度条的渲染
        restartSeekbarAnimation();
        Message message = mHandler.obtainMessage();
        message.what = MessageCode.MSG_TICK;
        message.obj = MessageCode.MSG_TICK;
        mHandler.sendMessage(message);

        if (!rmcInfo.isEmpty()) {
            srGroupView.onVideoPlay();
        }
    }

    /**
     * Cancels the indicator animation, removes any pending ticks by their token, and notifies the
     * SR view.
     */
    private void onPlayStopped() {

        // 播放停止结束播放输出进度条的渲染
        stopSeekbarAnimation();
        mHandler.removeCallbacksAndMessages(MessageCode.MSG_TICK);
        srGroupView.onVideoStop();
    }

    /**
     * Looks up the views and configures the controller with gestures, orientation tracking, the
     * standard controls and the info bar all off. It also wires the player callbacks and sets the
     * strip up as a horizontal list.
     */
    private void initViews() {

        ImageView backView = findViewById(R.id.video_trim_header_back);
        titleView = findViewById(R.id.video_trim_header_title);
        ImageView cutView = findViewById(R.id.video_trim_header_cut);

        // 视频预览区域
        videoView = findViewById(R.id.video_trim_player);
        // 时间日期
        datetimeView = findViewById(R.id.video_trim_file_datetime_tv);
        // 视频缩略图列表
        thumbnailList = findViewById(R.id.video_trim_thumbnail_list);
        // 缩略图列表滑块
        seekbarIndicator = findViewById(R.id.video_trim_thumbnail_seekbar);
        // 拖动条的开始时间
        startTimeView = findViewById(R.id.start_time_tv);
        // 拖动条的结束时间
        endTimeView = findViewById(R.id.end_time_tv);
        // 拖动条容器
        rangeContainer = findViewById(R.id.video_trim_rangeseekbar_container);
        thumbnailContainer = findViewById(R.id.video_trim_thumbnail_container);

        srFrame = findViewById(R.id.sr_frame);
        srGroupView = findViewById(R.id.sr_group);
        srParentLayout = findViewById(R.id.sr_parent);
        srTextView = findViewById(R.id.sr_tv);
        srSwitch = findViewById(R.id.switch_sr);
        srSwitch.setOnCheckedChangeListener(checkedListener);
        MediaController controller = new MediaController(this);
        controller.setGesturesEnabled(false)
                .enableOrientationListener(false)
                .setStandardHidden(true)
                .setShowInfoBar(false);

        videoView.setMediaController(controller);
        videoView.setAutoPlay(true);
        videoView.setOnPreparedListener(mp -> onPlayerPrepared(mp));
        videoView.setOnCompletionListener(mp -> onPlayerCompletion(mp));
        videoView.setOnInfoListener((mp, what, extra) -> onVideoInfo(mp, what, extra));

        backView.setOnClickListener(clickListener);
        cutView.setOnClickListener(clickListener);

        thumbnailList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        thumbnailAdapter = new VideoTrimmerAdapter(this);
        thumbnailList.setAdapter(thumbnailAdapter);
        thumbnailList.addOnScrollListener(scrollListener);
    }

    /**
     * Logs and returns without launching when the path is empty, missing or a directory. rmcInfo
     * must be a Serializable list because of the cast. The result comes back under REQUEST_CODE.
     */
    public static void launch(Activity activity, String videoPath, List<RMCInfo> rmcInfo) {
        if (TextUtils.isEmpty(videoPath)) {
            Logger.t("CamApp").e("文件路径为空");
            return;
        }
        File file = new File(videoPath);
        if (!file.exists() || file.isDirectory()) {
            Logger.t("CamApp").e("文件不存在或者文件是一个目录");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_PATH, file.getAbsolutePath());
        bundle.putString(EXTRA_NAME, file.getName());
        bundle.putString(EXTRA_DATETIME, FileListUtil.formatTime(file.lastModified()));
        bundle.putSerializable(EXTRA_INFOS, (Serializable) rmcInfo);
        Intent intent = new Intent(activity, VideoTrimActivity.class);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    private void onPlayerPrepared(IMediaPlayer mediaPlayer) {
        setupAfterPrepared();
    }

    private void onPlayerCompletion(IMediaPlayer mediaPlayer) {
        resetPlayback();
    }

    /**
     * Reports every info event as handled.
     */
    private static boolean onVideoInfo(IMediaPlayer mp, int what, int extra) {
        return true;
    }

    /**
     * MSG_TICK reposts itself 1000 ms later with the same token, so a single
     * removeCallbacksAndMessages(MSG_TICK) ends the chain. MSG_SCROLL_TO_POSITION uses the
     * playback position in whole seconds as the item index, one thumbnail per second.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MessageCode.MSG_TICK: {
                Message message = mHandler.obtainMessage();
                message.what = MessageCode.MSG_TICK;
                message.obj = MessageCode.MSG_TICK;
                mHandler.sendMessageDelayed(message, 1000);
            }
            break;
            case MessageCode.MSG_UPDATE_THUMBNAILS:
                // 更新adapter通知方式
                thumbnailAdapter.notifyDataSetChanged();
                break;
            case MessageCode.MSG_SCROLL_TO_POSITION:
                thumbnailList.scrollToPosition((int) (videoView.getCurrentPosition() / 1000));
                break;
        }
    }

    /**
     * Keeps at most duration/1000 thumbnails, so a 12 500 ms video gets up to 12 frames. The list
     * refresh is sent through the handler rather than done here.
     */
    private void onFrameExtracted(long duration, Bitmap frame) {
        if (destroyed) {
            return;
        }
        int frameCount = thumbnailAdapter.getItemCount();
        if (duration > 0 && frameCount < duration / 1000) {
            thumbnailAdapter.addBitmap(frame);
            Message message = mHandler.obtainMessage();
            message.what = MessageCode.MSG_UPDATE_THUMBNAILS;
            message.obj = MessageCode.MSG_UPDATE_THUMBNAILS;
            mHandler.sendMessage(message);
        }

    }

    /**
     * The animated int is the indicator's left margin in pixels within the strip.
     */
    private void updateSeekbarMargin(FrameLayout.LayoutParams seekbarParams, ValueAnimator animation) {
        seekbarParams.leftMargin = (int) animation.getAnimatedValue();
        seekbarIndicator.setLayoutParams(seekbarParams);
    }

    /**
     * Pending seekbarRunnable posts are removed only when the animator is still running.
     */
    private void stopSeekbarAnimation() {
        seekbarIndicator.clearAnimation();
        if (seekbarAnimator != null && seekbarAnimator.isRunning()) {
            mHandler.removeCallbacks(seekbarRunnable);
            seekbarAnimator.cancel();
        }

    }

    /**
     * 播放完成时，播放器复位
     */
    private void resetPlayback() {

        stopSeekbarAnimation();
        mHandler.removeCallbacksAndMessages(MessageCode.MSG_TICK);
        if (videoView != null) {
            videoView.pause();
            videoView.seekTo(startTime);
            videoView.start();
        }
    }

    /**
     * Runs when the player is prepared. rangeSeekBar only exists after this method has run.
     */
    private void setupAfterPrepared() {
        // 设置视频比例
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        int videoHeight = videoView.getVideoHeight();
        int videoWidth = videoView.getVideoWidth();
        int screenWidth = getResources().getDisplayMetrics().widthPixels;

        // Preview height is screenWidth * h / w. A 1920x1080 video on a 1080 px screen gives 607.
        // A zero or negative result leaves the frame's layout unchanged.
        int previewHeight = (int) (((float) videoHeight / (float) videoWidth) * screenWidth);
        lp.height = previewHeight;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;

        lp.addRule(RelativeLayout.BELOW, R.id.video_trim_header_container);
        if (lp.height > 0) {
            srFrame.setLayoutParams(lp);
        }

        srGroupView.setSRParentView(srParentLayout);
        srGroupView.setVideoWidth(videoWidth);
        srGroupView.setVideoHeight(videoHeight);
        srGroupView.setParentHeight(previewHeight);
        srGroupView.updateLayout();

        final long videoDuration = videoView.getDuration();
        startTime = 0;
        // Videos under a minute select the whole video and shrink the strip to width/60*seconds,
        // dividing first. On a 1080 px screen a 30 s video gets 18*30 = 540 px. Longer videos
        // start with a 60 s window.
        if (videoDuration < 60 * 1000) {
            endTime = videoDuration;
            // 更正缩略图宽度，由于时间不满一分钟
            int durationSeconds = (int) (videoDuration / 1000);
            thumbnailTotalWidth = thumbnailTotalWidth / 60 * durationSeconds;
            // 设置缩略图布局宽度
            thumbnailContainer.getLayoutParams().width = thumbnailTotalWidth;
        } else {
            endTime = 60 * 1000;
        }
        thumbnailList.addItemDecoration(new SpacesItemDecoration(0, 60));
        rangeSeekBar = new RangeSeekBarView(getBaseContext(), startTime, endTime);
        rangeSeekBar.setSelectedMinValue(startTime);
        rangeSeekBar.setSelectedMaxValue(endTime);
        rangeSeekBar.setStartEndTime(startTime, endTime);
        rangeSeekBar.setMinShootTime(5 * 1000);
        rangeSeekBar.setNotifyWhileDragging(true);
        rangeSeekBar.setOnRangeSeekBarChangeListener(rangeChangeListener);
        updateTimeLabels();
        rangeContainer.addView(rangeSeekBar);

        // 更新Seekbar每个像素移动的时间
        msPerPixel = 60000.0f / thumbnailTotalWidth;
        // For a 1080 px strip and a 60 s window, pixelsPerMs is 0.018.
        pixelsPerMs = thumbnailTotalWidth * 1.0f / (endTime - startTime);

        // 获取缩略图列表
        frameExtractor.getFrame(videoPath, frame -> onFrameExtracted(videoDuration, frame));

    }

    /**
     * Animates the left margin linearly from the current playhead to endTime, both taken relative
     * to scrollOffset, over the remaining milliseconds. Example: at 0.018 px/ms with position 10
     * 000, offset 0 and end 60 000, it moves from 180 px to 1080 px over 50 000 ms.
     */
    private void startSeekbarAnimation() {
        // 如果滑块没显示，显示
        if (seekbarIndicator.getVisibility() == View.GONE) {
            seekbarIndicator.setVisibility(View.VISIBLE);
        }

        FrameLayout.LayoutParams seekbarParams = (FrameLayout.LayoutParams) seekbarIndicator.getLayoutParams();
        float start = pixelsPerMs * (videoView.getCurrentPosition() - scrollOffset);
        float end = pixelsPerMs * (endTime - scrollOffset);
        seekbarAnimator = ValueAnimator.ofInt((int) start, (int) end)
                .setDuration((endTime - scrollOffset) - (videoView.getCurrentPosition() - scrollOffset));
        seekbarAnimator.setInterpolator(new LinearInterpolator());
        seekbarAnimator.addUpdateListener(animation -> updateSeekbarMargin(seekbarParams, animation));
        seekbarAnimator.start();

    }

    /**
     * Cancels any running animation before starting a new one, then begins polling for the end of
     * the selection.
     */
    private void restartSeekbarAnimation() {
        stopSeekbarAnimation();
        startSeekbarAnimation();
        mHandler.post(seekbarRunnable);
    }

    /**
     * Reposts itself with no delay until the playback position reaches endTime, then seeks back to
     * startTime and plays again.
     */
    private void checkPlaybackEnd() {
        // videoView = null时跳出
        if (videoView == null) {
            return;
        }
        if (videoView.getCurrentPosition() >= endTime) {
            if (videoView != null) {
                videoView.pause();
                videoView.seekTo(startTime);
                videoView.start();
            }
        } else {
            mHandler.post(seekbarRunnable);
        }

    }

    /**
     * A single instance, so removeCallbacks can find the posted copies.
     */
    private Runnable seekbarRunnable = () -> checkPlaybackEnd();

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * The order matters. The strip width and the handler must exist before initViews and
     * readIntentExtras, and the frame extractor before the prepared callback uses it.
     * readIntentExtras runs last because it needs the views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_video_trim);
        thumbnailTotalWidth = getResources().getDisplayMetrics().widthPixels;
        mHandler = new LocationHelper(this);
        initViews();
        frameExtractor = new FrameExtractor();
        readIntentExtras();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The flag is set before teardown so that frames arriving during release are ignored.
        // videoView is nulled so that later null checks return early.
        destroyed = true;
        if (frameExtractor != null) {
            frameExtractor.cancel();
        }
        if (thumbnailAdapter != null) {
            thumbnailAdapter.release();
        }
        if (srGroupView != null) {
            srGroupView.release();
        }
        if (videoView != null) {
            videoView.release();
            videoView = null;
        }
        stopSeekbarAnimation();
        releaseHandler();
    }

    /**
     * Pauses preview playback while the activity is not in the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        videoView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (srGroupView == null) {
            return;
        }
        // 返回重开时，判断是否正在播放超分预览，播放了不需要Play了,直接return
        if (srGroupView.srPreviewStarted && !srGroupView.srPreviewFinished) {
            return;
        }
        videoView.start();
        srGroupView.resume();
    }

    private void releaseHandler() {
        if (mHandler != null) {
            // A null token removes every pending message and callback.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }


    /**
     * INVISIBLE hides the switch and label but keeps their space in the layout.
     */
    private void setSrViewsHidden(boolean isHidden) {
        if (isHidden) {
            srSwitch.setVisibility(View.INVISIBLE);
            srTextView.setVisibility(View.INVISIBLE);
        } else {
            srSwitch.setVisibility(View.VISIBLE);
            srTextView.setVisibility(View.VISIBLE);
        }
    }

}
