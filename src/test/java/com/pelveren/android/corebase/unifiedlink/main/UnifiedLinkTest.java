package com.pelveren.android.corebase.unifiedlink.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.pelveren.android.corebase.unifiedlink.api.IProtocol;
import com.pelveren.android.corebase.unifiedlink.constant.CommandConstant;
import com.pelveren.android.corebase.unifiedlink.entity.Command;
import com.pelveren.android.corebase.unifiedlink.entity.CommandState;
import com.pelveren.android.corebase.unifiedlink.entity.FileInfo;
import com.pelveren.android.corebase.unifiedlink.entity.Option;
import com.pelveren.android.corebase.unifiedlink.exception.UnifiedLinkException;
import com.pelveren.android.corebase.unifiedlink.service.DeviceNotificationService;

import io.reactivex.observers.DisposableObserver;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.camera.CameraRule;
import unnamed.CameraCommands;
import unnamed.StorageSpaceInfo;

/**
 * The camera link end to end: each test connects through UnifiedLink.getInstance() to the camera
 * stand-in, then runs one of the link's commands or one of its rules through proxy().
 */
@RunWith(RobolectricTestRunner.class)
public class UnifiedLinkTest {
    @ClassRule
    public static final CameraRule CAMERA = new CameraRule();
    private static final String[] DIRS = {"Photo", "Movie", "EVideo"};

    private final Application app = RuntimeEnvironment.getApplication();
    private final UnifiedLink link = UnifiedLink.getInstance();

    @Before
    public void connect() {
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DeviceNotificationService.class),
                Robolectric.buildService(DeviceNotificationService.class).create().get().onBind(null));
        assertTrue(this.<Boolean>get(p -> link.connect(app, p)));
    }

    @After
    public void disconnect() {
        link.disconnect(app);
    }

    @Test
    public void connectCachesMenuWithActiveOptionsAndLocks() {
        Map<String, Command> commands = link.commands();
        assertEquals(UnifiedLink.Protocol.NOVATEK, link.protocolType());
        assertEquals(4, commands.get("1001").getOptions().size());
        assertEquals(2, commands.get("1001").getActive());
        assertEquals("1080P30", active(1000).getDisplay());
        assertEquals("3", active(1000).getParam());
        assertFalse(commands.get("1003").isSetable());
        assertTrue(commands.get("1004").isSetable());
        assertEquals("ON", active(1004).getValue());
        assertNotNull(commands.get("4028").getRule());
        assertEquals(1, commands.get("4013").getActive());
        assertEquals("ON", active(4014).getDisplay());
    }

    @Test
    public void settingReachesCameraAndCache() {
        IProtocol proxy = link.proxy();
        assertTrue(this.<Boolean>get(p -> proxy.setRecordingResolution("2", p)));
        assertTrue(this.<Boolean>get(p -> proxy.setLoopRecordingParam("1", p)));
        assertTrue(link.commands().get("1003").isSetable());
        assertTrue(this.<Boolean>get(p -> proxy.setMotionDetectionState("1", p)));
        Map<String, String> status = this.<List<CommandState>>get(proxy::getMenuActiveStatus).stream()
                .collect(Collectors.toMap(CommandState::getCmd, CommandState::getStatus));
        assertEquals("2", status.get("2002"));
        assertEquals("1", status.get("2003"));
        assertEquals("1", status.get("2006"));
        assertEquals("1080P60", active(1000).getDisplay());
        assertEquals(1, link.commands().get("1001").getActive());
        assertEquals(1, link.commands().get("1003").getActive());

        assertTrue(this.<Boolean>get(p -> proxy.setLoopRecordingParam("2", p)));
        assertFalse(link.commands().get("1003").isSetable());
        assertTrue(this.<Boolean>get(p -> proxy.setRecordingResolution("3", p)));
    }

    @Test
    public void readsBatteryCardStorageVersionAndMode() {
        IProtocol proxy = link.proxy();
        assertEquals(CommandConstant.BatteryStatus.FULL, (int) this.<Integer>get(proxy::getBattery));
        assertEquals(CommandConstant.ExternalCardStatus.OK, (int) this.<Integer>get(proxy::getExternalCardState));
        StorageSpaceInfo emmc = this.<StorageSpaceInfo>get(p -> proxy.getStorageSpaces("0", p));
        assertEquals(8L << 30, emmc.getTotal());
        assertTrue(emmc.getAvailable() > 0 && emmc.getAvailable() < emmc.getTotal());
        assertEquals("STANDIN-1.0.0", this.<String>get(proxy::getVersion));
        assertEquals(CommandConstant.WorkMode.RECORDING, (int) this.<Integer>get(proxy::getWorkMode));
    }

    @Test
    public void recordsAndTakesPhoto() throws Exception {
        IProtocol proxy = link.proxy();
        List<String> before = paths();
        assertTrue(this.<Boolean>get(p -> proxy.setRecordingState("1", p)));
        assertTrue(this.<Boolean>get(proxy::getRecordingState));
        Thread.sleep(1100);
        assertTrue(this.<Integer>get(proxy::getRecordingTime) >= 1);
        assertTrue(this.<Boolean>get(p -> proxy.setRecordingState("0", p)));
        assertFalse(this.<Boolean>get(proxy::getRecordingState));
        assertTrue(this.<Boolean>get(proxy::takePic));
        List<String> added = paths();
        added.removeAll(before);
        assertEquals(2, added.size());
        assertTrue(added.stream().anyMatch(p -> p.startsWith("A:\\Movie\\") && p.endsWith(".MP4")));
        assertTrue(added.stream().anyMatch(p -> p.startsWith("A:\\Photo\\") && p.endsWith(".JPG")));
    }

    @Test
    public void listsDeletesCopiesFormatsAndSwitchesDisk() throws Exception {
        IProtocol proxy = link.proxy();
        String photo = first("A:\\Photo\\");
        String movie = first("A:\\Movie\\");
        assertTrue(this.<Boolean>get(p -> proxy.deleteFile(new String[]{photo}, p)));
        assertFalse(paths().contains(photo));

        assertTrue(this.<Boolean>get(p -> proxy.copyFile(movie, p)));
        List<Integer> progress = new ArrayList<>();
        for (int i = 0; i < 100 && !progress.contains(100); i++, Thread.sleep(30)) {
            progress.add(this.<Integer>get(proxy::getFileCopyProgress));
        }
        assertEquals(100, (int) progress.get(progress.size() - 1));
        assertEquals(progress, progress.stream().sorted().collect(Collectors.toList()));

        assertTrue(this.<Boolean>get(p -> proxy.setDiskChange("1", p)));
        assertTrue(paths().contains(movie.replace("A:", "B:")));
        assertTrue(this.<Boolean>get(p -> proxy.formatMemoryCard("1", p)));
        assertTrue(paths().isEmpty());
        assertTrue(this.<Boolean>get(p -> proxy.setDiskChange("0", p)));
        assertTrue(paths().contains(movie));
    }

    @Test
    public void pushedEventArrivesAsBroadcast() throws Exception {
        List<Integer> codes = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                codes.add(intent.getIntExtra(UnifiedLink.Extra.NOTIFICATION_COMMAND, -1));
            }
        }, new IntentFilter(UnifiedLink.Action.DEVICE_NOTIFICATION), Context.RECEIVER_NOT_EXPORTED);
        assertTrue(CAMERA.camera().awaitPushClient(5000));
        // A client of an earlier test may still be closing, so the event is sent until one arrives.
        for (int i = 0; i < 100 && codes.isEmpty(); i++, Thread.sleep(50)) {
            CAMERA.camera().push(CommandConstant.NotificationCode.CARD_REMOVE);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(codes.isEmpty());
        assertTrue(codes.stream().allMatch(c -> c == CommandConstant.NotificationCode.CARD_REMOVE));
    }

    @Test
    public void copyErrorsCarryTheirCodes() {
        IProtocol proxy = link.proxy();
        String movie = first("A:\\Movie\\");
        try {
            CAMERA.camera().setCardState(CommandConstant.ExternalCardStatus.REMOVED);
            assertEquals(412, code(proxy::getFileCopyProgress));
            CAMERA.camera().setCardState(CommandConstant.ExternalCardStatus.FULL);
            assertEquals(406, code(proxy::getFileCopyProgress));
            assertEquals(406, this.<Boolean>code(p -> proxy.copyFile(movie, p)));
            CAMERA.camera().setCardState(CommandConstant.ExternalCardStatus.READ_ONLY);
            assertEquals(404, code(proxy::getFileCopyProgress));
            CAMERA.camera().setCardState(CommandConstant.ExternalCardStatus.OK);
            CAMERA.camera().setCopying(true);
            assertEquals(408, this.<Boolean>code(p -> proxy.copyFile(movie, p)));
        } finally {
            CAMERA.camera().setCardState(CommandConstant.ExternalCardStatus.OK);
            CAMERA.camera().setCopying(false);
        }
    }

    @Test
    public void unreadableMenuFallsToHandshakeThatChecks() throws Exception {
        // A control character in the device name makes the camera's next 3031 menu unreadable XML.
        assertTrue(this.<Boolean>get(p -> link.proxy().setDeviceName("\u0001", p)));
        try {
            assertTrue(this.<Boolean>get(p -> link.connect(app, p)));
            assertEquals(UnifiedLink.Protocol.HISNET, link.protocolType());
        } finally {
            new URL(CameraCommands.deviceNameUrl("DashCam")).openStream().close();
        }
    }

    @Test
    public void disconnectBeforeTheEventServiceAnswers() throws Exception {
        link.disconnect(app);
        link.connect(app, new Probe<>());
        // The camera has answered once the bound service's answer waits on the main thread.
        while (shadowOf(Looper.getMainLooper()).isIdle()) {
            Thread.sleep(5);
        }
        Thread.sleep(200);
        link.disconnect(app);
        assertEquals(UnifiedLink.Protocol.UNDEFINED, link.protocolType());
    }

    @Test
    public void disposeMidRequestGivesCode101() throws Exception {
        Probe<Integer> probe = new Probe<>();
        link.proxy().getBattery(probe);
        probe.dispose();
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(101, ((UnifiedLinkException) probe.error).getCode());
        assertTrue(probe.values.isEmpty());
    }

    private Option active(int key) {
        Command command = link.commands().get(String.valueOf(key));
        return command.getOptions().get(command.getActive());
    }

    private List<String> paths() {
        return this.<List<FileInfo>>get(p -> link.proxy().getFileListByDir(DIRS, p)).stream()
                .map(FileInfo::getPath).collect(Collectors.toList());
    }

    private String first(String folder) {
        return paths().stream().filter(p -> p.startsWith(folder)).findFirst().orElseThrow();
    }

    /** Runs one call and returns its last value; fails on an error. */
    private <T> T get(Consumer<DisposableObserver<T>> call) {
        Probe<T> probe = await(call);
        if (probe.error != null || probe.values.isEmpty()) {
            throw new AssertionError("no value", probe.error);
        }
        return probe.values.get(probe.values.size() - 1);
    }

    /** Runs one call and returns the code of the UnifiedLinkException it ends with. */
    private <T> int code(Consumer<DisposableObserver<T>> call) {
        return ((UnifiedLinkException) await(call).error).getCode();
    }

    /** Runs the main looper until the call's observer ends (results arrive on the main thread). */
    private static <T> Probe<T> await(Consumer<DisposableObserver<T>> call) {
        Probe<T> probe = new Probe<>();
        call.accept(probe);
        for (long end = System.currentTimeMillis() + 10_000; !probe.done && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", probe.done);
        return probe;
    }

    private static final class Probe<T> extends DisposableObserver<T> {
        final List<T> values = new ArrayList<>();
        volatile Throwable error;
        volatile boolean done;

        @Override
        public void onNext(T value) {
            values.add(value);
        }

        @Override
        public void onError(Throwable e) {
            error = e;
            done = true;
        }

        @Override
        public void onComplete() {
            done = true;
        }
    }
}
