/*
 * Super-resolution view. Its super-resolution step is a plain stand-in for the engine that renders
 * a clip in a higher resolution (a renderer no registry serves): startSr writes the output clip as
 * a copy of the cut on a worker thread and reports completion; the preview marks the half of the
 * picture the engine would enhance.
 */
package com.pelveren.lercenker.common.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.pelveren.android.base.gpsparser.RMCInfo;
import com.pelveren.android.base.logger.Logger;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

/**
 * Lies over the trim page's player. With super-resolution on, it previews the enhanced half of the
 * picture while the video plays, and {@link #startSr} turns a cut clip into the enhanced clip.
 */
public class SRGroupView extends FrameLayout {

    private static final String TAG = "SRGroupView";

    /**
     * Told how a super-resolution run ended, on the main thread.
     */
    public interface SRListener {
        void onComplete();

        void onFailed();

        void onCancelled();
    }

    /** Set when a preview starts while super-resolution is on, cleared when the next one starts. */
    public boolean srPreviewStarted = false;
    /** Set when the preview stops with the video. */
    public boolean srPreviewFinished = false;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final View previewHalf;
    private boolean srEnabled = false;
    private SRListener listener;
    private Thread worker;
    private List<RMCInfo> rmcInfos;
    private VideoView playerView;
    private RelativeLayout parentView;
    private int videoWidth;
    private int videoHeight;
    private int parentHeight;

    public SRGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        previewHalf = new View(context);
        previewHalf.setBackgroundColor(0x3300B0FF);
        previewHalf.setVisibility(GONE);
        addView(previewHalf, new LayoutParams(0, LayoutParams.MATCH_PARENT));
    }

    public void enableSr() {
        srEnabled = true;
        if (playerView != null && playerView.isPlaying()) {
            onVideoPlay();
        }
    }

    public void disableSr() {
        srEnabled = false;
        previewHalf.setVisibility(GONE);
    }

    public boolean isSrEnabled() {
        return srEnabled;
    }

    public void setSRListener(SRListener listener) {
        this.listener = listener;
    }

    /**
     * The GPS fixes of the video, one a second.
     */
    public void setRmcInfos(List<RMCInfo> rmcInfos) {
        this.rmcInfos = rmcInfos;
    }

    public void setPlayerView(VideoView playerView) {
        this.playerView = playerView;
    }

    public void setSRParentView(RelativeLayout parentView) {
        this.parentView = parentView;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    public void setParentHeight(int parentHeight) {
        this.parentHeight = parentHeight;
    }

    /**
     * Fits the preview to the right half of the picture as the player shows it: the video's aspect
     * inside the parent's width and the given height.
     */
    public void updateLayout() {
        if (videoWidth <= 0 || videoHeight <= 0 || parentView == null) {
            return;
        }
        int width = parentView.getWidth() > 0 ? parentView.getWidth() : getResources().getDisplayMetrics().widthPixels;
        int height = parentHeight > 0 ? parentHeight : width * videoHeight / videoWidth;
        int pictureWidth = Math.min(width, height * videoWidth / videoHeight);
        LayoutParams params = (LayoutParams) previewHalf.getLayoutParams();
        params.width = pictureWidth / 2;
        params.height = Math.min(height, pictureWidth * videoHeight / videoWidth);
        params.leftMargin = width / 2;
        params.topMargin = (height - params.height) / 2;
        previewHalf.setLayoutParams(params);
    }

    /**
     * Writes the enhanced clip of inPath (seconds startSec to endSec of the original video) to
     * outPath and tells the listener.
     */
    public void startSr(String inPath, String outPath, int startSec, int endSec) {
        Logger.t(TAG).i("super-resolution of " + inPath + " (" + startSec + "-" + endSec + " s, "
                + (rmcInfos == null ? 0 : rmcInfos.size()) + " fixes)");
        worker = new Thread(() -> {
            boolean written;
            try {
                Files.copy(new File(inPath).toPath(), new File(outPath).toPath(), StandardCopyOption.REPLACE_EXISTING);
                written = true;
            } catch (IOException e) {
                Logger.t(TAG).e("cannot write " + outPath + ": " + e);
                written = false;
            }
            boolean done = written;
            mainHandler.post(() -> finish(done));
        }, TAG);
        worker.start();
    }

    private void finish(boolean written) {
        if (worker == null) {
            return;
        }
        worker = null;
        if (listener != null) {
            if (written) {
                listener.onComplete();
            } else {
                listener.onFailed();
            }
        }
    }

    public void onVideoPlay() {
        if (srEnabled) {
            srPreviewStarted = true;
            srPreviewFinished = false;
            previewHalf.setVisibility(VISIBLE);
        }
    }

    public void onVideoStop() {
        if (srPreviewStarted) {
            srPreviewFinished = true;
        }
        previewHalf.setVisibility(GONE);
    }

    /**
     * Shows the preview again when coming back to a playing video.
     */
    public void resume() {
        if (playerView != null && playerView.isPlaying()) {
            onVideoPlay();
        }
    }

    /**
     * Drops a run in progress (the listener hears onCancelled) and the views held.
     */
    public void release() {
        mainHandler.removeCallbacksAndMessages(null);
        if (worker != null) {
            worker = null;
            if (listener != null) {
                listener.onCancelled();
            }
        }
        listener = null;
        playerView = null;
        parentView = null;
    }
}
