package com.pelveren.lercenker.main.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelveren.android.base.gpsparser.RMCInfo;
import com.pelveren.lercenker.R;
import com.pelveren.lercenker.common.constant.PathConstants;
import com.pelveren.lercenker.common.view.RangeSeekBarView;
import com.pelveren.lercenker.common.view.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

/** Trim: a 10 s range cut into the clip folder and shared, also through super-resolution; its range and name rules. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSecondsExtractor.class)
public class VideoTrimActivityTest {
    private final File clips = new File(PathConstants.PROCESSED_DIR);

    @Test
    public void cutsTheChosenSecondsAndSharesThem() throws Exception {
        // PathConstants keeps the folders of the first test, while Robolectric gives each test its own.
        ShadowEnvironment.setExternalStorageDirectory(clips.getParentFile().getParentFile().getParentFile().toPath());
        for (File old : clips.exists() ? clips.listFiles() : new File[0]) {
            old.delete();
        }
        File video = new File(PathConstants.DOWNLOAD_DIR, "2026_1217_120000_001.MP4");
        video.getParentFile().mkdirs();
        Files.write(video.toPath(), new byte[16]);
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "60000");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        VideoTrimActivity.launch(host, video.getPath(), List.of(new RMCInfo(52.5, 13.4)));
        ActivityController<VideoTrimActivity> controller = Robolectric.buildActivity(VideoTrimActivity.class,
                shadowOf(host).getNextStartedActivityForResult().intent).create().start().postCreate(null).resume();
        VideoTrimActivity trim = controller.get();
        // While it plays, the page checks for the range's end in a task that posts itself again at
        // once, so the host's looper cannot idle: it runs task by task until the video plays, and
        // the video is paused before the page is shown.
        VideoView player = trim.findViewById(R.id.video_trim_player);
        while (!player.isPlaying()) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        player.pause();
        controller.visible();

        // The end thumb (12 px wide) dragged to 10.4 s.
        RangeSeekBarView bar = (RangeSeekBarView) ((ViewGroup) trim.findViewById(R.id.video_trim_rangeseekbar_container)).getChildAt(0);
        drag(bar, bar.getWidth() - 6, 18 + (bar.getWidth() - 24) * 10_400f / 60_000);
        assertEquals("00:10", ((TextView) trim.findViewById(R.id.end_time_tv)).getText().toString());
        trim.findViewById(R.id.video_trim_header_cut).performClick();
        File clip = clips.listFiles()[0];
        assertArrayEquals(new byte[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10}, Files.readAllBytes(clip.toPath()));
        assertShared(trim, clip);
        clip.delete();

        // Half a second apart, or the second click is taken for a double click.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        trim.findViewById(R.id.switch_sr).performClick();
        trim.findViewById(R.id.video_trim_header_cut).performClick();
        for (int i = 0; i < 50 && (clips.list().length != 1 || clips.list()[0].contains("_cut")); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        clip = clips.listFiles()[0];
        assertTrue(clip.getName(), clip.getName().matches("\\d{4}_\\d{4}_\\d{6}\\.MP4"));
        assertEquals(11, clip.length());
        assertShared(trim, clip);
    }

    @Test
    public void rangeThumbsStayInsideAndFiveSecondsApart() {
        RangeSeekBarView bar = new RangeSeekBarView(Robolectric.buildActivity(Activity.class).get(), 0, 60_000);
        bar.setMinShootTime(5_000);
        long[] last = new long[2];
        bar.setOnRangeSeekBarChangeListener((b, min, max, action, isMin, thumb) -> {
            last[0] = min;
            last[1] = max;
        });
        // 12 px thumbs at each end leave 588 px for 60 s.
        bar.layout(0, 0, 612, 40);
        drag(bar, 6, 2000);
        assertArrayEquals(new long[]{55_000, 60_000}, last);
        drag(bar, 545, -100);
        assertArrayEquals(new long[]{0, 60_000}, last);
        drag(bar, 606, -100);
        assertArrayEquals(new long[]{0, 5_000}, last);
        // Away from both thumbs a touch is left to the thumbnail strip below.
        assertFalse(bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 400, 20, 0)));
    }

    @Test
    public void cutNameTakesTheLastExtensionOrMp4() throws Exception {
        VideoTrimActivity trim = Robolectric.buildActivity(VideoTrimActivity.class).get();
        File dir = Files.createTempDirectory("names").toFile();
        for (String name : new String[]{"clip", "a.b.mov"}) {
            new File(dir, name).createNewFile();
            String cut = trim.buildCutFileName(new File(dir, name).getPath());
            assertTrue(cut, cut.matches("\\d{4}_\\d{4}_\\d{6}_cut\\." + (name.equals("clip") ? "mp4" : "mov")));
        }
    }

    private static void drag(RangeSeekBarView bar, float from, float to) {
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from, 20, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, to, 20, 0));
    }

    private static void assertShared(Activity activity, File clip) {
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(clip.getName(), send.<Uri>getParcelableExtra(Intent.EXTRA_STREAM).getLastPathSegment());
    }
}
