package com.pelveren.media2.trim;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.pelveren.android.base.logger.Logger;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Cuts a time range out of a video without re-encoding: the audio and video samples of the range
 * are copied into a new MP4 file. The cut starts at the key frame at or before the start.
 */
public final class XTrim {

    private static final String TAG = "XTrim";

    private XTrim() {
    }

    /**
     * Writes seconds startSec to endSec of src to dst; runs on the calling thread.
     *
     * @return false when the range holds nothing or the file cannot be cut (dst is then removed)
     */
    public static boolean trim(String src, String dst, int startSec, int endSec) {
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        boolean written = false;
        try {
            extractor.setDataSource(src);
            int trackCount = extractor.getTrackCount();
            long durationUs = 0;
            int maxSampleSize = 1 << 20;
            for (int i = 0; i < trackCount; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                if (format.containsKey(MediaFormat.KEY_DURATION)) {
                    durationUs = Math.max(durationUs, format.getLong(MediaFormat.KEY_DURATION));
                }
                if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                    maxSampleSize = Math.max(maxSampleSize, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
                }
            }
            long[] range = rangeUs(startSec, endSec, durationUs);
            if (range == null) {
                return false;
            }
            File parent = new File(dst).getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            muxer = new MediaMuxer(dst, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int[] muxerTracks = new int[trackCount];
            for (int i = 0; i < trackCount; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                // Data tracks (such as the camera's GPS text) are not carried over.
                if (mime == null || !(mime.startsWith("video/") || mime.startsWith("audio/"))) {
                    muxerTracks[i] = -1;
                    continue;
                }
                extractor.selectTrack(i);
                muxerTracks[i] = muxer.addTrack(format);
                if (mime.startsWith("video/") && format.containsKey(MediaFormat.KEY_ROTATION)) {
                    muxer.setOrientationHint(format.getInteger(MediaFormat.KEY_ROTATION));
                }
            }
            extractor.seekTo(range[0], MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            muxer.start();
            ByteBuffer buffer = ByteBuffer.allocate(maxSampleSize);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            long firstSampleUs = -1;
            int track;
            while ((track = extractor.getSampleTrackIndex()) >= 0) {
                long timeUs = extractor.getSampleTime();
                if (timeUs > range[1]) {
                    break;
                }
                if (firstSampleUs < 0) {
                    firstSampleUs = timeUs;
                }
                int size = extractor.readSampleData(buffer, 0);
                if (size >= 0 && muxerTracks[track] >= 0) {
                    int flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0
                            ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
                    info.set(0, size, Math.max(0, timeUs - firstSampleUs), flags);
                    muxer.writeSampleData(muxerTracks[track], buffer, info);
                    written = true;
                }
                extractor.advance();
            }
        } catch (IOException | RuntimeException e) {
            Logger.t(TAG).e("cannot trim " + src + ": " + e);
            written = false;
        } finally {
            extractor.release();
            if (muxer != null) {
                try {
                    muxer.stop();
                } catch (RuntimeException e) {
                    // Stopping a muxer that wrote nothing fails; the file is removed below.
                    written = false;
                }
                muxer.release();
                if (!written) {
                    new File(dst).delete();
                }
            }
        }
        return written;
    }

    /**
     * The range in microseconds, kept inside the video: the start at 0 or later, the end at the
     * duration or earlier (when it is known); null when nothing is left.
     */
    static long[] rangeUs(int startSec, int endSec, long durationUs) {
        long startUs = Math.max(0, startSec) * 1_000_000L;
        long endUs = endSec * 1_000_000L;
        if (durationUs > 0) {
            endUs = Math.min(endUs, durationUs);
        }
        return startUs < endUs ? new long[]{startUs, endUs} : null;
    }
}
