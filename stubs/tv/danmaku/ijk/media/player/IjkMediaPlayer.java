/*
 * Stand-in for the ijkplayer renderer (tv.danmaku.ijk.media.player.IjkMediaPlayer), which no
 * registry serves. It decodes nothing: it opens the data source, prepares it asynchronously with the
 * video size and length (read from a local file with MediaMetadataRetriever where the platform
 * gives them, else plain fixed values), runs a playback clock that start, pause and seek drive,
 * completes at the end, reports an error for a missing file, and fills a snapshot bitmap.
 */
package tv.danmaku.ijk.media.player;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The player: a clock over the data source's length.
 */
public class IjkMediaPlayer implements IMediaPlayer {

    public static final int IJK_LOG_SILENT = 8;

    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_PLAYER = 4;

    /** Pixel format RV32 (fourcc "RV32"). */
    public static final int SDL_FCC_RV32 = 0x32335652;

    /** Size used when the source gives none. */
    private static final int DEFAULT_WIDTH = 1920;
    private static final int DEFAULT_HEIGHT = 1080;
    /** Length of a file whose length the platform cannot read. */
    private static final long DEFAULT_FILE_DURATION_MS = 60_000L;
    /** Colour of the frame a snapshot gives. */
    private static final int FRAME_COLOR = 0xFF37474F;

    private final Handler handler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
    private final Map<String, String> playerOptions = new HashMap<>();

    private String dataSource;
    private boolean prepared = false;
    private boolean playing = false;
    private int videoWidth = 0;
    private int videoHeight = 0;
    private int rotation = 0;
    /** Length in ms; 0 for a live stream, which never completes. */
    private long duration = 0;
    /** Position in ms when the clock last started or stopped. */
    private long basePosition = 0;
    /** Uptime in ms when the clock last started. */
    private long clockStart = 0;

    private OnPreparedListener preparedListener;
    private OnCompletionListener completionListener;
    private OnVideoSizeChangedListener videoSizeChangedListener;
    private OnErrorListener errorListener;
    private OnInfoListener infoListener;

    private final Runnable completion = () -> {
        basePosition = duration;
        playing = false;
        if (completionListener != null) {
            completionListener.onCompletion(this);
        }
    };

    /** Sets the native log level; the stand-in logs nothing. */
    public static void native_setLogLevel(int level) {
    }

    public void setOption(int category, String name, long value) {
        setOption(category, name, String.valueOf(value));
    }

    /** Keeps player options; "start-on-prepared" (default 1) starts playback once prepared. */
    public void setOption(int category, String name, String value) {
        if (category == OPT_CATEGORY_PLAYER) {
            playerOptions.put(name, value);
        }
    }

    @Override
    public void setDataSource(String path) throws IOException {
        if (path == null || path.isEmpty()) {
            throw new IOException("no data source");
        }
        dataSource = path;
    }

    @Override
    public void prepareAsync() {
        handler.post(this::prepare);
    }

    private void prepare() {
        if (dataSource == null) {
            return;
        }
        Uri uri = Uri.parse(dataSource);
        String scheme = uri.getScheme();
        videoWidth = DEFAULT_WIDTH;
        videoHeight = DEFAULT_HEIGHT;
        if (scheme == null || "file".equals(scheme)) {
            File file = new File(scheme == null ? dataSource : uri.getPath());
            if (!file.isFile()) {
                if (errorListener != null) {
                    errorListener.onError(this, MEDIA_ERROR_UNKNOWN, 0);
                }
                return;
            }
            duration = DEFAULT_FILE_DURATION_MS;
            readMetadata(file.getPath());
        } else {
            // A stream (rtsp, or a URL not naming a file) is live and has no length.
            String name = uri.getLastPathSegment();
            boolean live = "rtsp".equals(scheme) || name == null || !name.contains(".");
            duration = live ? 0 : DEFAULT_FILE_DURATION_MS;
        }
        prepared = true;
        if (videoSizeChangedListener != null) {
            videoSizeChangedListener.onVideoSizeChanged(this, videoWidth, videoHeight, 1, 1);
        }
        if (preparedListener != null) {
            preparedListener.onPrepared(this);
        }
        if (rotation != 0 && infoListener != null) {
            infoListener.onInfo(this, MEDIA_INFO_VIDEO_ROTATION_CHANGED, rotation);
        }
        if (!"0".equals(playerOptions.get("start-on-prepared"))) {
            start();
        }
    }

    private void readMetadata(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            videoWidth = readInt(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, videoWidth);
            videoHeight = readInt(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, videoHeight);
            rotation = readInt(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, 0);
            duration = readInt(retriever, MediaMetadataRetriever.METADATA_KEY_DURATION, (int) duration);
        } catch (RuntimeException e) {
            // Not readable by the platform: the plain values stay.
        } finally {
            try {
                retriever.release();
            } catch (IOException | RuntimeException ignored) {
                // Nothing left to free.
            }
        }
    }

    private static int readInt(MediaMetadataRetriever retriever, int key, int fallback) {
        String value = retriever.extractMetadata(key);
        try {
            return value == null ? fallback : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    @Override
    public void start() {
        if (!prepared || playing) {
            return;
        }
        // Playing again after the end starts from the beginning.
        if (duration > 0 && basePosition >= duration) {
            basePosition = 0;
        }
        clockStart = SystemClock.uptimeMillis();
        playing = true;
        scheduleCompletion();
    }

    @Override
    public void pause() {
        if (!playing) {
            return;
        }
        basePosition = getCurrentPosition();
        playing = false;
        handler.removeCallbacks(completion);
    }

    @Override
    public void seekTo(long msec) {
        if (!prepared) {
            return;
        }
        basePosition = Math.max(0, duration > 0 ? Math.min(msec, duration) : msec);
        clockStart = SystemClock.uptimeMillis();
        scheduleCompletion();
    }

    private void scheduleCompletion() {
        handler.removeCallbacks(completion);
        if (playing && duration > 0) {
            handler.postDelayed(completion, duration - basePosition);
        }
    }

    @Override
    public void stop() {
        playing = false;
        prepared = false;
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void release() {
        stop();
        dataSource = null;
        preparedListener = null;
        completionListener = null;
        videoSizeChangedListener = null;
        errorListener = null;
        infoListener = null;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public long getCurrentPosition() {
        long position = basePosition + (playing ? SystemClock.uptimeMillis() - clockStart : 0);
        return duration > 0 ? Math.min(position, duration) : position;
    }

    @Override
    public long getDuration() {
        return prepared ? duration : 0;
    }

    @Override
    public int getVideoWidth() {
        return prepared ? videoWidth : 0;
    }

    @Override
    public int getVideoHeight() {
        return prepared ? videoHeight : 0;
    }

    @Override
    public boolean snapshot(Bitmap bitmap) {
        if (!prepared || bitmap == null || bitmap.isRecycled() || !bitmap.isMutable()) {
            return false;
        }
        bitmap.eraseColor(FRAME_COLOR);
        return true;
    }

    /** The stand-in draws through its render view, so the display is not used. */
    @Override
    public void setDisplay(SurfaceHolder holder) {
    }

    /** Plays no sound, so the stream type is not used. */
    @Override
    public void setAudioStreamType(int streamType) {
    }

    /** Holds no wake lock, so this is not used. */
    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        videoSizeChangedListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        infoListener = listener;
    }
}
