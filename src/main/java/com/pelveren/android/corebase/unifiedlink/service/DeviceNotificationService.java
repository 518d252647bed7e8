package com.pelveren.android.corebase.unifiedlink.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.pelveren.android.base.logger.Logger;
import com.pelveren.android.corebase.unifiedlink.main.UnifiedLink;
import com.pelveren.android.corebase.unifiedlink.util.Tag;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.CameraCommands;

/**
 * Listens to the events the camera pushes and sends each as the broadcast
 * UnifiedLink.Action.DEVICE_NOTIFICATION (to this app only) with the int extra
 * UnifiedLink.Extra.NOTIFICATION_COMMAND, a CommandConstant.NotificationCode. The camera writes one
 * {@code <Function><Cmd>3020</Cmd><Status>N</Status></Function>} per event on a TCP connection to
 * its host (CameraCommands.CAMERA_HOST) at port {@code camera.notify.port} (default 3333).
 */
public class DeviceNotificationService extends Service {
    private static final Pattern STATUS = Pattern.compile("<Status>\\s*(-?\\d+)\\s*</Status>");
    private static final String END = "</Function>";

    private final NotificationBinder binder = new NotificationBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        binder.stop();
        super.onDestroy();
    }

    /**
     * Starts and stops the listener; bound clients receive it from onBind.
     */
    public class NotificationBinder extends Binder {
        private Listener listener;
        private volatile boolean enabled = true;

        /**
         * Connects to the camera and listens until stop; a listener already running is replaced.
         */
        public synchronized void start(int protocolType) {
            stop();
            listener = new Listener(protocolType);
            listener.start();
        }

        public synchronized void stop() {
            if (listener != null) {
                listener.close();
                listener = null;
            }
        }

        /**
         * Drops the connection and connects again.
         */
        public void reset(int protocolType) {
            start(protocolType);
        }

        /**
         * While disabled, received events are dropped instead of broadcast.
         */
        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        private void deliver(int code) {
            if (!enabled) {
                return;
            }
            Intent intent = new Intent(UnifiedLink.Action.DEVICE_NOTIFICATION);
            intent.setPackage(getPackageName());
            intent.putExtra(UnifiedLink.Extra.NOTIFICATION_COMMAND, code);
            sendBroadcast(intent);
        }
    }

    /**
     * One connection to the camera's push port, read on its own thread.
     */
    private final class Listener extends Thread {
        private final Socket socket = new Socket();
        private volatile boolean closed;

        Listener(int protocolType) {
            super("DeviceNotification-" + protocolType);
        }

        @Override
        public void run() {
            int port = Integer.getInteger("camera.notify.port", 3333);
            try {
                socket.connect(new InetSocketAddress(CameraCommands.CAMERA_HOST, port), 10000);
                Reader reader = new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8);
                StringBuilder pending = new StringBuilder();
                char[] buffer = new char[512];
                int count;
                while ((count = reader.read(buffer)) != -1) {
                    pending.append(buffer, 0, count);
                    int end;
                    while ((end = pending.indexOf(END)) != -1) {
                        Matcher matcher = STATUS.matcher(pending.substring(0, end));
                        if (matcher.find() && !closed) {
                            binder.deliver(Integer.parseInt(matcher.group(1)));
                        }
                        pending.delete(0, end + END.length());
                    }
                }
            } catch (IOException e) {
                if (!closed) {
                    Logger.t(Tag.BASE).e(e, "device notification catch an exception");
                }
            } finally {
                close();
            }
        }

        void close() {
            closed = true;
            try {
                socket.close();
            } catch (IOException ignored) {
                // closing only
            }
        }
    }
}
