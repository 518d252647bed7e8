/*
 * Drives NetBridgeService and NetMonitor under Robolectric. Helpers build the service from the
 * intent the app queued, send package-local broadcasts, and run the main looper and the service's
 * own looper. The service's state is read back from the boolean extra of every
 * ACTION_NETBRIDGE_STATE_CHANGED broadcast, in order. A separate test feeds system network
 * callbacks to NetMonitor and checks how it passes them on to its listeners.
 */
package com.pelveren.netbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.VpnService;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowVpnService;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The net bridge service and its network monitor. No test destroys the service: its
 * onDestroy ends the process (System.exit); in the host, stopSelf does not reach onDestroy.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NetBridgeServiceTest.ShadowHostBuilder.class)
public class NetBridgeServiceTest {
    /**
     * Serves as the context for starting the service, sending broadcasts and reading the recorded
     * ones.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by startService; idle and notificationText read it, so neither can run before a service
     * is built.
     */
    private NetBridgeService service;

    /** The host's libcore lacks InetAddress.parseNumericAddress, which these builder steps use. */
    @Implements(VpnService.Builder.class)
    public static class ShadowHostBuilder {
        /**
         * The builder being shadowed; each step returns it so that chained builder calls keep
         * working.
         */
        @RealObject
        private VpnService.Builder builder;

        /**
         * Accepts the address and does nothing with it, so the build does not reach the missing
         * parse call.
         */
        @Implementation
        protected VpnService.Builder addAddress(String address, int prefixLength) {
            return builder;
        }

        @Implementation
        protected VpnService.Builder addRoute(String address, int prefixLength) {
            return builder;
        }

        @Implementation
        protected VpnService.Builder addDnsServer(String address) {
            return builder;
        }
    }

    /** A tun from the system, which the host's VpnService.Builder.establish() never gives. */
    @Implements(VpnService.Builder.class)
    public static class ShadowTunBuilder extends ShadowHostBuilder {
        /**
         * A temporary file opened read-write serves as the tun descriptor. deleteOnExit removes it
         * when the JVM ends.
         */
        @Implementation
        protected ParcelFileDescriptor establish() throws Exception {
            File tun = File.createTempFile("tun", null);
            tun.deleteOnExit();
            return ParcelFileDescriptor.open(tun, ParcelFileDescriptor.MODE_READ_WRITE);
        }
    }

    @Before
    public void freshMonitor() {
        // NetMonitor is a static singleton. Clearing it stops registered callbacks and network
        // state from leaking into the next test.
        ReflectionHelpers.setStaticField(NetMonitor.class, "instance", null);
    }

    @Test
    @Config(shadows = ShadowTunBuilder.class)
    public void startCommandRunsBridgeAndNotificationTogglesIt() {
        // With a null prepare result the app needs no user consent, so start goes ahead and
        // returns true.
        ShadowVpnService.setPrepareResult(null);
        assertTrue(NetBridgeHelper.start(app));
        // The start only queues the intent in the host; this builds and starts the service with
        // it.
        startService(shadowOf(app).getNextStartedService());
        assertEquals(1, shadowOf(service).getLastForegroundNotificationId());
        // Exactly one state broadcast so far: the bridge came up.
        assertEquals(List.of(true), states());
        assertEquals(app.getString(R.string.netbridge_on_tip), notificationText());

        // The notification's control action toggles the bridge off. The service keeps running, as
        // the stop check below shows.
        broadcast("action_netbridge_control");
        assertEquals(List.of(true, false), states());
        assertEquals(app.getString(R.string.netbridge_off_tip), notificationText());
        assertFalse(shadowOf(service).isStoppedBySelf());

        broadcast("action_netbridge_control");
        // A state request broadcasts the current state again. After the second toggle turns the
        // bridge back on, true therefore appears twice.
        broadcast(NetBridgeService.ACTION_REQUEST_NETBRIDGE_STATE);
        assertEquals(List.of(true, false, true, true), states());

        // A lost network sends the closing stop, which the host ends at stopSelf (no onDestroy).
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // The monitor's system callback is the only one registered. Losing the network makes the
        // service queue a new start intent.
        shadowOf(cm).getNetworkCallbacks().iterator().next().onLost(cm.getActiveNetwork());
        // The host does not deliver that intent itself, so it is passed by hand with start id 2.
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 2);
        idle();
        assertEquals(List.of(true, false, true, true, false), states());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void startFailsWithoutTun() {
        // This test runs without ShadowTunBuilder, so establish yields no tun and the bridge
        // cannot come up.
        NetBridgeService.startService(app);
        startService(shadowOf(app).getNextStartedService());
        broadcast(NetBridgeService.ACTION_REQUEST_NETBRIDGE_STATE);
        // Across the start and the state request, a single false is the only state broadcast.
        assertEquals(List.of(false), states());
    }

    @Test
    public void monitorReportsHostNetworkAndReplaysItToLateListeners() {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        Network network = cm.getActiveNetwork();
        List<String> seen = new ArrayList<>();
        NetMonitor monitor = NetMonitor.getInstance();
        monitor.init(app);
        // Listener a registers before any network is known, so it sees only live events.
        monitor.registerCallback(NetMonitor.TYPE_WIFI, listener("a", seen));
        ConnectivityManager.NetworkCallback system = shadowOf(cm).getNetworkCallbacks().iterator().next();
        system.onAvailable(network);
        // Listener b registers after onAvailable and receives a replay of the "up" event. The
        // order "a up" then "b up" shows this.
        monitor.registerCallback(NetMonitor.TYPE_WIFI, listener("b", seen));
        system.onLost(network);
        // Two listeners still share one system network callback.
        assertEquals(1, shadowOf(cm).getNetworkCallbacks().size());
        assertEquals(List.of("a up 2 " + network, "b up 2 " + network, "a lost 2 " + network,
                "b lost 2 " + network), seen);

        // After release, a new init asks the system again and replays nothing from before.
        monitor.release();
        // release dropped the old system callback, since the count is still one after a new init.
        // Listener c gets no replay, so seen stays at 4 entries.
        monitor.init(app);
        monitor.registerCallback(NetMonitor.TYPE_WIFI, listener("c", seen));
        assertEquals(1, shadowOf(cm).getNetworkCallbacks().size());
        assertEquals(4, seen.size());
    }

    /**
     * Records each event as "name up|lost net network" so the test can compare order and content
     * as strings.
     */
    private static NetMonitor.NetRequestCallback listener(String name, List<String> seen) {
        return new NetMonitor.NetRequestCallback() {
            @Override
            public void onAvailable(int net, Network network) {
                seen.add(name + " up " + net + " " + network);
            }

            @Override
            public void onLost(int net, Network network) {
                seen.add(name + " lost " + net + " " + network);
            }
        };
    }

    private void startService(Intent start) {
        // Runs onCreate, then onStartCommand with flags 0 and start id 1. The later manual start
        // uses id 2.
        service = Robolectric.buildService(NetBridgeService.class, start).create().startCommand(0, 1).get();
        idle();
    }

    private void broadcast(String action) {
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()));
        idle();
    }

    private void idle() {
        // Work posted between the main looper and the service's private looper can hop back and
        // forth. Main is idled again so replies posted back from the service thread also run.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf((Looper) ReflectionHelpers.getField(service, "looper")).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<Boolean> states() {
        List<Boolean> states = new ArrayList<>();
        // Collects every recorded broadcast in sending order. A missing extra counts as false.
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (NetBridgeService.ACTION_NETBRIDGE_STATE_CHANGED.equals(i.getAction())) {
                states.add(i.getBooleanExtra(NetBridgeService.EXTRA_NETBRIDGE_STATE, false));
            }
        }
        return states;
    }

    private String notificationText() {
        FrameLayout parent = new FrameLayout(app);
        // Inflates the last foreground notification's RemoteViews into a throwaway parent and
        // reads the text shown in R.id.content.
        return ((TextView) shadowOf(service).getLastForegroundNotification().contentView.apply(app, parent)
                .findViewById(R.id.content)).getText().toString();
    }
}
