/*
 * Test helper for the camera stand-in (stubs/standin/camera): runs it for one test class.
 */
package standin.camera;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Comparator;
import org.junit.rules.ExternalResource;

/**
 * Use as {@code @ClassRule public static final CameraRule CAMERA = new CameraRule();}. Before the
 * class it points {@code camera.address} and {@code camera.notify.port} at a free port pair (chosen
 * once per JVM, only when {@code camera.address} is unset) and starts the stand-in on them in a
 * temporary folder; after the class it stops it and deletes the folder.
 */
public final class CameraRule extends ExternalResource {

    private CameraStandIn camera;
    private File root;

    /** Sets the two properties to a free port pair unless {@code camera.address} is already set. */
    public static synchronized void configure() throws IOException {
        if (System.getProperty("camera.address") == null) {
            try (ServerSocket http = new ServerSocket(0); ServerSocket push = new ServerSocket(0)) {
                System.setProperty("camera.notify.port", String.valueOf(push.getLocalPort()));
                System.setProperty("camera.address", "127.0.0.1:" + http.getLocalPort());
            }
        }
    }

    /** The running stand-in: {@code push}, {@code awaitPushClient}, {@code setCardState}, {@code setCopying}. */
    public CameraStandIn camera() {
        return camera;
    }

    @Override
    protected void before() throws IOException {
        configure();
        root = Files.createTempDirectory("camera").toFile();
        restart();
    }

    /** Starts the stand-in (again, once stopped) on the two ports and the same folder. */
    public void restart() throws IOException {
        String address = System.getProperty("camera.address");
        int port = address.contains(":") ? Integer.parseInt(address.substring(address.lastIndexOf(':') + 1)) : 80;
        camera = CameraStandIn.start(port, Integer.parseInt(System.getProperty("camera.notify.port", "3333")), root);
    }

    @Override
    protected void after() {
        camera.stop();
        try {
            Files.walk(root.toPath()).sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile)
                    .forEach(File::delete);
        } catch (IOException e) {
            // A temporary folder left behind does no harm.
        }
    }
}
