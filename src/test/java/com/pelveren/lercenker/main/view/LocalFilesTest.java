/*
 * Tests the local file lists against real folders under PathConstants.ROOT_DIR. Before each test,
 * setUp deletes that tree bottom-up, so only the files the test creates exist. Tests create empty
 * files with chosen modification times through put, launch the home screen with the
 * HomeActivityTest helpers, and read list contents through DeviceFilesTest.names. The second test
 * calls FileBusinessModel directly, with io work run inline, to fix the sort order and the tab
 * filtering.
 */
package com.pelveren.lercenker.main.view;

import static com.pelveren.lercenker.main.view.HomeActivityTest.click;
import static com.pelveren.lercenker.main.view.HomeActivityTest.current;
import static com.pelveren.lercenker.main.view.HomeActivityTest.idle;
import static com.pelveren.lercenker.main.view.HomeActivityTest.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.pelveren.lercenker.R;
import com.pelveren.lercenker.common.constant.PathConstants;
import com.pelveren.lercenker.common.dialog.ConfirmDialog;
import com.pelveren.lercenker.common.entity.FileBusinessEntity;
import com.pelveren.lercenker.common.util.ResultObserver;
import com.pelveren.lercenker.main.model.FileBusinessModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import unnamed.PreferenceHelper;

/**
 * The downloaded and processed file lists: what they show, select and delete.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalFilesTest {

    @Before
    public void setUp() throws IOException {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        // Consent is already given, so no policy dialog covers the lists.
        PreferenceHelper.getInstance().putBoolean("privacy_policy_status", true);
        File root = new File(PathConstants.ROOT_DIR);
        if (root.exists()) {
            // Reverse order lists children before their parents, so each directory is already
            // empty when it is deleted.
            Files.walk(root.toPath()).sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
        }
    }

    @After
    public void tearDown() {
        HomeActivityTest.closeAll();
    }

    private static File put(String dir, String name, long time) throws IOException {
        File file = new File(dir, name);
        // Parent folders are created first because setUp wiped them. The modification time, in
        // milliseconds, sets the sort position.
        file.getParentFile().mkdirs();
        file.createNewFile();
        file.setLastModified(time);
        return file;
    }

    @Test
    public void localFiles_listedPerTabThenSelectedAndDeleted() throws IOException {
        File video = put(PathConstants.DOWNLOAD_DIR, "2024_0101_120000.MP4", 1000L);
        put(PathConstants.DOWNLOAD_DIR, "2024_0101_120500.JPG", 2000L);
        put(PathConstants.PROCESSED_DIR, "2024_0101_120000_cut.mp4", 3000L);
        HomeActivity home = launch();
        // The first tab of the download folder lists only the video.
        assertEquals(List.of("2024_0101_120000.MP4"), DeviceFilesTest.names(current(home)));

        View root = current(home).requireView();
        TabLayout tabs = root.findViewById(R.id.tl_file_tabs);
        // Tab 1 lists only the picture.
        tabs.getTabAt(1).select();
        idle();
        assertEquals(List.of("2024_0101_120500.JPG"), DeviceFilesTest.names(current(home)));
        tabs.getTabAt(0).select();
        idle();

        // Edit mode shows the footer and hides the home navigation. Selecting all, deleting and
        // confirming then removes the video from disk and from the list.
        click(home, R.id.cb_file_header_edit);
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_file_footer).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.home_navigation_layout).getVisibility());
        click(home, R.id.rl_file_footer_all);
        click(home, R.id.rl_file_footer_delete);
        HomeActivityTest.shown(ConfirmDialog.class).findViewById(R.id.tv_confirm_dialog_confirm).performClick();
        idle();
        assertFalse(video.exists());
        assertEquals(List.of(), DeviceFilesTest.names(current(home)));

        // Back leaves edit mode and hides the footer.
        home.onBackPressed();
        idle();
        assertEquals(View.GONE, root.findViewById(R.id.ll_file_footer).getVisibility());
        // The crop icon switches the list to the processed folder and its single file.
        click(home, R.id.iv_file_header_crop);
        assertEquals(List.of("2024_0101_120000_cut.mp4"), DeviceFilesTest.names(current(home)));
    }

    @Test
    public void localFolders_sortedNewestFirstAndFilteredByTab() throws IOException {
        put(PathConstants.DOWNLOAD_DIR, "old.mov", 1000L);
        put(PathConstants.DOWNLOAD_DIR, "new.ts", 5000L);
        put(PathConstants.DOWNLOAD_DIR, "photo.png", 3000L);
        put(PathConstants.DOWNLOAD_DIR, "notes.txt", 4000L);
        new File(PathConstants.DOWNLOAD_DIR, "folder.mp4").mkdirs();
        put(PathConstants.PROCESSED_DIR, "clip.mp4", 1000L);
        put(PathConstants.PROCESSED_DIR, "still.jpg", 1000L);
        List<String> seen = new ArrayList<>();
        for (String dir : new String[]{PathConstants.DOWNLOAD_DIR, PathConstants.PROCESSED_DIR}) {
            // Each folder is loaded, and its result is filtered by types 0 to 3. Calling idle
            // delivers the result to the observer before the next folder is loaded.
            FileBusinessModel.getInstance().loadLocalFiles(dir, new ResultObserver<List<FileBusinessEntity>>(false) {
                @Override
                protected void onSuccess(List<FileBusinessEntity> files) {
                    for (int type = 0; type < 4; type++) {
                        for (FileBusinessEntity file : FileBusinessModel.getInstance().filterFiles(type, files)) {
                            seen.add(type + " " + file.getName());
                        }
                    }
                }

                @Override
                protected void onFailure(Throwable e) {
                    seen.add(e.toString());
                }
            });
            idle();
        }
        // Within a type, newer files come first: new.ts at 5000 comes before old.mov at 1000.
        // photo.png falls under type 1 and clip.mp4 under type 3. notes.txt, still.jpg and the
        // folder named folder.mp4 appear under no type.
        assertEquals(List.of("0 new.ts", "0 old.mov", "1 photo.png", "3 clip.mp4"), seen);
    }
}
