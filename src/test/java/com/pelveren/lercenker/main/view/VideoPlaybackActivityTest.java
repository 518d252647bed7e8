/*
 * Drives VideoPlaybackActivity under Robolectric in two ways: a downloaded file opened from the
 * home screen's file list, and camera movies opened directly with a FileDetail intent. open starts
 * an activity and keeps its controller so tearDown can destroy it. idle advances the paused main
 * looper's clock, and until alternates real sleeps with looper time so both background work and
 * posted UI work progress. setUp clears the download folder and repoints external storage before
 * each test. The third test checks TrackUtil's parsing of online fixes without any activity.
 */
package com.pelveren.lercenker.main.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.pelveren.android.corebase.parser.XmlParser;
import com.pelveren.android.corebase.unifiedlink.main.UnifiedLink;
import com.pelveren.lercenker.R;
import com.pelveren.lercenker.common.constant.PathConstants;
import com.pelveren.lercenker.common.dialog.ConfirmDialog;
import com.pelveren.lercenker.common.dialog.DownloadTaskDialog;
import com.pelveren.lercenker.common.entity.FileDetail;
import com.pelveren.lercenker.common.entity.OnlineOriginalRMCInfo;
import com.pelveren.lercenker.common.util.TrackUtil;
import com.pelveren.lercenker.common.view.VideoView;
import com.pelveren.map.base.XMap;
import com.pelveren.map.base.XMarker;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowSeekBar;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import standin.camera.CameraRule;
import unnamed.PreferenceHelper;

/** Playback: a downloaded video from the Files tab with its route, a camera video with its online track. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlaybackActivityTest {
    /**
     * JUnit applies a class rule once around all tests in the class, so every test shares the one
     * camera it sets up.
     */
    @ClassRule
    public static final CameraRule CAMERA = new CameraRule();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Assigned by open or directly by a test; tearDown only destroys it when it is set.
     */
    private ActivityController<VideoPlaybackActivity> controller;

    @Before
    public void setUp() {
        // listFiles returns null when the folder does not exist yet, hence the empty array.
        File[] old = new File(PathConstants.DOWNLOAD_DIR).listFiles();
        for (File file : old == null ? new File[0] : old) {
            file.delete();
        }
        // PathConstants keeps the folders of the first test, while Robolectric gives each test its own.
        ShadowEnvironment.setExternalStorageDirectory(new File(PathConstants.ROOT_DIR).getParentFile().getParentFile().toPath());
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // Ends the last opened activity's lifecycle before the shared home screens are closed
            // and the link is dropped.
            controller.pause().stop().destroy();
        }
        HomeActivityTest.closeAll();
        UnifiedLink.getInstance().disconnect(app);
    }

    @Test
    public void downloadedVideo_playsWithItsRoute_pausesSeeksReloadsAndDeletes() throws Exception {
        PreferenceHelper.getInstance().putBoolean("privacy_policy_status", true);
        File file = new File(PathConstants.DOWNLOAD_DIR, "2026_1217_120000_001.MP4");
        file.getParentFile().mkdirs();
        StringBuilder nmea = new StringBuilder();
        // Ten fixes one second apart from 12:00:00; the latitude minutes grow by 0.06 each, so fix
        // i lies at 52 + (30 + 0.06i)/60 degrees: 52.500 for fix 0, 52.503 for fix 3, 52.507 for
        // fix 7, 52.509 for fix 9.
        for (int i = 0; i < 10; i++) {
            nmea.append(String.format(Locale.ROOT, "$GPRMC,1200%02d.00,A,52%07.4f,N,01324.0000,E,0,0,171226,,,A\r\n", i, 30 + i * 0.06));
        }
        Files.writeString(file.toPath(), nmea);
        // Reports a 10 000 ms duration for the file, matching the ten one-second fixes.
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "10000");
        HomeActivity home = HomeActivityTest.launch();
        RecyclerView videos = HomeActivityTest.current(home).getChildFragmentManager().getFragments().get(0).requireView()
                .findViewById(R.id.rv_file_list);
        until(() -> videos.getChildCount() == 1);
        videos.getChildAt(0).performClick();
        // The row click starts playback for a result; open checks the intent's target and starts
        // it.
        VideoPlaybackActivity playback = open(shadowOf(home).getNextStartedActivityForResult().intent);
        VideoView video = playback.findViewById(R.id.video_playback_videoview);
        assertTrue(video.isPlaying());
        assertEquals(View.VISIBLE, playback.findViewById(R.id.video_playback_map_panel).getVisibility());
        assertEquals(10, map(playback).getTracks().get(0).size());
        // The checks below treat the first marker as the moving position, the second as the start
        // and the third as sitting on the last fix.
        List<XMarker> markers = map(playback).getMarkers();
        assertEquals(R.drawable.ic_map_marker_start_en, markers.get(1).getIcon());
        assertEquals(52.509, markers.get(2).getLatitude(), 1e-9);
        // Three seconds of playback move the position marker to fix 3, 52.503.
        idle(3000);
        assertEquals(52.503, markers.get(0).getLatitude(), 1e-9);

        playback.findViewById(R.id.media_ctrl_simple_play).performClick();
        assertFalse(video.isPlaying());
        SeekBar bar = playback.findViewById(R.id.media_ctrl_progress);
        ((ShadowSeekBar) Shadow.extract(bar)).getOnSeekBarChangeListener().onProgressChanged(bar, 7000, true);
        playback.findViewById(R.id.media_ctrl_simple_play).performClick();
        idle(100);
        assertEquals(52.507, markers.get(0).getLatitude(), 1e-9);

        // A network change reloads the video where it was; the route stays one route to its end.
        playback.onWifiStateChanged(true);
        // Eight more seconds run past the 10 s end, so the marker rests on the last fix, 52.509.
        idle(8000);
        assertEquals(10, map(playback).getTracks().get(0).size());
        assertEquals(52.509, markers.get(0).getLatitude(), 1e-9);

        playback.findViewById(R.id.video_playback_file_delete).performClick();
        // Confirming the dialog deletes the file at once, as the next assertion checks.
        HomeActivityTest.shown(ConfirmDialog.class).findViewById(R.id.tv_confirm_dialog_confirm).performClick();
        assertFalse(file.exists());
        // The delete's result 110, which the activity manager delivers on a phone.
        shadowOf(playback).callOnActivityResult(110, Activity.RESULT_OK, null);
        assertTrue(shadowOf(playback).getResultIntent().getBooleanExtra("delete_event", false));
    }

    @Test
    public void cameraVideo_playsWithItsOnlineTrack_downloadsSharesAndDeletes() throws Exception {
        // Connects to the shared camera so its file listing and online track can be requested.
        DeviceFilesTest.connect(app);
        // Keeps only the A:\Movie\ and B:\Movie\ paths from the listing, each followed by a space,
        // so movies[0] and movies[1] are the first two.
        String[] movies = PreviewActivityTest.camera(3015).replaceAll(".*?<FPATH>([AB]:\\\\Movie\\\\[^<]*)</FPATH>|.+", "$1 ").split(" ");

        // Deleted at once, while the online track is still asked for and before the video ever prepared.
        List<Runnable> held = new ArrayList<>();
        // Each io task is only stored, not run, so the online track request is still pending when
        // the delete is confirmed.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.from(held::add));
        controller = Robolectric.buildActivity(VideoPlaybackActivity.class, camera(movies[0])).setup();
        controller.get().findViewById(R.id.video_playback_file_delete).performClick();
        HomeActivityTest.shown(ConfirmDialog.class).findViewById(R.id.tv_confirm_dialog_confirm).performClick();
        // Restores the normal schedulers before the stored tasks are released on their own
        // threads, so any work they schedule runs normally.
        RxJavaPlugins.reset();
        held.forEach(task -> new Thread(task).start());
        // until keeps the looper turning while the released tasks complete and the activity
        // finishes.
        until(controller.get()::isFinishing);
        assertTrue(shadowOf(controller.get()).getResultIntent().getBooleanExtra("delete_event", false));
        // The camera's listing no longer holds the deleted movie.
        assertFalse(PreviewActivityTest.camera(3015).contains(movies[0]));
        // Destroyed here because open below reassigns controller.
        controller.pause().stop().destroy();

        VideoPlaybackActivity playback = open(camera(movies[1]));
        // The online track arrives in the background, so the test polls until one track is drawn.
        until(() -> map(playback).getTracks().size() == 1);
        assertEquals(10, map(playback).getTracks().get(0).size());
        playback.findViewById(R.id.video_playback_file_download).performClick();
        DownloadTaskDialog dialog = HomeActivityTest.shown(DownloadTaskDialog.class);
        // Polls until the download dialog has closed, then checks the file landed in the download
        // folder.
        until(() -> !dialog.isShowing());
        // A:\Movie\ is nine characters, so substring(9) leaves the bare name, e.g. A:\Movie\x.MP4
        // gives x.MP4.
        String name = movies[1].substring(9);
        assertTrue(new File(PathConstants.DOWNLOAD_DIR, name).isFile());
        idle(500);
        playback.findViewById(R.id.video_playback_file_share).performClick();
        // The started intent wraps the send intent in EXTRA_INTENT; its stream's last path segment
        // must be the downloaded name.
        Intent send = shadowOf(playback).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(name, send.<Uri>getParcelableExtra(Intent.EXTRA_STREAM).getLastPathSegment());
    }

    @Test
    public void onlineTrack_keepsTheValidFixesInOrder() throws Exception {
        XmlParser parser = new XmlParser();
        // The first fix is valid and lies west, so 5230.0000 and 01324.0000 become 52.5 and -13.4;
        // the second has status V and is dropped, leaving one point.
        assertEquals("[52.5,-13.4]", TrackUtil.toOnlineRMCInfoList(parser.parse("<LIST>"
                + "<RMCInfo>$GPRMC,120000.00,A,5230.0000,N,01324.0000,W,45.0,45.0,171226,,,A*4E</RMCInfo>"
                + "<RMCInfo>$GPRMC,120001.00,V,5230.0000,N,01324.0000,E,45.0,45.0,171226,,,A*4A</RMCInfo></LIST>",
                OnlineOriginalRMCInfo.class)).toString());
        // A failed request answers with a status: no points.
        assertEquals("[]", TrackUtil.toOnlineRMCInfoList(parser.parse(
                "<Function><Cmd>9945</Cmd><Status>-1</Status></Function>", OnlineOriginalRMCInfo.class)).toString());
    }

    private Intent camera(String path) {
        // Camera paths start with a nine-character drive and folder prefix, so substring(9) gives
        // the FileDetail its file name.
        return new Intent(app, VideoPlaybackActivity.class).putExtra("file_info", new FileDetail(path.substring(9), path, 0, 2));
    }

    private VideoPlaybackActivity open(Intent intent) {
        // Fails early if the intent would start some other activity.
        assertEquals(VideoPlaybackActivity.class.getName(), intent.getComponent().getClassName());
        // setup runs the activity through create, start, resume and visible; the 100 ms idle lets
        // work posted during start run before the test inspects the page.
        controller = Robolectric.buildActivity(VideoPlaybackActivity.class, intent).setup();
        idle(100);
        return controller.get();
    }

    private static XMap map(Activity activity) {
        // Reads the activity's private map field by reflection, so renaming that field breaks
        // these tests.
        return ReflectionHelpers.getField(activity, "map");
    }

    private static void idle(long ms) {
        // The main looper is paused under Robolectric, so time passes only here: tasks due within
        // ms run in order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void until(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds, about 5 s of wall time and 5 s of looper time; the sleep lets
        // background threads progress and the idle runs what they posted to the main thread.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle(10);
        }
        // Checked once more after the loop so a condition met in the last round still passes.
        assertTrue("timed out", condition.getAsBoolean());
    }
}
