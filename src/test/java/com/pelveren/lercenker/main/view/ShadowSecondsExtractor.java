/*
 * Replaces MediaExtractor under Robolectric with one 60-second video track whose samples are whole
 * seconds. The second field is the current sample: seekTo and advance move it, and the getters and
 * readSampleData report that second.
 */
package com.pelveren.lercenker.main.view;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;

/** Test shadow: any source is a 60 s video, one key frame a second whose one byte is its second. */
@Implements(MediaExtractor.class)
public class ShadowSecondsExtractor {
    /**
     * Stays -1 until selectTrack; once advance reaches 60, getSampleTrackIndex returns -1 and
     * advance returns false.
     */
    private int second = -1;

    @Implementation
    protected void setDataSource(String path) {
    }

    @Implementation
    protected int getTrackCount() {
        return 1;
    }

    @Implementation
    protected MediaFormat getTrackFormat(int index) {
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", 640, 360);
        format.setLong(MediaFormat.KEY_DURATION, 60_000_000L);
        return format;
    }

    @Implementation
    protected void selectTrack(int index) {
        second = 0;
    }

    @Implementation
    protected void seekTo(long timeUs, int mode) {
        // Rounds down to whole seconds: a seek to 10 400 000 µs lands on sample 10.
        second = (int) (timeUs / 1_000_000);
    }

    @Implementation
    protected int getSampleTrackIndex() {
        return second < 60 ? 0 : -1;
    }

    @Implementation
    protected long getSampleTime() {
        return second * 1_000_000L;
    }

    @Implementation
    protected int getSampleFlags() {
        return MediaExtractor.SAMPLE_FLAG_SYNC;
    }

    @Implementation
    protected int readSampleData(ByteBuffer buffer, int offset) {
        // Writes the second itself as the sample's single byte, so a cut of seconds 0 to 10 yields
        // bytes 0..10.
        buffer.put(offset, (byte) second);
        return 1;
    }

    @Implementation
    protected boolean advance() {
        return ++second < 60;
    }
}
