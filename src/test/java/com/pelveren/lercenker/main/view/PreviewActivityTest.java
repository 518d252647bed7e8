/*
 * Runs PreviewActivity against the camera served by the CameraRule class rule and reached over
 * UnifiedLink. It checks the live view, the settings drawer, the map, the layout and the timer
 * rules. Before each test, open grants location, initialises XMap, connects through
 * DeviceFilesTest.connect, starts the activity in forced work mode 1, and waits for the battery
 * icon. After each test, close destroys the activity unless the test already did, then
 * disconnects. Tests check camera state by asking the camera directly over HTTP through camera and
 * status. Because replies arrive asynchronously, await and push drain the main looper against the
 * wall clock.
 */
package com.pelveren.lercenker.main.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.pelveren.android.corebase.unifiedlink.entity.Command;
import com.pelveren.android.corebase.unifiedlink.main.UnifiedLink;
import com.pelveren.lercenker.R;
import com.pelveren.lercenker.adapter.WorkModeListAdapter;
import com.pelveren.lercenker.common.util.WorkModeConfig;
import com.pelveren.lercenker.main.presenter.PreviewPresenter;
import com.pelveren.map.base.XMap;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.camera.CameraRule;
import unnamed.CameraCommands;

/**
 * The live view, its settings drawer and its map on the camera stand-in, then the
 * rules they rest on. Each test connects UnifiedLink and opens the live view as the connect screen does.
 */
@RunWith(RobolectricTestRunner.class)
public class PreviewActivityTest {
    @ClassRule
    public static final CameraRule CAMERA = new CameraRule();
    /**
     * Regex for a literal backslash, Movie and a backslash, counted in the camera's file list;
     * PHOTO works the same way.
     */
    private static final String MOVIE = "\\\\Movie\\\\";
    private static final String PHOTO = "\\\\Photo\\\\";

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<PreviewActivity> controller;
    private PreviewActivity activity;

    @Before
    public void open() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        XMap.initialize(app); // as at consent on the home screen
        DeviceFilesTest.connect(app);
        Intent intent = new Intent(app, PreviewActivity.class).putExtra(PreviewActivity.EXTRA_TARGET_WORK_MODE, 1)
                .putExtra(PreviewActivity.EXTRA_FORCE_WORK_MODE, true);
        controller = Robolectric.buildActivity(PreviewActivity.class, intent).setup();
        activity = controller.get();
        // Waits for the battery icon, the sign that the activity has applied the camera's first
        // state.
        await(() -> ((ImageView) view(R.id.preview_device_state_battery)).getDrawable() != null);
    }

    @After
    public void close() {
        // The first test destroys the activity itself after Back, so it is destroyed only once.
        if (!activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
        UnifiedLink.getInstance().disconnect(app);
    }

    @Test
    public void liveViewStreamsRecordsPhotographsSwitchesAndFollowsEvents() throws Exception {
        // The stream URL, the resolution, the battery icon and the card icon all come from the
        // camera's replies at open.
        assertEquals("rtsp://127.0.0.1/live", ReflectionHelpers.getField(activity, "streamUrl"));
        assertEquals("1080P30", text(R.id.preview_device_state_resolution));
        assertEquals(R.mipmap.ic_preview_battery_full, iconOf(R.id.preview_device_state_battery));
        assertEquals(View.VISIBLE, view(R.id.preview_device_state_tf_card).getVisibility());

        click(R.id.preview_operation_record);
        // The record click must show on the camera as status 1 for command 2016 and on screen as
        // the visible timer.
        await(() -> "1".equals(status(2016)) && view(R.id.preview_recording_timer).getVisibility() == View.VISIBLE);
        // Two seconds of simulated time must change the timer text.
        assertNotEquals(timerAfter(0), timerAfter(2));
        String audio = status(2007);
        click(R.id.preview_hotkey_audio);
        // The audio and picture-in-picture toggles are each confirmed by their camera status
        // changing.
        await(() -> !audio.equals(status(2007)));
        click(R.id.preview_hotkey_pip);
        await(() -> "1".equals(status(3028)));
        // The movie count is taken from the reply to 3015 before stopping, so stopping must add
        // exactly one movie.
        int movies = count(camera(3015), MOVIE);
        click(R.id.preview_operation_record);
        await(() -> "0".equals(status(2016)) && view(R.id.preview_recording_timer).getVisibility() == View.GONE);
        assertEquals(movies + 1, count(camera(3015), MOVIE));

        // Swiping the mode carousel so that Photo is in the middle sets the camera to photo mode.
        RecyclerView modes = (RecyclerView) view(R.id.preview_operation_mode_list);
        View photo = null;
        // Finds the child labelled Photo. The scroll distance is its centre minus the list's
        // centre, which brings it to the middle.
        for (int i = 0; i < modes.getChildCount(); i++) {
            photo = "Photo".equals(((TextView) modes.getChildAt(i)).getText().toString()) ? modes.getChildAt(i) : photo;
        }
        modes.smoothScrollBy((photo.getLeft() + photo.getRight()) / 2 - modes.getWidth() / 2, 0);
        idle(1000);
        await(() -> WorkModeConfig.PHOTO_MODE.equals(presenter().getCurrentWorkMode()));
        // Command 3037 must then report value 4, and the record button in this mode adds one
        // photo.
        assertTrue(camera(3037).contains("<Value>4</Value>"));
        int photos = count(camera(3015), PHOTO);
        click(R.id.preview_operation_record);
        await(() -> count(camera(3015), PHOTO) == photos + 1);

        // Events the camera pushes: its card is removed; it starts and stops recording itself.
        CAMERA.camera().setCardState(1);
        // Waits for the activity's push client to connect before any event is pushed.
        assertTrue(CAMERA.camera().awaitPushClient(5000));
        // After card state 1, event 12 shows the no-card toast and hides the card icon.
        push(12, () -> app.getString(R.string.tip_tf_card_none).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, view(R.id.preview_device_state_tf_card).getVisibility());
        CAMERA.camera().setCardState(0);
        // The camera is set directly, and events 1 and 2 then tell the activity, which shows the
        // stop icon and later clears its recording state.
        camera(3001, "1");
        camera(2001, "1");
        push(1, () -> presenter().isRecording());
        assertEquals(R.mipmap.ic_preview_record_stop, iconOf(R.id.preview_operation_record));
        camera(2001, "0");
        push(2, () -> !presenter().isRecording());

        // Back finishes the activity, and destroying it leaves UnifiedLink with an undefined
        // protocol.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        assertEquals(UnifiedLink.Protocol.UNDEFINED, UnifiedLink.getInstance().protocolType());
    }

    @Test
    public void drawerRefusesWhileRecordingListsMenuAndSetsTheCamera() {
        DrawerLayout drawer = (DrawerLayout) view(R.id.preview_root_container);
        click(R.id.preview_operation_record);
        await(() -> presenter().isRecording());
        // While the camera records, the menu button only shows a toast and leaves the drawer
        // closed.
        click(R.id.preview_title_menu);
        assertEquals(app.getString(R.string.preview_tip_stop_rec), ShadowToast.getTextOfLatestToast());
        assertFalse(drawer.isDrawerOpen(Gravity.END));
        click(R.id.preview_operation_record);
        await(() -> !presenter().isRecording() && "0".equals(status(2016)));

        click(R.id.preview_title_menu);
        // The drawer slides while drawn; here the slide is stepped by hand.
        for (int i = 0; i < 50 && !drawer.isDrawerOpen(Gravity.END); i++) {
            idle(20);
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(Gravity.END));
        // Loop recording (2003 on the camera) at "3 min" locks motion detection, which needs "1 min".
        assertEquals("3 min", rowValue(1001));
        assertFalse(row(1003).isEnabled());
        row(1001).performClick();
        // Item 1 of the loop recording choices sets command 2003 to 1 and the row to 1 min, which
        // enables the motion row.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        try {
            await(() -> "1".equals(status(2003)) && "1 min".equals(rowValue(1001)));
            assertTrue(row(1003).isEnabled());
            row(1003).performClick();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
            await(() -> "1".equals(status(2006)) && "On".equals(rowValue(1003)));
        } finally {
            // Puts both commands back on the camera even when a wait times out, so later tests
            // start from the same values.
            camera(2006, "0");
            camera(2003, "2");
        }
    }

    @Test
    public void hostFixesDrawTheTrackAndRecentre() {
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Each fix is simulated on the GPS provider with the current clocks, followed by one
        // second of looper time.
        fix(locations, 48.85, 2.35);
        assertEquals(View.VISIBLE, view(R.id.preview_map_panel).getVisibility());
        // The first fix shows the map panel and centres the map on it.
        assertEquals(48.85, map().getCamera().getLatitude(), 0);
        // The map of the other type is centred on the fix too.
        ((LinearLayout) view(R.id.preview_map_switch)).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, map().getMapType());
        assertEquals(2.35, map().getCamera().getLongitude(), 0);
        fix(locations, 48.86, 2.36);
        fix(locations, 48.87, 2.37);
        // Track 0 holds the fixes in the order they arrived.
        assertEquals(Arrays.asList(48.85, 48.86, 48.87), Arrays.asList(map().getTracks().get(0).stream()
                .map(c -> c.getLatitude()).toArray()));
        // After the map is moved away, the location button recentres it on the latest fix.
        map().moveCamera(0, 0);
        click(R.id.preview_map_location);
        assertEquals(48.87, map().getCamera().getLatitude(), 0);
        assertEquals(2.37, map().getCamera().getLongitude(), 0);
    }

    @Test
    public void playerCentredInLandscapeOnlyAndBackOnTopInPortrait() {
        RelativeLayout.LayoutParams player = (RelativeLayout.LayoutParams) view(R.id.preview_player_container).getLayoutParams();
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        // CENTER_IN_PARENT reads TRUE in landscape and 0, meaning no rule, after the switch back
        // to portrait.
        assertEquals(RelativeLayout.TRUE, player.getRule(RelativeLayout.CENTER_IN_PARENT));
        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange();
        assertEquals(0, player.getRule(RelativeLayout.CENTER_IN_PARENT));
    }

    @Test
    public void recordingTimerStepsByModeAndWraps() {
        // Loop recording of 3 minutes: 179 s shows 02:59, then a new segment starts at 00:00.
        activity.updateRecordingTime(179);
        assertEquals(Arrays.asList("02:59", "00:00", "00:01"), Arrays.asList(timerAfter(0), timerAfter(1), timerAfter(1)));

        // Time-lapse: without an interval the timer refuses; at 5 s a frame, 150 s of recording make 1 s of video.
        presenter().switchWorkMode(WorkModeConfig.LAPSE_RECORD_MODE, false);
        activity.updateRecordingTime(310);
        assertEquals(app.getString(R.string.preview_tip_lapse_rec_error), ShadowToast.getTextOfLatestToast());
        // After command 1007 is set to active 2: 310 s gives 310/150 = 2.07, shown as 00:02. 139 s
        // later, 449/150 = 2.99 still shows 00:02, and one more second reaches 450/150 = 3, shown
        // as 00:03.
        UnifiedLink.getInstance().commands().get("1007").setActive(2);
        activity.updateRecordingTime(310);
        assertEquals(Arrays.asList("00:02", "00:02", "00:03"), Arrays.asList(timerAfter(0), timerAfter(139), timerAfter(1)));
    }

    @Test
    public void modeListFollowsTheMenu() {
        WorkModeListAdapter adapter = ReflectionHelpers.getField(activity, "modeAdapter");
        // With every command present, the carousel lists four modes in this order.
        assertEquals(Arrays.asList(WorkModeConfig.LAPSE_RECORD_MODE, WorkModeConfig.LOOP_RECORD_MODE,
                WorkModeConfig.PHOTO_MODE, WorkModeConfig.TIMED_PHOTO_MODE), adapter.getModes());
        Map<String, Command> commands = UnifiedLink.getInstance().commands();
        // Removing 1007 and 2001 drops the lapse and timed photo modes. Removing 2000 as well
        // leaves only loop recording.
        commands.remove("1007");
        commands.remove("2001");
        activity.onSettingsLoaded(new HashMap<>(commands));
        assertEquals(Arrays.asList(WorkModeConfig.LOOP_RECORD_MODE, WorkModeConfig.PHOTO_MODE), adapter.getModes());
        commands.remove("2000");
        activity.onSettingsLoaded(new HashMap<>(commands));
        assertEquals(Arrays.asList(WorkModeConfig.LOOP_RECORD_MODE), adapter.getModes());
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private String timerAfter(int seconds) {
        // Advances simulated time by the given number of seconds before reading the timer.
        idle(seconds * 1000L);
        return text(R.id.preview_recording_timer);
    }

    private void fix(LocationManager locations, double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // The timestamps are set from the current wall and elapsed clocks.
        location.setTime(SystemClock.elapsedRealtime());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locations).simulateLocation(location);
        idle(1000);
    }

    private XMap map() {
        return ReflectionHelpers.getField(activity, "map");
    }

    private View row(int key) {
        // Rows carry their menu key as tag, so a key such as 1001 finds its row in the menu list.
        return ((View) view(R.id.menu_list)).findViewWithTag(key);
    }

    private String rowValue(int key) {
        return ((TextView) row(key).findViewById(R.id.menu_item_value)).getText().toString();
    }

    private PreviewPresenter presenter() {
        return ReflectionHelpers.getField(activity, "mPresenter");
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private int iconOf(int id) {
        // Icons are compared by the resource id that the shadow recorded when the drawable was
        // created.
        return shadowOf(((ImageView) view(id)).getDrawable()).getCreatedFromResId();
    }

    private void click(int id) {
        // Idles 600 ms of simulated time first, so earlier posted work finishes before the click.
        idle(600);
        view(id).performClick();
    }

    /** Pushes the event until its result shows (a push client of an earlier test may still be closing). */
    private static void push(int code, BooleanSupplier shown) throws InterruptedException {
        // Makes up to 100 tries, 50 ms apart (about 5 s), pushing the event again each round until
        // the condition holds.
        for (int i = 0; i < 100 && !shown.getAsBoolean(); i++, Thread.sleep(50)) {
            CAMERA.camera().push(code);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(shown.getAsBoolean());
    }

    /** Runs the main looper until the condition holds (camera replies arrive on it). */
    private static void await(BooleanSupplier condition) {
        // Drains the looper and sleeps 10 ms on the wall clock each round, because replies come
        // from another thread. After 10 s the final check fails with "timed out".
        for (long end = System.currentTimeMillis() + 10_000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The camera's reply to a command, asked directly. */
    static String camera(int cmd, String... par) {
        // Only the first par is sent. For example, camera(2006, "0") asks
        // BASE_URL?custom=1&cmd=2006&par=0, and camera(3014) sends no par.
        try (InputStream in = new URL(CameraCommands.BASE_URL + "?custom=1&cmd=" + cmd + (par.length > 0 ? "&par=" + par[0] : "")).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The camera's current status of a command, from its status list. */
    private static String status(int cmd) {
        // Looks in the reply to 3014 for this Cmd directly followed by its Status, and returns
        // null when the command is absent.
        Matcher m = Pattern.compile("<Cmd>" + cmd + "</Cmd><Status>([^<]*)</Status>").matcher(camera(3014));
        return m.find() ? m.group(1) : null;
    }

    private static int count(String text, String regex) {
        // Counts non-overlapping matches of the regex in the text.
        return (int) Pattern.compile(regex).matcher(text).results().count();
    }
}
