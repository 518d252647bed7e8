/*
 * Drives ConnectionActivity under Robolectric against the camera of a per-test CameraRule.
 * DeviceNotificationService's binder is registered beforehand, so the link can bind to it. Each
 * test opens the screen from an intent and then waits, polling the main looper in real time, for
 * one of two ends. Either the retry button appears beside a state text, or the screen finishes
 * after starting PreviewActivity in work mode 1. The bridge test sets up Wi-Fi, mobile data and
 * the VPN consent result to check when NetBridgeService is started and which connect_mode is
 * stored. tearDown destroys the last opened screen, disconnects the shared UnifiedLink and closes
 * the home activities.
 */
package com.pelveren.lercenker.main.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.pelveren.android.corebase.unifiedlink.main.UnifiedLink;
import com.pelveren.android.corebase.unifiedlink.service.DeviceNotificationService;
import com.pelveren.lercenker.R;
import com.pelveren.netbridge.NetBridgeService;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowVpnService;

import java.util.function.BooleanSupplier;

import standin.camera.CameraRule;
import unnamed.PreferenceHelper;

/**
 * The connect screen against the camera stand-in: from the home screen's button to the
 * live view's start, the error and its retry, the copying notice, and the net bridge's branches.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectionActivityTest {
    /**
     * A new camera per test, so a camera stopped or set to copying in one test does not affect the
     * next.
     */
    @Rule
    public final CameraRule camera = new CameraRule();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds only the screen opened last; tearDown destroys it, so every test must call open at
     * least once.
     */
    private ActivityController<ConnectionActivity> controller;

    @Before
    public void setUp() {
        // Robolectric hands bindService the binder registered for a component, so the binder of a
        // created DeviceNotificationService is registered here, taken by calling onBind directly.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DeviceNotificationService.class),
                Robolectric.buildService(DeviceNotificationService.class).create().get().onBind(null));
    }

    @After
    public void tearDown() {
        // Destroys the screen before disconnecting, so it does not react to the disconnect while
        // still alive.
        controller.pause().stop().destroy();
        // UnifiedLink is a singleton, so without this the next test would start already connected.
        UnifiedLink.getInstance().disconnect(app);
        HomeActivityTest.closeAll();
    }

    private ConnectionActivity open(Intent intent) {
        // setup() moves the activity through create, start and resume before the test looks at it.
        controller = Robolectric.buildActivity(ConnectionActivity.class, intent).setup();
        return controller.get();
    }

    /** Runs the main looper until the condition holds (link results arrive on the main thread). */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls for up to 10 s of wall-clock time with 5 ms sleeps, because results come from
        // other threads and only reach the UI when the main looper is idled. The assert after the
        // loop reports the timeout.
        for (long end = System.currentTimeMillis() + 10_000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Waits for the attempt to end with the state text shown and the retry button offered. */
    private static void awaitEnded(ConnectionActivity screen, int textId) throws InterruptedException {
        // Looked up once; the lambda reads its visibility on every poll.
        View retry = screen.findViewById(R.id.tv_connection_retry);
        await(() -> retry.getVisibility() == View.VISIBLE);
        assertEquals(screen.getString(textId), ((TextView) screen.findViewById(R.id.tv_connection_state)).getText().toString());
    }

    private static void awaitLiveView(ConnectionActivity screen) throws InterruptedException {
        // The screen finishing marks the hand-over. The next started activity must be
        // PreviewActivity, asked for work mode 1 and forced into it.
        await(screen::isFinishing);
        Intent preview = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.pelveren.lercenker.main.view.PreviewActivity", preview.getComponent().getClassName());
        assertEquals(1, preview.getIntExtra("extra_target_work_mode", 0));
        assertTrue(preview.getBooleanExtra("extra_force_work_mode", false));
    }

    /** Whether the net bridge service was started since the last call. */
    private boolean bridgeStarted() {
        boolean started = false;
        // Drains every queued started-service intent, so the next call only sees services started
        // after this one; |= keeps true once any intent names NetBridgeService.
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            started |= service.getComponent().getClassName().equals(NetBridgeService.class.getName());
        }
        return started;
    }

    @Test
    public void connectButton_connectsAndOpensLiveView() throws Exception {
        PreferenceHelper.getInstance().putBoolean("privacy_policy_status", true);
        PreferenceHelper.getInstance().putBoolean("first_apply_storage_permission", false);
        HomeActivity home = HomeActivityTest.launch();
        HomeActivityTest.click(home, R.id.home_connect);
        // Opens the connection screen from the intent the home button started, as the system
        // would.
        awaitLiveView(open(shadowOf(home).getNextStartedActivity()));
        // A completed connect leaves the command table from the camera holding "1001".
        assertTrue(UnifiedLink.getInstance().commands().containsKey("1001"));
    }

    @Test
    public void cameraOff_errorShownThenRetryConnects() throws Exception {
        // The camera is stopped before the screen opens, so the first attempt fails.
        camera.camera().stop();
        ConnectionActivity screen = open(new Intent());
        awaitEnded(screen, R.string.connection_failed);
        // Restarted before the retry click, so the second attempt succeeds.
        camera.restart();
        screen.findViewById(R.id.tv_connection_retry).performClick();
        awaitLiveView(screen);
    }

    @Test
    public void cameraCopying_noticeShown() throws Exception {
        // With the camera copying, the attempt ends with the copying notice instead of the live
        // view.
        camera.camera().setCopying(true);
        awaitEnded(open(new Intent()), R.string.connection_file_copying);
    }

    @Test
    public void bridge_startedOnlyOnWifiWithMobileDataAndNotDefault_afterTheConsent() throws Exception {
        // A connected Wi-Fi network, plus mobile data enabled on the default data subscription,
        // are the bridge's conditions here. A non-null VpnService.prepare result means consent is
        // still needed, so the screen first starts that intent.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        TelephonyManager phone = app.getSystemService(TelephonyManager.class);
        shadowOf(phone).setDataEnabled(true);
        shadowOf(phone).setTelephonyManagerForSubscriptionId(SubscriptionManager.getDefaultDataSubscriptionId(), phone);
        ShadowVpnService.setPrepareResult(new Intent("consent"));
        ConnectionActivity screen = open(new Intent());
        Intent consent = shadowOf(screen).getNextStartedActivity();
        assertEquals("consent", consent.getAction());
        // Cancelling the consent ends the attempt as failed, with no bridge service started.
        shadowOf(screen).receiveResult(consent, Activity.RESULT_CANCELED, null);
        awaitEnded(screen, R.string.connection_failed);
        assertFalse(bridgeStarted());
        // Destroyed here because the next open replaces controller, and tearDown only destroys the
        // last one.
        controller.pause().stop().destroy();

        screen = open(new Intent());
        consent = shadowOf(screen).getNextStartedActivity();
        // From now on VpnService.prepare returns null, so any later check finds consent already
        // held.
        ShadowVpnService.setPrepareResult(null);
        shadowOf(screen).receiveResult(consent, Activity.RESULT_OK, null);
        awaitLiveView(screen);
        assertTrue(bridgeStarted());
        // The attempt through the bridge stores connect_mode 0.
        assertEquals(0, app.getSharedPreferences("lercenker", 0).getInt("connect_mode", -1));

        // With Wi-Fi as the active network, Wi-Fi is the default network, so the third attempt
        // skips the bridge and stores connect_mode 1.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);
        awaitLiveView(open(new Intent()));
        assertFalse(bridgeStarted());
        assertEquals(1, app.getSharedPreferences("lercenker", 0).getInt("connect_mode", -1));
    }
}
