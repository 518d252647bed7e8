/*
 * Stand-in for the ijkplayer renderer (tv.danmaku.ijk.media.player), which no registry serves: the
 * player interface with the members this project calls. The work is done by IjkMediaPlayer.
 */
package tv.danmaku.ijk.media.player;

import android.graphics.Bitmap;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * A media player: it opens a data source, prepares it asynchronously and plays it, reporting
 * through the listeners below.
 */
public interface IMediaPlayer {

    /** Info: the player started buffering. */
    int MEDIA_INFO_BUFFERING_START = 701;
    /** Info: the video's rotation is known; extra holds it in degrees. */
    int MEDIA_INFO_VIDEO_ROTATION_CHANGED = 10001;
    /** Error: the source could not be opened or played. */
    int MEDIA_ERROR_UNKNOWN = 1;

    void setDisplay(SurfaceHolder holder);

    void setDataSource(String path) throws IOException;

    void prepareAsync();

    void start();

    void stop();

    void pause();

    void release();

    void seekTo(long msec);

    boolean isPlaying();

    long getCurrentPosition();

    long getDuration();

    int getVideoWidth();

    int getVideoHeight();

    void setAudioStreamType(int streamType);

    void setScreenOnWhilePlaying(boolean screenOn);

    /** Copies the current frame into the given mutable bitmap; false when there is no frame. */
    boolean snapshot(Bitmap bitmap);

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnInfoListener(OnInfoListener listener);

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }
}
