/*
 * Stand-in for the ijkplayer renderer's TextureMediaPlayer (tv.danmaku.ijk.media.player), which no
 * registry serves: a player that hands every call to the player it wraps and reports itself to the
 * listeners.
 */
package tv.danmaku.ijk.media.player;

import android.graphics.Bitmap;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Wraps a player for drawing on a texture view.
 */
public class TextureMediaPlayer implements IMediaPlayer {

    private final IMediaPlayer backend;

    public TextureMediaPlayer(IMediaPlayer backend) {
        this.backend = backend;
    }

    /**
     * This stub always passes the holder on to the wrapped player, unlike ijkplayer's
     * TextureMediaPlayer, which ignores it while a SurfaceTexture is set.
     */
    @Override
    public void setDisplay(SurfaceHolder holder) {
        backend.setDisplay(holder);
    }

    @Override
    public void setDataSource(String path) throws IOException {
        backend.setDataSource(path);
    }

    @Override
    public void prepareAsync() {
        backend.prepareAsync();
    }

    @Override
    public void start() {
        backend.start();
    }

    @Override
    public void stop() {
        backend.stop();
    }

    @Override
    public void pause() {
        backend.pause();
    }

    /**
     * This stub only releases the wrapped player, while ijkplayer also releases the SurfaceTexture
     * it holds.
     */
    @Override
    public void release() {
        backend.release();
    }

    @Override
    public void seekTo(long msec) {
        backend.seekTo(msec);
    }

    @Override
    public boolean isPlaying() {
        return backend.isPlaying();
    }

    @Override
    public long getCurrentPosition() {
        return backend.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return backend.getDuration();
    }

    @Override
    public int getVideoWidth() {
        return backend.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return backend.getVideoHeight();
    }

    @Override
    public void setAudioStreamType(int streamType) {
        backend.setAudioStreamType(streamType);
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        backend.setScreenOnWhilePlaying(screenOn);
    }

    @Override
    public boolean snapshot(Bitmap bitmap) {
        return backend.snapshot(bitmap);
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        backend.setOnPreparedListener(listener == null ? null : mp -> listener.onPrepared(this));
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        backend.setOnCompletionListener(listener == null ? null : mp -> listener.onCompletion(this));
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        backend.setOnVideoSizeChangedListener(listener == null ? null
                : (mp, width, height, sarNum, sarDen) -> listener.onVideoSizeChanged(this, width, height, sarNum, sarDen));
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        backend.setOnErrorListener(listener == null ? null : (mp, what, extra) -> listener.onError(this, what, extra));
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        backend.setOnInfoListener(listener == null ? null : (mp, what, extra) -> listener.onInfo(this, what, extra));
    }
}
