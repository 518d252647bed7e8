package com.pelveren.media2.trim;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.pelveren.android.base.logger.Logger;

import java.io.IOException;

/**
 * Takes one frame a second from a video, as small thumbnails, on a worker thread.
 */
public class FrameExtractor {

    private static final String TAG = "FrameExtractor";

    /** Largest side of a thumbnail, in pixels. */
    private static final int THUMBNAIL_SIZE = 160;

    private volatile boolean cancelled = false;

    /** Gets each frame, in time order, on the worker thread. */
    public interface OnFrameListener {
        void onFrame(Bitmap frame);
    }

    /**
     * Starts taking the frames at 0 s, 1 s, 2 s ... of the video at path.
     */
    public void getFrame(String path, OnFrameListener listener) {
        cancelled = false;
        new Thread(() -> extract(path, listener), TAG).start();
    }

    /** Stops taking frames; no frame is delivered after the one being taken. */
    public void cancel() {
        cancelled = true;
    }

    private void extract(String path, OnFrameListener listener) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            long durationMs = duration == null ? 0 : Long.parseLong(duration.trim());
            for (long ms = 0; ms < durationMs && !cancelled; ms += 1000) {
                Bitmap frame = retriever.getFrameAtTime(ms * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                if (frame != null && !cancelled) {
                    listener.onFrame(scale(frame));
                }
            }
        } catch (RuntimeException e) {
            Logger.t(TAG).e("cannot take frames of " + path + ": " + e);
        } finally {
            try {
                retriever.release();
            } catch (IOException | RuntimeException ignored) {
                // Nothing left to free.
            }
        }
    }

    private static Bitmap scale(Bitmap frame) {
        float ratio = (float) THUMBNAIL_SIZE / Math.max(frame.getWidth(), frame.getHeight());
        if (ratio >= 1) {
            return frame;
        }
        Bitmap thumbnail = Bitmap.createScaledBitmap(frame, Math.max(1, Math.round(frame.getWidth() * ratio)),
                Math.max(1, Math.round(frame.getHeight() * ratio)), true);
        frame.recycle();
        return thumbnail;
    }
}
