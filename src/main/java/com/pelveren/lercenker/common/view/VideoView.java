/*
 * Wraps one ijkplayer instance and a texture render view, joining them whenever both exist:
 * setVideoPath makes the player and binds it if the surface is ready, and the render callback
 * binds it when the surface comes later. The player is prepared asynchronously; onPrepared hands
 * it to the controller, calls the page's prepared listener and, with autoPlay, starts through the
 * controller. Playback commands and completion pass through the controller, while position,
 * duration and size are read from the player and are 0 without one. Orientation changes swap the
 * layout height between the page's value and MATCH_PARENT and pass on to the controller.
 */
package com.pelveren.lercenker.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pelveren.android.base.logger.Logger;
import com.pelveren.xplayer.IOrientationChanged;

import java.io.IOException;

import tv.danmaku.ijk.media.example.widget.media.IRenderView;
import tv.danmaku.ijk.media.example.widget.media.TextureRenderView;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Plays one video file or URL with the ijkplayer on a render view, under a {@link MediaController}.
 * Start, pause, stop and completion go through the controller, so its play and stop listeners
 * fire and its buttons follow the player.
 */
public class VideoView extends FrameLayout implements IOrientationChanged {

    private static final String TAG = "VideoView";

    private TextureRenderView renderView;
    /**
     * The live surface of renderView, or null before it is created and after it is destroyed.
     */
    private IRenderView.ISurfaceHolder surfaceHolder = null;
    private IMediaPlayer mediaPlayer = null;
    private MediaController mediaController = null;
    private boolean autoPlay = true;
    /** Height given by the page in portrait, restored when the screen turns back; null in portrait. */
    private Integer portraitHeight = null;

    private IMediaPlayer.OnPreparedListener preparedListener = null;
    private IMediaPlayer.OnCompletionListener completionListener = null;
    private IMediaPlayer.OnErrorListener errorListener = null;
    private IMediaPlayer.OnInfoListener infoListener = null;

    /**
     * Either side may come first: a surface created before the player is kept in surfaceHolder for
     * setVideoPath, and a player made first is bound here when the surface arrives.
     */
    private final IRenderView.IRenderCallback renderCallback = new IRenderView.IRenderCallback() {
        @Override
        public void onSurfaceCreated(IRenderView.ISurfaceHolder holder, int width, int height) {
            surfaceHolder = holder;
            if (mediaPlayer != null) {
                holder.bindToMediaPlayer(mediaPlayer);
            }
        }

        @Override
        public void onSurfaceChanged(IRenderView.ISurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void onSurfaceDestroyed(IRenderView.ISurfaceHolder holder) {
            surfaceHolder = null;
            if (mediaPlayer != null) {
                // Detaches the player from a surface that no longer exists; the next
                // onSurfaceCreated binds it again.
                mediaPlayer.setDisplay(null);
            }
        }
    };

    public VideoView(Context context) {
        super(context);
        init(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        renderView = new TextureRenderView(context);
        addView(renderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        renderView.addRenderCallback(renderCallback);
    }

    /**
     * Lays the controller over this view; it gets the player once the video is prepared.
     */
    public void setMediaController(MediaController controller) {
        mediaController = controller;
        controller.attachTo(this);
    }

    /**
     * Whether playback starts by itself once the video is prepared.
     */
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setTitle(String title) {
        // Needs setMediaController first, as mediaController is used without a null check here and
        // in the two listener setters below.
        mediaController.setTitle(title);
    }

    public void setOnPlayListener(MediaController.OnPlayListener listener) {
        mediaController.setOnPlayListener(listener);
    }

    public void setOnStopListener(MediaController.OnStopListener listener) {
        mediaController.setOnStopListener(listener);
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        infoListener = listener;
    }

    /**
     * Opens a local path or URL in a new player, dropping the old one; preparing is asynchronous.
     */
    public void setVideoPath(String path) {
        // Any former player is taken from the controller, stopped and released before the new one
        // is made.
        releasePlayer();
        IjkMediaPlayer player = new IjkMediaPlayer();
        // onPrepared starts playback when autoPlay is set.
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0);
        player.setOnPreparedListener(this::onPrepared);
        player.setOnCompletionListener(this::onCompletion);
        // Without an error listener an error counts as handled (true); without an info listener,
        // info counts as not handled (false).
        player.setOnErrorListener((mp, what, extra) -> errorListener == null || errorListener.onError(mp, what, extra));
        player.setOnInfoListener((mp, what, extra) -> infoListener != null && infoListener.onInfo(mp, what, extra));
        // Stored before setDataSource, so a player that fails to open is still released by the
        // next setVideoPath or stopPlayback.
        mediaPlayer = player;
        try {
            player.setDataSource(path);
        } catch (IOException | RuntimeException e) {
            Logger.t(TAG).e("cannot open " + path + ": " + e);
            if (errorListener != null) {
                // A failed open is reported as MEDIA_ERROR_UNKNOWN with extra 0, and the player is
                // never prepared, so onPrepared does not follow.
                errorListener.onError(player, IMediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
            return;
        }
        // If the surface does not exist yet, onSurfaceCreated binds the player later.
        if (surfaceHolder != null) {
            surfaceHolder.bindToMediaPlayer(player);
        }
        player.setScreenOnWhilePlaying(true);
        player.prepareAsync();
    }

    private void onPrepared(IMediaPlayer mp) {
        // The controller gets the player before start() below, since start goes through the
        // controller.
        if (mediaController != null) {
            mediaController.setMediaPlayer(mp);
        }
        if (preparedListener != null) {
            preparedListener.onPrepared(mp);
        }
        if (autoPlay) {
            start();
        }
    }

    private void onCompletion(IMediaPlayer mp) {
        if (mediaController != null) {
            // The controller is told of the end first, so its button is updated before the page's
            // listener runs.
            mediaController.markCompleted();
            mediaController.updatePlayButton();
        }
        if (completionListener != null) {
            completionListener.onCompletion(mp);
        }
    }

    /**
     * Does nothing without a controller, even if a player is prepared.
     */
    public void start() {
        if (mediaController != null) {
            mediaController.startPlayback();
        }
    }

    public void pause() {
        if (mediaController != null) {
            mediaController.pausePlayback();
        }
    }

    public boolean isPlaying() {
        // Read from the player itself, so it is false between setVideoPath and the start of
        // playback.
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public void seekTo(long msec) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(msec);
        }
    }

    public long getCurrentPosition() {
        return mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition();
    }

    public long getDuration() {
        return mediaPlayer == null ? 0 : mediaPlayer.getDuration();
    }

    public int getVideoWidth() {
        return mediaPlayer == null ? 0 : mediaPlayer.getVideoWidth();
    }

    public int getVideoHeight() {
        return mediaPlayer == null ? 0 : mediaPlayer.getVideoHeight();
    }

    /**
     * Pauses (the stop listener fires if it was playing) and drops the player.
     */
    public void stopPlayback() {
        // Pause comes first, while the controller still holds the player; releasePlayer then takes
        // it away.
        pause();
        releasePlayer();
    }

    /**
     * Stops playback and lets go of the controller; the view plays nothing after this.
     */
    public void release() {
        stopPlayback();
        if (mediaController != null) {
            mediaController.release();
            mediaController = null;
        }
        // Stops surface events from binding a player after release.
        renderView.removeRenderCallback(renderCallback);
        preparedListener = null;
        completionListener = null;
        errorListener = null;
        infoListener = null;
    }

    private void releasePlayer() {
        if (mediaPlayer == null) {
            return;
        }
        if (mediaController != null) {
            // The controller lets go of the player before the player is stopped and released.
            mediaController.setMediaPlayer(null);
        }
        mediaPlayer.stop();
        mediaPlayer.release();
        mediaPlayer = null;
    }

    /**
     * Fills the screen's height in landscape.
     */
    @Override
    public void onLandscapeOrientation() {
        ViewGroup.LayoutParams params = getLayoutParams();
        // The null check keeps a second landscape call from overwriting the saved height with
        // MATCH_PARENT. Example: a page height of 600 px is saved here and restored by the next
        // portrait call.
        if (params != null && portraitHeight == null) {
            portraitHeight = params.height;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            setLayoutParams(params);
        }
        if (mediaController != null) {
            mediaController.onLandscapeOrientation();
        }
    }

    @Override
    public void onPortraitOrientation() {
        ViewGroup.LayoutParams params = getLayoutParams();
        // Only a height saved by onLandscapeOrientation is restored; a portrait call without one
        // leaves the layout as it is.
        if (params != null && portraitHeight != null) {
            params.height = portraitHeight;
            portraitHeight = null;
            setLayoutParams(params);
        }
        if (mediaController != null) {
            mediaController.onPortraitOrientation();
        }
    }
}
