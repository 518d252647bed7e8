/*
 * Drives HomeActivity under Robolectric from its first launch on, and keeps static helpers that
 * LocalFilesTest imports. Every activity is built through start, which records its controller in
 * STARTED. After each test, closeAll destroys those activities, resets the RxJava hooks and clears
 * the update report held by FileLiveDataHub. Before each test, setUp routes RxJava's io scheduler
 * to trampoline, so background work runs inline on the calling thread. The helpers advance the
 * main looper 600 ms after each action, find the last dialog of a type or the single visible page,
 * and answer a pending permission request as a user would.
 */
package com.pelveren.lercenker.main.view;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pelveren.android.base.permission.ManifestPermission;
import com.pelveren.android.base.permission.RequestCallback;
import com.pelveren.android.base.permission.XPermission;
import com.pelveren.lercenker.R;
import com.pelveren.lercenker.common.constant.PathConstants;
import com.pelveren.lercenker.common.dialog.ConfirmDialog;
import com.pelveren.lercenker.common.dialog.PolicyDialog;
import com.pelveren.lercenker.common.entity.UpdateInfo;
import com.pelveren.lercenker.main.liveData.FileLiveDataHub;
import com.pelveren.lercenker.main.presenter.HomePresenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import standin.update.UpdateStandIn;
import unnamed.LanguageManager;
import unnamed.PreferenceHelper;

/**
 * The home screen as a new user meets it: consent, storage permission, tabs, settings pages,
 * language, update prompt, Back and exit.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * Holds the controllers of the activities built by start; closeAll destroys them and empties
     * the list. It is static because the helpers that use it are static and are shared with other
     * test classes.
     */
    private static final List<ActivityController<HomeActivity>> STARTED = new ArrayList<>();

    static void idle() {
        // Runs the main-looper tasks that fall due within the next 600 ms of simulated time, so
        // posted work and delays up to that length finish before the next check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    static void click(HomeActivity home, int id) {
        home.findViewById(id).performClick();
        idle();
    }

    /** The last dialog of this type shown so far, or null. */
    static <T extends Dialog> T shown(Class<T> type) {
        T last = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // The loop keeps overwriting, so after it ends last holds the latest match; dialogs of
            // other types leave last unchanged.
            last = type.isInstance(dialog) ? type.cast(dialog) : last;
        }
        return last;
    }

    @Before
    public void setUp() {
        // Replaces Schedulers.io() with trampoline, so work subscribed on io runs on the test
        // thread before the call returns.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        closeAll();
    }

    /** Ends the activities a test started, so that none of them still listens in the next test. */
    static void closeAll() {
        // Removes the io hook installed by setUp before the activities are torn down.
        RxJavaPlugins.reset();
        for (ActivityController<HomeActivity> controller : STARTED) {
            controller.pause().stop().destroy();
        }
        STARTED.clear();
        // Posts a null report so that a report left by launchWithReport cannot reach the next
        // test's activity. The cast selects the UpdateInfo overload of post.
        FileLiveDataHub.getInstance().post((UpdateInfo) null);
        // Drains the main looper so the null is delivered before the next test begins.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static ActivityController<HomeActivity> start() {
        // setup() moves the activity through create, start, resume and visible, so it is fully
        // shown when it is recorded and returned.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        STARTED.add(controller);
        idle();
        return controller;
    }

    static HomeActivity launch() {
        return start().get();
    }

    /** The one page shown in the home container. */
    static Fragment current(HomeActivity home) {
        Fragment shown = null;
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            // Several pages can be attached at the same time, and only the visible one counts. A
            // second visible page fails the test, and null is returned when no page is visible.
            if (fragment.isVisible()) {
                assertNull("two pages shown", shown);
                shown = fragment;
            }
        }
        return shown;
    }

    private static void answer(HomeActivity home, boolean grant) {
        // Answers every permission in the last recorded request the same way, as one user
        // decision.
        PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, grant ? PERMISSION_GRANTED : PERMISSION_DENIED);
        if (grant) {
            // On a grant, the permissions are also granted on the application, so later permission
            // checks agree with the delivered result.
            shadowOf(home.getApplication()).grantPermissions(request.requestedPermissions);
        }
        // As the system does, the activity may ask again once it has its answer.
        ReflectionHelpers.setField(home, "mHasCurrentPermissionsRequest", false);
        // Delivers the result through the activity's own callback, the path the framework would
        // take.
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        idle();
    }

    private static void clickLink(Dialog dialog, String text) {
        TextView message = dialog.findViewById(R.id.tv_confirm_dialog_message);
        Spanned spanned = (Spanned) message.getText();
        for (ClickableSpan link : spanned.getSpans(0, spanned.length(), ClickableSpan.class)) {
            // Clicks every span whose text equals the given string exactly. If no span matches,
            // nothing is clicked and the caller's next assertion fails.
            if (spanned.subSequence(spanned.getSpanStart(link), spanned.getSpanEnd(link)).toString().equals(text)) {
                link.onClick(message);
            }
        }
        idle();
    }

    @Test
    public void home_consentLinksPermissionTabsBackAndExit() {
        HomeActivity home = launch();
        Dialog policy = shown(PolicyDialog.class);
        assertTrue(policy.isShowing());
        // The second link of the consent message opens the policy page over the home screen and
        // hides the bottom navigation.
        clickLink(policy, home.getString(R.string.home_confirm_dialog_message_two));
        assertTrue(current(home) instanceof PolicyFragment);
        assertEquals(View.GONE, home.findViewById(R.id.home_navigation_layout).getVisibility());
        // Back closes the page, and the consent dialog under it must still be showing.
        home.onBackPressed();
        idle();
        assertTrue(policy.isShowing());
        clickLink(policy, home.getString(R.string.home_confirm_dialog_message_three));
        assertTrue(current(home) instanceof UserFragment);
        // The back arrow of the user page returns to the file page.
        click(home, R.id.iv_text_page_back);
        assertTrue(current(home) instanceof FileManagerContainerFragment);

        // Confirming consent closes the dialog and requests exactly the storage permissions. The
        // two lists are compared as sets, so their order does not matter.
        policy.findViewById(R.id.tv_confirm_dialog_confirm).performClick();
        idle();
        assertFalse(policy.isShowing());
        assertEquals(new HashSet<>(Arrays.asList(ManifestPermission.getStoragePermissions())),
                new HashSet<>(Arrays.asList(shadowOf(home).getLastRequestedPermission().requestedPermissions)));
        answer(home, true);
        // A grant shows the success toast and creates the processed folder.
        assertEquals(home.getString(R.string.get_permission_success), ShadowToast.getTextOfLatestToast());
        assertTrue(new File(PathConstants.PROCESSED_DIR).isDirectory());

        // A second launch within the same test remembers consent and the earlier request, so it
        // asks for nothing. The last consent dialog shown is no longer showing.
        HomeActivity again = launch();
        assertNull("asked once", shadowOf(again).getLastRequestedPermission());
        assertFalse(shown(PolicyDialog.class).isShowing());
        click(again, R.id.home_connect);
        // The connect button starts the connection screen, which is checked by class name.
        assertEquals("com.pelveren.lercenker.main.view.ConnectionActivity", shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        click(again, R.id.home_tab_setting);
        assertTrue(current(again) instanceof SettingFragment);
        again.onBackPressed();
        idle();
        assertTrue(current(again) instanceof FileManagerContainerFragment);
        // The first Back on the file page only shows the exit tip.
        again.onBackPressed();
        assertEquals(again.getString(R.string.home_exit_tip), ShadowToast.getTextOfLatestToast());
        // Installs a SecurityManager that allows every permission but turns System.exit into a
        // SecurityException carrying the exit status. This way the exit caused by the second Back
        // can be observed without ending the test JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            again.onBackPressed();
            fail("the second Back exits");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            // Removed in finally, so the tests that follow run without it even if an assertion
            // fails.
            System.setSecurityManager(null);
        }
    }

    /** Serves a report of this version from the update stand-in and opens the home screen, which reads it. */
    private static HomeActivity launchWithReport(String version, String note) throws Exception {
        // Marks consent as given and the first storage request as already made, so neither the
        // policy dialog nor a permission request competes with the update prompt.
        PreferenceHelper.getInstance().putBoolean("privacy_policy_status", true);
        PreferenceHelper.getInstance().putBoolean("first_apply_storage_permission", false);
        File report = File.createTempFile("version", ".json");
        // Writes a minimal report that holds only the version name and the English detail.
        Files.writeString(report.toPath(), "{\"versionInfo\": {\"versionName\": \"" + version + "\", \"detailEn\": \"" + note + "\"}}");
        UpdateStandIn server = UpdateStandIn.start(0, report);
        // The server's address is set in update.url before launch, because the update check runs
        // during launch.
        System.setProperty("update.url", "http://127.0.0.1:" + server.port() + "/");
        try {
            HomeActivity home = launch();
            // Polls for up to 10 s of wall time, sleeping and draining the main looper each round.
            // The report arrives over a real socket on another thread, not in simulated time.
            for (long end = System.currentTimeMillis() + 10_000; FileLiveDataHub.getInstance().getUpdateInfo().getValue() == null
                    && System.currentTimeMillis() < end; ) {
                Thread.sleep(5);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertNotNull("no report", FileLiveDataHub.getInstance().getUpdateInfo().getValue());
            return home;
        } finally {
            // The property, the server and the file are removed whether or not a report arrived.
            System.clearProperty("update.url");
            server.stop();
            report.delete();
        }
    }

    private static boolean settingsDot(HomeActivity home) {
        // Reads the private tipOn flag of the settings tab view, which tells whether its dot is
        // on.
        return ReflectionHelpers.getField(home.findViewById(R.id.home_tab_setting), "tipOn");
    }

    @Test
    public void newVersion_readFromTheUpdateServer_promptedWithTheSettingsDot() throws Exception {
        HomeActivity home = launchWithReport("1.0.10", "Faster downloads");
        TextView message = shown(ConfirmDialog.class).findViewById(R.id.tv_confirm_dialog_message);
        // The prompt joins the version name and the note with a newline. Version 1.0.10 must count
        // as newer than the installed version, and 1.0.2 in the next test must not.
        assertEquals("1.0.10\nFaster downloads", message.getText().toString());
        assertTrue(settingsDot(home));
    }

    @Test
    public void notNewerVersion_readFromTheUpdateServer_noPromptAndNoDotNowOrAtTheNextStart() throws Exception {
        HomeActivity home = launchWithReport("1.0.2", "Older");
        assertNull(shown(ConfirmDialog.class));
        assertFalse(settingsDot(home));
        // A fresh launch after a report that is not newer still shows no dot.
        assertFalse(settingsDot(launch()));
    }

    @Test
    public void settings_openPagesByNameAndBackReturnsToTheTab() {
        PreferenceHelper.getInstance().putBoolean("privacy_policy_status", true);
        HomeActivity home = launch();
        click(home, R.id.home_tab_setting);
        // Rows and pages pair by index. Each row opens its page with the navigation hidden, and
        // Back returns to the settings tab with the navigation visible again.
        int[] rows = {R.id.miv_setting_language, R.id.miv_setting_faq, R.id.miv_setting_policy, R.id.miv_setting_user};
        Class<?>[] pages = {MuitLanguageFragment.class, FaqFragment.class, PolicyFragment.class, UserFragment.class};
        for (int i = 0; i < rows.length; i++) {
            click(home, rows[i]);
            assertTrue(pages[i].isInstance(current(home)));
            assertEquals(View.GONE, home.findViewById(R.id.home_navigation_layout).getVisibility());
            home.onBackPressed();
            idle();
            assertTrue(current(home) instanceof SettingFragment);
            assertEquals(View.VISIBLE, home.findViewById(R.id.home_navigation_layout).getVisibility());
        }
        // Two quick asks for a page not yet shown add it once.
        home.openFragmentByName("ProcessedFragment");
        home.openFragmentByName("ProcessedFragment");
        idle();
        // The shown page must be the activity's own processedFragment instance; current would fail
        // if a second copy were visible as well.
        assertEquals(ReflectionHelpers.getField(home, "processedFragment"), current(home));
    }

    @Test
    public void language_choiceAppliedOnBackRecreatesTheScreenInIt() {
        PreferenceHelper.getInstance().putBoolean("privacy_policy_status", true);
        ActivityController<HomeActivity> controller = start();
        HomeActivity home = controller.get();
        home.openFragmentByName("MuitLanguageFragment");
        idle();
        TextView english = home.findViewById(R.id.miv_menu_item_english);
        TextView hans = home.findViewById(R.id.miv_menu_item_hans);
        // Index 2 of the relative compound drawables is the end drawable, which marks the selected
        // language row.
        assertNotNull(english.getCompoundDrawablesRelative()[2]);
        // Choosing the hans row moves the end drawable at once, but the language takes effect only
        // when the page is left.
        click(home, R.id.miv_menu_item_hans);
        assertNull(english.getCompoundDrawablesRelative()[2]);
        assertNotNull(hans.getCompoundDrawablesRelative()[2]);
        click(home, R.id.iv_muit_language_back);
        HomeActivity recreated = controller.get();
        // After the back arrow, the controller holds a new activity instance, so the screen was
        // recreated.
        assertTrue(recreated != home);
        assertEquals(LanguageManager.SIMPLIFIED_CHINESE, LanguageManager.getInstance().getLanguage());
        // The file tab label is read from the recreated screen, now in the chosen language.
        assertEquals("文件", ((TextView) recreated.findViewById(R.id.home_tab_file)).getText().toString());
        assertTrue(current(recreated) instanceof FileManagerContainerFragment);
    }

    @Test
    public void permission_deniedReportsExplainOrForwardToSettings() {
        HomeActivity home = launch();
        String[] storage = ManifestPermission.getStoragePermissions();
        // With a rationale expected, a denial shows the refusal toast.
        for (String permission : storage) {
            shadowOf(home.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        shown(PolicyDialog.class).findViewById(R.id.tv_confirm_dialog_confirm).performClick();
        idle();
        answer(home, false);
        assertEquals(home.getString(R.string.get_permission_refuse), ShadowToast.getTextOfLatestToast());

        // In the second round there is no rationale, so the library calls onForwardToSettings and
        // then onResult, each with both storage permissions denied. onExplainReason is never
        // called.
        List<String> calls = new ArrayList<>();
        for (String permission : storage) {
            shadowOf(home.getPackageManager()).setShouldShowRequestPermissionRationale(permission, false);
        }
        XPermission.requestPermission(home, new RequestCallback() {
            public void onExplainReason(List<String> denied) {
                calls.add("explain " + denied.size());
            }

            public void onForwardToSettings(List<String> denied) {
                calls.add("forward " + denied.size());
            }

            public void onResult(boolean allGranted, List<String> granted, List<String> denied) {
                calls.add("result " + allGranted + " " + denied.size());
            }
        }, storage);
        answer(home, false);
        assertEquals(Arrays.asList("forward 2", "result false 2"), calls);
        // Refused for good: the message that points to the system settings.
        ReflectionHelpers.<HomePresenter>getField(home, "mPresenter").requestStoragePermission(home);
        answer(home, false);
        assertEquals(home.getString(R.string.get_permission_fail), ShadowToast.getTextOfLatestToast());
    }
}
