/*
 * Tests the project's VideoView and MediaController under Robolectric. The clip is an empty temp
 * file whose duration is registered with ShadowMediaMetadataRetriever, so idling the main looper
 * for simulated time moves the playback position. One test counts the play, stop and completion
 * callbacks through pause, resume and the end of a clip. The other checks that a drag on the seek
 * bar with nothing opened leaves the time text unchanged, and that horizontal swipes on the
 * controller seek relative to the current position.
 */
package com.pelveren.lercenker.common.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelveren.lercenker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowSeekBar;

import java.io.File;
import java.time.Duration;

/** Playback through VideoView and MediaController and the controller's seek rules. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

    /**
     * JUnit builds a new instance per test method, so every test gets a fresh activity, controller
     * and video view.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final MediaController controller = new MediaController(activity);
    private final VideoView video = new VideoView(activity);

    @Before
    public void setUp() {
        // Binds the controller in @Before, so it is attached before any test opens a clip.
        video.setMediaController(controller);
    }

    /**
     * The file stays empty: only the duration registered for its path matters. Idling afterwards
     * lets the preparation callbacks posted by setVideoPath run.
     */
    private void open(long durationMs) throws Exception {
        File file = File.createTempFile("clip", ".mp4");
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION,
                String.valueOf(durationMs));
        activity.setContentView(video);
        video.setVideoPath(file.getPath());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void playsPausesAndCompletesThroughTheController() throws Exception {
        // Slots 0, 1 and 2 count play, stop and completion; an array lets the lambdas change them.
        int[] events = new int[3];
        video.setOnPlayListener(() -> events[0]++);
        video.setOnStopListener(() -> events[1]++);
        video.setOnCompletionListener(mp -> events[2]++);
        open(10_000);
        assertTrue(video.isPlaying());
        assertEquals(10_000, video.getDuration());

        // Four simulated seconds of playing put the position at 4000 ms, as checked right after
        // the pause.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        video.pause();
        assertEquals(4_000, video.getCurrentPosition());
        video.start();
        // Seven more seconds from 4000 ms run past the 10000 ms end, so playback completes and the
        // position stays at the duration. The counts then expect two plays (open and start), one
        // stop and one completion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertFalse(video.isPlaying());
        assertEquals(10_000, video.getCurrentPosition());
        assertEquals(2, events[0]);
        assertEquals(1, events[1]);
        assertEquals(1, events[2]);
    }

    @Test
    public void swipeSeeksBackByUpTo100SecondsAndEarlyDragIsIgnored() throws Exception {
        SeekBar bar = controller.findViewById(R.id.media_ctrl_progress);
        TextView time = controller.findViewById(R.id.media_ctrl_current_time);
        String before = time.getText().toString();
        ((ShadowSeekBar) Shadow.extract(bar)).getOnSeekBarChangeListener().onProgressChanged(bar, 1000, true);
        assertEquals(before, time.getText().toString());

        // With autoplay off the position stays where seekTo puts it, so only the swipes move it.
        video.setAutoPlay(false);
        open(600_000);
        video.seekTo(595_000);
        // A width of 1000 px makes each swipe a simple fraction of the width: 900 px is 90%.
        controller.layout(0, 0, 1000, 500);
        // With the full width worth 100 s, a 900 px swipe back is 90 s, so 595000 becomes 505000.
        swipe(900, 850, 0);
        // 90% of the width backwards: 90 s, though only 5 s remain.
        assertEquals(505_000, video.getCurrentPosition());
        swipe(100, 150, 1000);
        // 90% forwards is capped by the 95 s left.
        assertEquals(590_000, video.getCurrentPosition());
        // One step only chooses seeking: lifting the finger then leaves the position.
        swipe(100, 150);
        assertEquals(590_000, video.getCurrentPosition());
    }

    /**
     * Sends a down at fromX, one move per step 500 ms apart, and an up 500 ms after the last move
     * at the last step's x, all at y 100 with a down time of 0. At least one step is needed,
     * because stepsX[stepsX.length - 1] throws on an empty array.
     */
    private void swipe(float fromX, float... stepsX) {
        long t = 0;
        controller.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        for (float x : stepsX) {
            controller.dispatchTouchEvent(MotionEvent.obtain(t, t += 500, MotionEvent.ACTION_MOVE, x, 100, 0));
        }
        float toX = stepsX[stepsX.length - 1];
        controller.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, toX, 100, 0));
    }
}
