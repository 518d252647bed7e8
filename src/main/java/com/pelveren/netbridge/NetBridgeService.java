/*
 * Runs a VpnService that routes device traffic into a tun interface and hands its descriptor to a
 * native loop, with a foreground notification whose button toggles that loop. Every start or stop
 * request, whether from startService/stopService, the notification broadcast or a network loss
 * reported by NetMonitor, becomes an Intent that ServiceHandler runs in order on one
 * HandlerThread. Starting builds the interface if needed and runs jni_run on its own thread.
 * Stopping stops and joins that thread, clears native state, closes the interface and may end the
 * service. nativeHandle is created in onCreate and released in onDestroy.
 */
package com.pelveren.netbridge;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.VpnService;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import unnamed.CameraCommands;
import unnamed.NetUtils;

public class NetBridgeService extends VpnService {
    private static final String TAG = NetBridgeService.class.getSimpleName();
    private static final String NETBRIDGE_NAME = "NetBridge";

    static {
        // Loads the native library when the class is first used, so the jni_ methods below resolve
        // before onCreate calls jni_init.
        System.loadLibrary("netbridge");
    }

    /**
     * Held while the native handle is released with jni_done and reset to 0.
     */
    private static final Object LOCK = new Object();
    private static final String ACTION_CONTROL = "action_netbridge_control";
    private static final String ANY_ADDRESS = "0.0.0.0";
    private static final String DNS_SERVER = "114.114.114.114";
    private static final String EXTRA_COMMAND = "Command";
    private static final String EXTRA_CLOSE_SERVICE = "CloseService";
    private static final int NOTIFICATION_ID = 1;
    private static final String CHANNEL_ID = "netbridge.foreground";
    public static final String ACTION_NETBRIDGE_STATE_CHANGED = "action_netbridge_state_changed";
    public static final String ACTION_REQUEST_NETBRIDGE_STATE = "action_request_netbridge_state";
    public static final String EXTRA_NETBRIDGE_STATE = "extra_netbridge_state";
    /**
     * Sent as the Serializable EXTRA_COMMAND extra; ServiceHandler uses the ordinal as the Message
     * what and switches on the value in dispatchCommand.
     */
    public enum ServiceCommand {start, stop}

    private Looper looper = null;
    private ServiceHandler handler = null;
    /**
     * Non-null only between a successful buildVpn and closeVpn; isRunning and runNative both
     * depend on it.
     */
    private ParcelFileDescriptor vpnDescriptor = null;
    /**
     * 0 means no native object. jni_init sets it in onCreate, and every other jni_ call receives
     * it.
     */
    private long nativeHandle = 0;
    /**
     * The thread blocked in jni_run. runNative resets it to null when the native loop returns, so
     * it is written from two threads.
     */
    private Thread nativeThread = null;
    /**
     * The last networks NetMonitor reported, with Wi-Fi also seeded by findWifiNetwork. bindSocket
     * chooses between them, and null means that transport is unavailable.
     */
    private Network cellularNetwork = null;
    private Network wifiNetwork = null;

    private RemoteViews notificationView = null;
    private NotificationCompat.Builder notificationBuilder = null;
    private NotificationManager notificationManager = null;
    private Notification notification = null;

    private native long jni_init(int sdk);

    private native void jni_start(long handle, int loglevel);

    private native void jni_run(long handle, int tun, boolean fwd53, int rcode);

    private native void jni_stop(long handle);

    private native void jni_clear(long handle);

    private native void jni_done(long handle);

    private native int jni_get_mtu();

    /**
     * Keeps the network fields current for bindSocket. Losing either network sends a stop Intent
     * with EXTRA_CLOSE_SERVICE true, so the tunnel is torn down and the service stops itself.
     */
    private final NetMonitor.NetRequestCallback netRequestCallback = new NetMonitor.NetRequestCallback() {
        @Override
        public void onAvailable(int type, Network network) {
            if (type == NetMonitor.TYPE_CELLULAR) {
                Log.i(TAG, "cellular net available");
                cellularNetwork = network;
            } else if (type == NetMonitor.TYPE_WIFI) {
                Log.i(TAG, "wifi net available");
                wifiNetwork = network;
            }
        }

        @Override
        public void onLost(int type, Network network) {
            if (type == NetMonitor.TYPE_CELLULAR) {
                Log.w(TAG, "cellular net lost");
                cellularNetwork = null;
            } else if (type == NetMonitor.TYPE_WIFI) {
                Log.w(TAG, "wifi net lost");
                wifiNetwork = null;
            }
            stopService(NetBridgeService.this);
        }
    };

    private int getUidQ(int protocol, int version, String saddr, int sport, String daddr,
                        int dport) {
        return -1;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }

    /**
     * Handles the notification button and state queries. The button toggles: while isRunning it
     * queues a stop that keeps the service alive (EXTRA_CLOSE_SERVICE false), so the same button
     * can start it again; otherwise it queues a start. Both go through the handler, so they run in
     * order with all other commands.
     */
    private final BroadcastReceiver controlReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (null == intent) {
                return;
            }
            final String action = intent.getAction();
            // control action
            if (ACTION_CONTROL.equalsIgnoreCase(action)) {
                if (NetBridgeService.this.isRunning()) {
                    // stop service
                    Intent stopIntent = new Intent(context, NetBridgeService.class);
                    stopIntent.putExtra(EXTRA_COMMAND, ServiceCommand.stop);
                    stopIntent.putExtra(EXTRA_CLOSE_SERVICE, false);
                    handler.enqueue(stopIntent);
                } else {
                    // start service
                    Intent startIntent = new Intent(context, NetBridgeService.class);
                    startIntent.putExtra(EXTRA_COMMAND, ServiceCommand.start);
                    handler.enqueue(startIntent);
                }
            } else if (ACTION_REQUEST_NETBRIDGE_STATE.equalsIgnoreCase(action)) {
                sendStateBroadcast(NetBridgeService.this.isRunning());
            }
        }
    };

    /**
     * The setup order matters. The notification manager is needed by createNotificationChannel
     * inside buildNotification. startForeground meets the startForegroundService requirement that
     * startService and stopService rely on. The native object and the HandlerThread come last, and
     * every later command runs on that thread.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "NetBridgeService LifeCycle：onCreate");
        // network monitor
        findWifiNetwork();
        NetMonitor.getInstance().init(this);
        NetMonitor.getInstance().registerCallback(NetMonitor.TYPE_CELLULAR, netRequestCallback);
        NetMonitor.getInstance().registerCallback(NetMonitor.TYPE_WIFI, netRequestCallback);

        // get notification manager
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // register control
        registerControl();

        // start to foreground
        startForeground(NOTIFICATION_ID, buildNotification());

        // stop previous jni object
        if (0 != nativeHandle) {
            jni_stop(nativeHandle);
            synchronized (LOCK) {
                // clear
                jni_done(nativeHandle);
                nativeHandle = 0;
            }
        }
        // create new jni environment object
        nativeHandle = jni_init(Build.VERSION.SDK_INT);

        // create handler thread
        HandlerThread thread = new HandlerThread("NetBridgeEventProcess", Process.THREAD_PRIORITY_FOREGROUND);
        thread.start();
        looper = thread.getLooper();
        handler = new ServiceHandler(looper);
    }

    /**
     * Drops queued commands and quits the handler thread, then releases the native object under
     * LOCK and releases NetMonitor. It ends the whole process with System.exit(0), which also
     * discards static state such as the NetMonitor singleton.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "NetBridgeService LifeCycle：onDestroy");
        unregisterControl();

        // remove notification
        stopForeground(true);

        // clean events
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
        }
        // quit event process thread
        if (null != looper) {
            looper.quit();
        }
        // stop and clear jni
        synchronized (LOCK) {
            if (0 != nativeHandle) {
                jni_done(nativeHandle);
                nativeHandle = 0;
            }
        }
        // network request release
        NetMonitor.getInstance().release();
        // release notification manager
        notificationManager = null;

        // close process
        System.exit(0);
    }

    /**
     * When the system revokes VPN permission, this goes through stopService so that the normal
     * stop path runs and the service ends.
     */
    @Override
    public void onRevoke() {
        super.onRevoke();
        Log.d(TAG, "NetBridgeService LifeCycle：onRevoke");
        stopService(this);
    }

    /**
     * A null intent, as on a sticky restart, queues nothing, and enqueue drops Intents without
     * EXTRA_COMMAND. START_STICKY asks the system to recreate the service if it is killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "NetBridgeService LifeCycle：onStartCommand");
        if (null == intent) {
            return START_STICKY;
        }
        if (null != handler) {
            handler.enqueue(intent);
        }
        return START_STICKY;
    }

    // private methods
    private void startNativeLoop() {
        // jni_start runs on every start, but the run thread is created only when none exists, so a
        // repeated start while running does not launch a second jni_run.
        if (nativeHandle != 0) {
            jni_start(nativeHandle, 6);
        }
        if (null == nativeThread) {
            nativeThread = new Thread(this::runNative);
            nativeThread.start();
        }
    }

    // blocks until the native loop exits
    private void runNative() {
        // Passes the raw tun descriptor together with fixed fwd53 and rcode arguments.
        // startVpnIfReady calls ensureVpn before this thread exists, so vpnDescriptor is open
        // here. Clearing nativeThread afterwards lets isRunning report false and lets a later
        // start create a new thread.
        jni_run(nativeHandle, vpnDescriptor.getFd(), false, 3);
        nativeThread = null;
    }

    private void stopNativeLoop() {
        // jni_stop is issued before the join below, so jni_run is asked to return before this
        // thread waits on it.
        if (0 != nativeHandle) {
            jni_stop(nativeHandle);
        }
        if (null != nativeThread) {
            // nativeThread is read once on each pass because runNative clears it from the other
            // thread. Interrupts just repeat the join.
            Thread thread;
            while ((thread = nativeThread) != null && thread.isAlive()) {
                try {
                    thread.join();
                } catch (InterruptedException ignored) {
                }
            }
            nativeThread = null;
        }
        // jni_clear runs only after the run thread has ended, so native state is not cleared under
        // a running loop.
        if (0 != nativeHandle) {
            jni_clear(nativeHandle);
        }
    }

    private void findWifiNetwork() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Takes the first network whose type is Wi-Fi. If there is none, wifiNetwork stays null
        // until NetMonitor reports one.
        Network[] networks = connectivityManager.getAllNetworks();
        for (Network network : networks) {
            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
            if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                wifiNetwork = network;
                break;
            }
        }
    }

    private List<String> getLocalDnsServers() {
        List<String> dns = new ArrayList<>();
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method method = systemProperties.getMethod("get", new Class[]{String.class});
            final String[] props = new String[]{
                    "net.dns1",
                    "net.dns2",
                    "net.dns3",
                    "net.dns4",
            };
            for (final String prop : props) {
                final String val = (String) method.invoke(null, prop);
                if (!TextUtils.isEmpty(val) && !dns.contains(val)) {
                    Log.i(TAG, "Local DNS: " + val);
                    dns.add(val);
                }
            }
        } catch (final Exception e) {
            Log.e(TAG, "GetLocalDNS catch an exception: " + e);
        }

        return dns;
    }

    private void createNotificationChannel() {
        // Channels exist from Android O onward. The channel is created once with high importance
        // and reused on later calls.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (null == notificationManager) {
                return;
            }
            // check if the channel has been created or not
            NotificationChannel channel = notificationManager.getNotificationChannel(CHANNEL_ID);
            if (null == channel) {
                channel = new NotificationChannel(CHANNEL_ID,
                        NETBRIDGE_NAME, NotificationManager.IMPORTANCE_HIGH);
                channel.setDescription("Notification for netbridge service");
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    /**
     * Builds the custom view and the builder lazily, once each. The button sends an ACTION_CONTROL
     * broadcast limited to this package, which controlReceiver handles, and the view starts in the
     * switch-on state.
     */
    private void initNotificationViews() {
        if (null == notificationView) {
            notificationView = new RemoteViews(getPackageName(), R.layout.layout_notification);
            Intent intent = new Intent(ACTION_CONTROL);
            intent.setPackage(getPackageName());
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            notificationView.setOnClickPendingIntent(R.id.ctrl, pendingIntent);
            notificationView.setImageViewResource(R.id.ctrl, R.drawable.ic_switch_on);
            notificationView.setTextViewText(R.id.content, getString(R.string.netbridge_on_tip));
        }
        if (null == notificationBuilder) {
            notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID);
            notificationBuilder.setSmallIcon(R.drawable.ic_netbridge);
            notificationBuilder.setOngoing(true);
            notificationBuilder.setAutoCancel(false);
            notificationBuilder.setCustomContentView(notificationView);
            notificationBuilder.setCategory(Notification.CATEGORY_SERVICE);
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
        }
    }

    /**
     * Switches the shared RemoteViews to the off image and text, then reposts the cached
     * notification under NOTIFICATION_ID. It posts nothing if buildNotification has not run yet.
     */
    private void setOffNotification() {
        if (null != notificationView) {
            notificationView.setImageViewResource(R.id.ctrl, R.drawable.ic_switch_off);
            notificationView.setTextViewText(R.id.content, getString(R.string.netbridge_off_tip));
        }
        if (null != notificationManager && null != notification) {
            notificationManager.notify(NOTIFICATION_ID, notification);
        }
    }

    /**
     * Mirrors setOffNotification for the running state.
     */
    private void setOnNotification() {
        if (null != notificationView) {
            notificationView.setImageViewResource(R.id.ctrl, R.drawable.ic_switch_on);
            notificationView.setTextViewText(R.id.content, getString(R.string.netbridge_on_tip));
        }
        if (null != notificationManager && null != notification) {
            notificationManager.notify(NOTIFICATION_ID, notification);
        }
    }

    /**
     * dst is an int IPv4 address that NetUtils.intToIp turns into text. Traffic to
     * CameraCommands.CAMERA_HOST is bound to Wi-Fi, and every other destination goes to cellular.
     * Returns false when the chosen network is null or binding throws.
     */
    private boolean bindSocket(int rsocket, int dst) {
        boolean ret = false;
        String ip = NetUtils.intToIp(dst);
        final Network bindNetwork = CameraCommands.CAMERA_HOST.equals(ip) ? wifiNetwork : cellularNetwork;
        if (null == bindNetwork) {
            Log.w(TAG, "bind socket failed, because of null network");
            return false;
        }
        try {
            ret = NetUtils.bindToNetwork(rsocket, bindNetwork);
        } catch (Exception e) {
            Log.e(TAG, "bind socket catch an exception: " + e.getLocalizedMessage());
        }
        return ret;
    }

    private ParcelFileDescriptor buildVpn() {
        ParcelFileDescriptor pfd = null;
        try {
            VpnService.Builder builder = new Builder();
            builder.setSession(getResources().getString(R.string.netbridge_name));
            builder.setMtu(jni_get_mtu());
            builder.addAddress("10.1.10.1", 32);
            builder.addAddress("fd00:1:fd00:1:fd00:1:fd00:1", 128);
            builder.addDnsServer(DNS_SERVER);
            builder.addRoute(ANY_ADDRESS, 0);
            builder.addRoute("2000::", 3); // global unicast
            pfd = builder.establish();
        } catch (Exception e) {
            Log.e(TAG, "build vpn catch an exception: " + e);
        }

        return pfd;
    }

    private boolean ensureVpn() {
        // Reuses an open descriptor, so repeated starts keep one tun interface. A false result
        // means the start must not proceed.
        if (null == vpnDescriptor) {
            vpnDescriptor = buildVpn();
        }
        return null != vpnDescriptor;
    }

    private boolean isRunning() {
        // Running needs all three: a native object, an open tun descriptor and a live run thread.
        // After a stop that keeps the service, vpnDescriptor is null, so this returns false and
        // the button starts the loop again.
        if (0 == nativeHandle || null == vpnDescriptor) {
            return false;
        }
        return null != nativeThread && nativeThread.isAlive();
    }

    private void registerControl() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_CONTROL);
        intentFilter.addAction(ACTION_REQUEST_NETBRIDGE_STATE);
        // RECEIVER_NOT_EXPORTED admits only broadcasts from this app's own uid. The notification
        // PendingIntent is sent with this app's identity, so it still reaches the receiver.
        ContextCompat.registerReceiver(this, controlReceiver, intentFilter,
                ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private void unregisterControl() {
        unregisterReceiver(controlReceiver);
    }

    private void nativeExit(String reason) {
        Log.w(TAG, "Native exit reason=" + reason);
    }

    private void nativeError(int error, String message) {
        Log.w(TAG, "Native error " + error + ": " + message);
    }

    private void closeVpn() {
        if (null == vpnDescriptor) {
            return;
        }
        try {
            vpnDescriptor.close();
        } catch (IOException e) {
            Log.e(TAG, "close vpn catch an exception: " + e);
        }
        vpnDescriptor = null;
    }

    /**
     * The channel and views must exist before build. The built Notification is cached so that
     * setOnNotification and setOffNotification can repost it.
     */
    private Notification buildNotification() {
        // create channel and views
        createNotificationChannel();
        initNotificationViews();

        notification = notificationBuilder.build();
        return notification;
    }

    private void sendStateBroadcast(boolean isRunning) {
        // Carries the running flag in EXTRA_NETBRIDGE_STATE. It is sent after each start or stop
        // and in answer to ACTION_REQUEST_NETBRIDGE_STATE.
        Intent intent = new Intent(ACTION_NETBRIDGE_STATE_CHANGED);
        intent.putExtra(EXTRA_NETBRIDGE_STATE, isRunning);
        sendBroadcast(intent);
    }

    public static void stopService(Context context) {
        // Uses startForegroundService even for stopping, since this call may create the service.
        // EXTRA_CLOSE_SERVICE true makes stopVpn finish with stopSelf.
        Intent stopIntent = new Intent(context, NetBridgeService.class);
        stopIntent.putExtra(EXTRA_COMMAND, ServiceCommand.stop);
        stopIntent.putExtra(EXTRA_CLOSE_SERVICE, true);
        ContextCompat.startForegroundService(context, stopIntent);
    }

    public static void startService(Context context) {
        Intent startIntent = new Intent(context, NetBridgeService.class);
        startIntent.putExtra(EXTRA_COMMAND, ServiceCommand.start);
        ContextCompat.startForegroundService(context, startIntent);
    }

    /**
     * Runs on the HandlerThread created in onCreate, one message per command, in arrival order, so
     * a start and a stop never overlap.
     */
    public final class ServiceHandler extends Handler {
        private final String TAG = ServiceHandler.class.getSimpleName();

        public ServiceHandler(Looper looper) {
            super(looper);
        }

        private void startVpnIfReady() {
            if (ensureVpn()) {
                startNativeLoop();
                setOnNotification();
                sendStateBroadcast(true);
            } else {
                Log.e(TAG, "start vpn failed");
            }
        }

        private void stopVpn(boolean shouldExit) {
            // The native loop is stopped and joined before the tun descriptor it reads is closed.
            // Only then are the notification and listeners updated, and stopSelf is called only
            // when shouldExit is true.
            stopNativeLoop();
            closeVpn();
            setOffNotification();
            sendStateBroadcast(false);
            if (shouldExit) {
                stopSelf();
            }
        }

        private void dispatchCommand(Intent intent) {
            final ServiceCommand command = (ServiceCommand) intent.getSerializableExtra(EXTRA_COMMAND);
            if (null == command) {
                return;
            }
            switch (command) {
                case stop:
                    // A stop Intent without EXTRA_CLOSE_SERVICE defaults to ending the service.
                    stopVpn(intent.getBooleanExtra(EXTRA_CLOSE_SERVICE, true));
                    break;
                case start:
                    startVpnIfReady();
                    break;
            }
        }

        public void enqueue(Intent intent) {
            // Intents without a ServiceCommand are dropped here. The Intent travels as msg.obj and
            // is read back in handleMessage.
            final ServiceCommand command = (ServiceCommand) intent.getSerializableExtra(EXTRA_COMMAND);
            if (null == command) {
                return;
            }
            Message msg = obtainMessage();
            msg.obj = intent;
            msg.what = command.ordinal();
            sendMessage(msg);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            dispatchCommand((Intent) msg.obj);
        }
    }
}
