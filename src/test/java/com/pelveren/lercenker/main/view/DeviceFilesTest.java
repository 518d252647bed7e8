/*
 * Exercises DeviceFileActivity, HomeActivity's downloaded files and PhotoBrowseActivity under
 * Robolectric. Before each test UnifiedLink is connected to a camera shared by the whole class,
 * and it is disconnected after. Tests find rows by their displayed names, pick entries from the
 * dual-memory popup menu and wait with until, which advances the main looper's clock while the
 * camera answers on other threads. Whether a file really exists is checked outside the UI, by
 * fetching its camera URL or listing PathConstants.DOWNLOAD_DIR. Every activity opened through
 * start is kept so tearDown can destroy it, after tearDown resets the camera's card and copying
 * state that tests change.
 */
package com.pelveren.lercenker.main.view;

import static com.pelveren.lercenker.main.view.HomeActivityTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.pelveren.android.corebase.download.XDownload;
import com.pelveren.android.corebase.unifiedlink.main.UnifiedLink;
import com.pelveren.android.corebase.unifiedlink.service.DeviceNotificationService;
import com.pelveren.lercenker.R;
import com.pelveren.lercenker.common.constant.PathConstants;
import com.pelveren.lercenker.common.dialog.ConfirmDialog;
import com.pelveren.lercenker.common.dialog.CopyFileDialog;
import com.pelveren.lercenker.common.dialog.DownloadTaskDialog;
import com.pelveren.lercenker.common.entity.CopyFileInfo;
import com.pelveren.lercenker.common.entity.DownloadTask;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import standin.camera.CameraRule;
import unnamed.CameraCommands;
import unnamed.PreferenceHelper;
import unnamed.RxObserver;

/**
 * The camera's files and the photo browser, against the camera stand-in, and the
 * download, copy and disk-choice rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceFilesTest {
    /**
     * One camera for the whole class, so card and copying state set by a test persist until
     * tearDown resets them.
     */
    @ClassRule
    public static final CameraRule CAMERA = new CameraRule();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Controllers of every activity opened through start, in start order, destroyed in tearDown.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void setUp() throws IOException {
        PreferenceHelper.getInstance().putBoolean("privacy_policy_status", true);
        File root = new File(PathConstants.ROOT_DIR);
        if (root.exists()) {
            // Reverse order puts each file before the folder that holds it, so every directory is
            // already empty when File.delete reaches it.
            Files.walk(root.toPath()).sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
        }
        // PathConstants keeps the folders of the first test, while Robolectric gives each test its own.
        ShadowEnvironment.setExternalStorageDirectory(new File(PathConstants.ROOT_DIR).getParentFile().getParentFile().toPath());
        // Each test starts connected, since tearDown disconnects.
        connect(app);
    }

    /** Connects the camera link to the camera stand-in, its event service bound. */
    static void connect(Application app) {
        // Robolectric hands bindService the binder registered for a component, so the binder of a
        // created DeviceNotificationService is registered here.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DeviceNotificationService.class),
                Robolectric.buildService(DeviceNotificationService.class).create().get().onBind(null));
        // A one-element array, so the anonymous observer can set the flag.
        boolean[] connected = {false};
        // Only completion sets the flag, so a connect that never completes makes until fail with
        // "timed out" after 10 s.
        UnifiedLink.getInstance().connect(app, new RxObserver<Boolean>() {
            @Override
            public void onComplete() {
                connected[0] = true;
            }
        });
        until(() -> connected[0]);
    }

    @After
    public void tearDown() {
        // Card state 0 and no copying are what the tests expect at their start; the class rule
        // would otherwise carry changes over.
        CAMERA.camera().setCardState(0);
        CAMERA.camera().setCopying(false);
        for (ActivityController<?> controller : started) {
            controller.pause().stop().destroy();
        }
        UnifiedLink.getInstance().disconnect(app);
    }

    @Test
    public void deviceFiles_listedPerTabDownloadedToHomeDeletedAndOtherMemory() throws Exception {
        DeviceFileActivity device = openDevice();
        Fragment files = container(device);
        TabLayout tabs = files.requireView().findViewById(R.id.tl_file_tabs);
        assertEquals("Videos Photos Emergency", tabs.getTabAt(0).getText() + " " + tabs.getTabAt(1).getText() + " "
                + tabs.getTabAt(2).getText());
        // With a usable card the TF card is shown first.
        assertEquals("TF card", label(files));
        // Names in list order; the second is checked under B:, the TF card's root.
        List<String> videos = names(files);
        assertTrue(onCamera("B:/Movie/" + videos.get(1)));

        // Edit mode lets the next clicks select rows instead of opening them.
        chooseFromMenu(files, R.id.tv_dual_memory_choose_edit);
        click(files, videos.get(0));
        click(files, videos.get(1));
        click(files, R.id.rl_file_footer_download);
        DownloadTaskDialog dialog = HomeActivityTest.shown(DownloadTaskDialog.class);
        // The dialog closes once every task ends; its bar must then show 100.
        until(() -> !dialog.isShowing());
        assertEquals(100, ((ProgressBar) dialog.findViewById(R.id.pb_progress_dialog)).getProgress());
        // Saved under the camera's names, no temporary file left; downloaded files are not downloaded again.
        assertEquals(videos.subList(0, 2), List.of(new File(PathConstants.DOWNLOAD_DIR).list()).stream().sorted()
                .collect(Collectors.toList()));
        // After the download the footer is hidden again, meaning edit mode has ended.
        assertEquals(View.GONE, files.requireView().findViewById(R.id.ll_file_footer).getVisibility());
        chooseFromMenu(files, R.id.tv_dual_memory_choose_edit);
        click(files, videos.get(1));
        click(files, R.id.rl_file_footer_download);
        // The second video is already on disk, so no task is built and a toast says so.
        assertEquals(device.getString(R.string.download_no_task), ShadowToast.getTextOfLatestToast());

        tabs.getTabAt(1).select();
        // The photo page loads asynchronously; a .JPG first row shows the list has switched away
        // from the videos.
        until(() -> names(files).size() > 0 && names(files).get(0).endsWith(".JPG"));
        String photo = names(files).get(0);
        chooseFromMenu(files, R.id.tv_dual_memory_choose_edit);
        click(files, photo);
        click(files, R.id.rl_file_footer_delete);
        HomeActivityTest.shown(ConfirmDialog.class).findViewById(R.id.tv_confirm_dialog_confirm).performClick();
        // The row disappears once the delete succeeds; the camera must then no longer serve the
        // file.
        until(() -> !names(files).contains(photo));
        assertFalse(onCamera("B:/Photo/" + photo));

        device.onBackPressed();
        // Back here does not finish the file screen, so the same screen is used on.
        assertFalse(device.isFinishing());
        chooseFromMenu(files, R.id.tv_dual_memory_emmc);
        // Switching to eMMC reloads the list; eMMC files are served under A:.
        until(() -> "eMMC".equals(label(files)) && !names(files).isEmpty() && onCamera("A:/Photo/" + names(files).get(0)));

        HomeActivity home = start(new Intent(app, HomeActivity.class), HomeActivity.class);
        List<String> downloaded = names(HomeActivityTest.current(home));
        // The home screen lists exactly the two downloaded videos.
        assertTrue(downloaded.size() == 2 && downloaded.containsAll(videos.subList(0, 2)));
    }

    @Test
    public void photoBrowser_movesSharesAndDeletesThenListReloads() throws Exception {
        // Three empty photos with modification times 0, 1000 and 2000 ms; the list shows the
        // newest first: photo2, photo1, photo0.
        new File(PathConstants.DOWNLOAD_DIR).mkdirs();
        for (int i = 0; i < 3; i++) {
            File photo = new File(PathConstants.DOWNLOAD_DIR, "photo" + i + ".JPG");
            photo.createNewFile();
            photo.setLastModified(1000L * i);
        }
        HomeActivity home = start(new Intent(app, HomeActivity.class), HomeActivity.class);
        Fragment files = HomeActivityTest.current(home);
        ((TabLayout) files.requireView().findViewById(R.id.tl_file_tabs)).getTabAt(1).select();
        until(() -> names(files).size() == 3);
        click(files, "photo1.JPG");
        // The browser is started for a result; this intent is kept so the result can be delivered
        // back to home below.
        Intent open = shadowOf(home).getNextStartedActivityForResult().intent;
        PhotoBrowseActivity browser = start(open, PhotoBrowseActivity.class);
        TextView title = browser.findViewById(R.id.tv_photo_browse_title);
        assertEquals("photo1.JPG", title.getText().toString());
        // Next moves to the older photo: photo1 to photo0; at the last photo a further next only
        // shows a toast, and two previous clicks then reach photo2.
        click(browser, R.id.tv_photo_browse_next);
        assertEquals("photo0.JPG", title.getText().toString());
        click(browser, R.id.tv_photo_browse_next);
        assertEquals(browser.getString(R.string.photo_browse_no_more), ShadowToast.getTextOfLatestToast());
        click(browser, R.id.tv_photo_browse_previous);
        click(browser, R.id.tv_photo_browse_previous);
        assertEquals("photo2.JPG", title.getText().toString());

        click(browser, R.id.tv_photo_browse_share);
        // Share starts a chooser whose EXTRA_INTENT is the send intent, carrying a content URI for
        // the file under the download folder.
        Intent send = shadowOf(browser).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", send.getType());
        assertEquals("content://com.lightstar.dod.fileprovider/lercenker/Download/photo2.JPG",
                String.valueOf(send.<Uri>getParcelableExtra(Intent.EXTRA_STREAM)));

        click(browser, R.id.tv_photo_browse_delete);
        HomeActivityTest.shown(ConfirmDialog.class).findViewById(R.id.tv_confirm_dialog_confirm).performClick();
        // The file is gone as soon as the delete is confirmed.
        assertFalse(new File(PathConstants.DOWNLOAD_DIR, "photo2.JPG").exists());
        // The delete's result 110, which the activity manager delivers on a phone.
        shadowOf(browser).callOnActivityResult(110, Activity.RESULT_OK, null);
        // After the delete the browser shows the next remaining photo, photo1.
        assertEquals("photo1.JPG", title.getText().toString());
        browser.onBackPressed();
        assertTrue(shadowOf(browser).getResultIntent().getBooleanExtra("delete_event", false));
        // Robolectric does not deliver the browser's result to home by itself, so it is passed on
        // here, and the list reloads without photo2.
        shadowOf(home).receiveResult(open, shadowOf(browser).getResultCode(), shadowOf(browser).getResultIntent());
        until(() -> names(files).equals(List.of("photo1.JPG", "photo0.JPG")));
    }

    @Test
    public void withoutTfCard_emmcListedThenCopiedToTfCardWithErrorsCardEventAndBack() throws Exception {
        // Card state 1 means no card, so the eMMC list is shown and its videos are served under
        // A:.
        CAMERA.camera().setCardState(1);
        DeviceFileActivity device = openDevice();
        Fragment files = container(device);
        assertEquals("eMMC", label(files));
        String video = names(files).get(0);
        assertTrue(onCamera("A:/Movie/" + video));
        chooseFromMenu(files, R.id.tv_dual_memory_tf);
        // Choosing the TF card without a card only shows a toast; the label stays eMMC.
        until(() -> device.getString(R.string.tip_tf_card_none).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("eMMC", label(files));

        // The card is back before the copy, so it can succeed.
        CAMERA.camera().setCardState(0);
        chooseFromMenu(files, R.id.tv_dual_memory_choose_edit);
        click(files, video);
        click(files, R.id.rl_file_footer_copy);
        until(() -> HomeActivityTest.shown(CopyFileDialog.class) != null);
        CopyFileDialog copy = HomeActivityTest.shown(CopyFileDialog.class);
        // The copy dialog closes when done, and the video is then served under B:/Movie.
        until(() -> !copy.isShowing());
        assertEquals(100, ((ProgressBar) copy.findViewById(R.id.pb_progress_dialog)).getProgress());
        assertTrue(onCamera("B:/Movie/" + video));

        // Card full, camera busy copying, card gone; then a missing file: each error as its dialog shows it.
        int[][] cases = {{2, 0, R.string.tip_tf_card_full}, {0, 1, R.string.copy_busy}, {1, 0, R.string.copy_failed}};
        // Each case sets the card state and copying flag, then copies the same video with a new
        // dialog and waits for that case's message: c[0] is the card state, c[1] is 1 for copying,
        // c[2] is the expected string.
        for (int[] c : cases) {
            CAMERA.camera().setCardState(c[0]);
            CAMERA.camera().setCopying(c[1] == 1);
            CopyFileDialog dialog = new CopyFileDialog(device);
            dialog.setCopyFiles(List.of(new CopyFileInfo(video, "Movie/" + video, 0)));
            dialog.show();
            TextView message = dialog.findViewById(R.id.tv_progress_dialog_message);
            until(() -> device.getString(c[2]).equals(message.getText().toString()));
            dialog.dismiss();
        }

        // A photo the camera does not have, saved to a temporary name; the dialog must show the
        // failure with the file's name, and no temporary file may remain.
        DownloadTaskDialog download = new DownloadTaskDialog(device);
        download.setTasks(List.of(new DownloadTask(XDownload.getInstance().buildTask("gone.JPG",
                CameraCommands.BASE_URL + "Photo/gone.JPG", PathConstants.DOWNLOAD_DIR + "/gone_tmp_1.JPG", null), 0)));
        download.show();
        TextView message = download.findViewById(R.id.tv_progress_dialog_message);
        until(() -> device.getString(R.string.download_failed, "gone.JPG").equals(message.getText().toString()));
        assertFalse(new File(PathConstants.DOWNLOAD_DIR, "gone_tmp_1.JPG").exists());

        // Clears the toast shown earlier for the missing card, so only the one caused by the push
        // can pass the wait below.
        ShadowToast.reset();
        // Waits up to 5000 for the app's event connection to reach the camera before pushing.
        assertTrue(CAMERA.camera().awaitPushClient(5000));
        // Event 12 is pushed again on every poll until the no-card toast appears.
        until(() -> {
            CAMERA.camera().push(12);
            return device.getString(R.string.tip_tf_card_none).equals(ShadowToast.getTextOfLatestToast());
        });
        // Back from the file screen starts the live view in work mode 1 and finishes this screen.
        device.onBackPressed();
        Intent live = shadowOf(device).getNextStartedActivity();
        assertEquals("com.pelveren.lercenker.main.view.PreviewActivity", live.getComponent().getClassName());
        assertEquals(1, live.getIntExtra("extra_target_work_mode", -1));
        assertTrue(device.isFinishing());
    }

    /**
     * Opened in work mode 1; returns only once the first page has rows.
     */
    private DeviceFileActivity openDevice() {
        DeviceFileActivity device = start(new Intent(app, DeviceFileActivity.class).putExtra("extra_target_work_mode", 1),
                DeviceFileActivity.class);
        until(() -> names(container(device)).size() > 0);
        return device;
    }

    /**
     * Registers the controller before idling, so tearDown destroys the activity even if a later
     * step fails.
     */
    private <T extends Activity> T start(Intent intent, Class<T> type) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        idle();
        return controller.get();
    }

    /**
     * The file container is the fragment placed in android.R.id.content.
     */
    private static Fragment container(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private static String label(Fragment files) {
        return ((TextView) files.requireView().findViewById(R.id.tv_file_header_dual_memory_type)).getText().toString();
    }

    /** The rows listed by the page shown in a file container. */
    private static List<View> rows(Fragment container) {
        // Only resumed pages add rows, so pages of tabs not shown are skipped; only rows the
        // RecyclerView currently holds as children are listed, not its whole data.
        List<View> rows = new ArrayList<>();
        for (Fragment page : container.getChildFragmentManager().getFragments()) {
            RecyclerView list = page.requireView().findViewById(R.id.rv_file_list);
            for (int i = 0; page.isResumed() && i < list.getChildCount(); i++) {
                rows.add(list.getChildAt(i));
            }
        }
        return rows;
    }

    /**
     * Row names in the same order as rows, so an index into one fits the other.
     */
    static List<String> names(Fragment container) {
        return rows(container).stream().map(row -> ((TextView) row.findViewById(R.id.tv_file_item_name)).getText().toString())
                .collect(Collectors.toList());
    }

    private static void click(Fragment container, String name) {
        // A name not shown gives indexOf -1, and get then throws IndexOutOfBoundsException.
        rows(container).get(names(container).indexOf(name)).performClick();
        idle();
    }

    private static void click(Fragment fragment, int id) {
        fragment.requireView().findViewById(id).performClick();
        idle();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Opens the dual-memory menu and picks one of its items. */
    private void chooseFromMenu(Fragment files, int item) {
        // The menu opens as a popup window; its item is clicked through Robolectric's latest
        // popup.
        click(files, R.id.iv_file_header_dual_memory_menu);
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(item).performClick();
        idle();
    }

    /** Whether the camera serves the file, as "B:/Movie/x.MP4". */
    private static boolean onCamera(String path) {
        // Any IOException means the file is absent; an HTTP error status such as 404 makes
        // openStream throw one.
        try {
            new URL(CameraCommands.BASE_URL + path).openStream().close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Runs the main looper and its clock until the condition holds (the camera answers on other threads). */
    private static void until(BooleanSupplier condition) {
        // Fails once 10 s of wall-clock time pass; each round advances the main looper by 100 ms
        // of simulated time, then parks 10 ms of real time so the camera's threads can answer.
        for (long end = System.currentTimeMillis() + 10_000; !condition.getAsBoolean(); ) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            LockSupport.parkNanos(10_000_000);
        }
    }
}
