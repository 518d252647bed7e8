/*
 * Stand-in for the camera (a Wi-Fi dash camera, a device). Not the camera's firmware: a small
 * server on this machine that answers the app's HTTP commands in the XML of the camera protocol
 * with real state, serves its files and pushes device events.
 */
package standin.camera;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The camera stand-in: HTTP commands ({@code /?custom=1&cmd=N[&par=V|&str=S]}, file downloads) on
 * one port, event pushes ({@code <Function><Cmd>3020</Cmd><Status>N</Status></Function>}) to every
 * client of another. Start it with {@link #start}, or from the command line with {@link #main}.
 */
public final class CameraStandIn {

    private static final String XML = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>";
    private static final String USAGE = "Commands: push N | card N | battery N | copying on|off | quit";
    /** Bytes a second of recording (for 2009) and bytes a photo (for 1001's FREEPICNUM). */
    private static final long BYTES_PER_SECOND = 1_250_000L;
    private static final long BYTES_PER_PHOTO = 3_000_000L;

    private final CameraMenu menu = new CameraMenu();
    private final CameraFiles files;
    private final ServerSocket http;
    private final ServerSocket pushServer;
    private final List<Socket> pushClients = new CopyOnWriteArrayList<>();
    private final ExecutorService pool = Executors.newCachedThreadPool(CameraStandIn::daemon);
    private final ScheduledExecutorService copier = Executors.newSingleThreadScheduledExecutor(CameraStandIn::daemon);

    private int cardState;
    private volatile int battery;
    private boolean copying;
    /** Progress of the last copy (0-100, 9951 when it failed); -1 before the first. */
    private int copyProgress = -1;
    private int copyId;
    /** Disk that 3015 lists and new files go to: 0 eMMC, 1 TF. */
    private int currentDisk;
    /** Work mode as the app sets it (3001): 0 photo, 1 movie, 2 playback. */
    private int workMode = 1;
    private long recordingSince = -1;
    private Duration clockOffset = Duration.ZERO;
    private String ssid = "DashCam-StandIn";
    private String passphrase = "12345678";

    private record Reply(int code, String type, byte[] body) {
    }

    private CameraStandIn(int httpPort, int pushPort, File root) throws IOException {
        files = new CameraFiles(root);
        files.seed(now());
        http = bind(httpPort);
        try {
            pushServer = bind(pushPort);
        } catch (IOException e) {
            close(http);
            throw e;
        }
        pool.execute(() -> accept(http, true));
        pool.execute(() -> accept(pushServer, false));
    }

    /** Starts the camera on the two ports with its files under {@code root} (seeded when empty). */
    public static CameraStandIn start(int httpPort, int pushPort, File root) throws IOException {
        return new CameraStandIn(httpPort, pushPort, root);
    }

    /** Closes both ports and every push client. */
    public void stop() {
        close(http);
        close(pushServer);
        pushClients.forEach(CameraStandIn::close);
        pool.shutdownNow();
        copier.shutdownNow();
    }

    /** Pushes one event code (CommandConstant.NotificationCode) to every connected client. */
    public void push(int code) {
        byte[] bytes = (XML + status(3020, code, null)).getBytes(StandardCharsets.UTF_8);
        for (Socket client : pushClients) {
            try {
                client.getOutputStream().write(bytes);
                client.getOutputStream().flush();
            } catch (IOException e) {
                pushClients.remove(client);
                close(client);
            }
        }
    }

    /** Waits up to {@code millis} for a push client (the app's notification service) to connect. */
    public boolean awaitPushClient(long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; pushClients.isEmpty() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        return !pushClients.isEmpty();
    }

    /** Sets the TF card state (9947/3024: 0 ok, 1 removed, 2 full, ...); a bad card ends a running copy. */
    public synchronized void setCardState(int state) {
        cardState = state;
    }

    /** Sets whether the camera is copying between its disks (3014's 9950 reads "1"). */
    public synchronized void setCopying(boolean copying) {
        this.copying = copying;
    }

    /** Answers one request; {@code target} is the raw request target, {@code host} this server's address. */
    private synchronized Reply handle(String target, String host) throws IOException {
        int q = target.indexOf('?');
        String path = decode(q < 0 ? target : target.substring(0, q)).replace('\\', '/');
        Map<String, String> query = new HashMap<>();
        for (String pair : (q < 0 ? "" : target.substring(q + 1)).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), decode(pair.substring(eq + 1)));
            }
        }
        if (path.startsWith("/cgi-bin/hisnet/")) {
            // The second handshake: auth.cgi answers success, challenge.cgi the key's SHA-256.
            String key = query.get("-key");
            String text = !path.endsWith("/challenge.cgi") ? "var result=\"0\";\n" : key == null
                    ? "var result=\"-1\";\n" : "var result=\"0\";\nvar value=\"" + sha256(key) + "\";\n";
            return new Reply(200, "text/plain", text.getBytes(StandardCharsets.UTF_8));
        }
        if (!query.containsKey("cmd")) {
            File f = files.resolve(path, currentDisk);
            return f == null || !f.isFile() ? notFound() : new Reply(200, type(f), Files.readAllBytes(f.toPath()));
        }
        try {
            return command(Integer.parseInt(query.get("cmd")), query.get("par"), query.get("str"), path, host);
        } catch (NumberFormatException e) {
            return xml(status(0, -256, null));
        }
    }

    private Reply command(int cmd, String par, String str, String path, String host) throws IOException {
        int disk = "0".equals(par) ? 0 : "1".equals(par) && cardState == 0 ? 1 : -1;
        File file = str != null ? files.resolve(str, currentDisk) : files.resolve(path, cmd == 9949 ? 0 : currentDisk);
        String url = "rtsp://" + host + "/live";
        return switch (cmd) {
            case 3031 -> xml(menu.menuXml());
            case 3030 -> xml(menu.movieSizeXml());
            case 3014 -> xml(statusList());
            case 2015 -> ok(cmd, "0".equals(par) || "1".equals(par), null);
            case 3018 -> ok(cmd, true, null);
            case 2001 -> ok(cmd, record(par), null);
            case 2016 -> ok(cmd, true, "<Value>" + recordedSeconds() + "</Value>");
            case 2009 -> ok(cmd, true, "<Value>" + files.free(currentDisk) / BYTES_PER_SECOND + "</Value>");
            case 1001, 2017 -> capture(cmd);
            case 2019 -> xml("<LIST><MovieLiveViewLink>" + url + "</MovieLiveViewLink><PhotoLiveViewLink>" + url
                    + "</PhotoLiveViewLink></LIST>");
            case 3001 -> {
                boolean valid = par != null && par.matches("[012]");
                workMode = valid ? Integer.parseInt(par) : workMode;
                yield ok(cmd, valid, null);
            }
            case 3037 -> ok(cmd, true, "<Value>" + (workMode == 0 ? 4 : workMode == 2 ? 3 : 0) + "</Value>");
            case 3005, 3006 -> ok(cmd, setClock(cmd, str), null);
            case 3003, 3004 -> ok(cmd, setWifi(cmd, str), null);
            case 3029 -> xml("<LIST><SSID>" + CameraMenu.esc(ssid) + "</SSID><PASSPHRASE>" + CameraMenu.esc(passphrase)
                    + "</PASSPHRASE></LIST>");
            case 3019 -> ok(cmd, true, "<Value>" + battery + "</Value>");
            case 9947, 3024 -> ok(cmd, true, "<Value>" + cardState + "</Value>");
            case 3017 -> ok(cmd, disk >= 0, disk < 0 ? null
                    : "<Value>" + files.free(disk) + "</Value><Total>" + CameraFiles.CAPACITY[disk] + "</Total>");
            case 3010 -> {
                if (disk >= 0) {
                    files.format(disk);
                }
                yield ok(cmd, disk >= 0, null);
            }
            case 9946 -> {
                currentDisk = disk >= 0 ? disk : currentDisk;
                yield ok(cmd, disk >= 0, null);
            }
            case 3012 -> ok(cmd, true, "<String>STANDIN-1.0.0</String>");
            case 3011 -> {
                menu.reset();
                yield ok(cmd, true, null);
            }
            case 3015 -> xml(cardOk(currentDisk) ? files.listXml(currentDisk) : "<LIST></LIST>");
            case 4001 -> file == null || !file.isFile() ? notFound() : new Reply(200, "image/jpeg",
                    type(file).equals("image/jpeg") ? Files.readAllBytes(file.toPath()) : CameraFiles.jpeg(160, 90, 0x303840));
            case 4003 -> ok(cmd, file != null && file.isFile() && cardOk(files.diskOf(file)) && file.delete(), null);
            case 9949 -> copy(file);
            case 9948 -> ok(cmd, true, "<Value>" + (cardState == 1 ? 9949 : cardState == 2 ? 9950 : cardState != 0
                    ? 9951 : copyProgress < 0 ? 9952 : copyProgress) + "</Value>");
            case 9945 -> file == null || !file.isFile() ? ok(cmd, false, null) : xml(CameraFiles.track(file));
            default -> menu.has(cmd) ? ok(cmd, menu.set(cmd, par, str), null) : xml(status(cmd, -256, null));
        };
    }

    private String statusList() {
        StringBuilder b = new StringBuilder("<Function>");
        menu.appendStatuses(b);
        b.append("<Cmd>2016</Cmd><Status>").append(recordingSince >= 0 ? 1 : 0).append("</Status>")
                .append("<Cmd>9945</Cmd><Status>0</Status><Cmd>9946</Cmd><Status>0</Status><Cmd>3017</Cmd><Status>0</Status>")
                .append("<Cmd>9950</Cmd><Status>").append(copying ? 1 : 0).append("</Status>");
        return b.append("</Function>").toString();
    }

    /** 2001: par 1 starts, 0 stops; stopping writes the clip to the current disk's Movie folder. */
    private boolean record(String par) throws IOException {
        if ("1".equals(par) && cardOk(currentDisk)) {
            recordingSince = recordingSince < 0 ? System.nanoTime() : recordingSince;
            return true;
        }
        if (!"0".equals(par)) {
            return false;
        }
        if (recordingSince >= 0 && cardOk(currentDisk)) {
            files.addVideo(currentDisk, "Movie", now().minusSeconds(recordedSeconds()), recordedSeconds());
        }
        recordingSince = -1;
        return true;
    }

    private int recordedSeconds() {
        return recordingSince < 0 ? 0 : (int) TimeUnit.NANOSECONDS.toSeconds(System.nanoTime() - recordingSince);
    }

    /** 1001 / 2017: a new photo in the current disk's Photo folder. */
    private Reply capture(int cmd) throws IOException {
        if (!cardOk(currentDisk)) {
            return ok(cmd, false, null);
        }
        File photo = files.addPhoto(currentDisk, now());
        return ok(cmd, true, cmd == 2017 ? null : "<File><NAME>" + photo.getName() + "</NAME><FPATH>"
                + files.devicePath(photo) + "</FPATH></File><FREEPICNUM>" + files.free(currentDisk) / BYTES_PER_PHOTO
                + "</FREEPICNUM>");
    }

    /** 9949: copies one eMMC file to the same folder of the TF card in five steps of 80 ms. */
    private Reply copy(File source) {
        if (source == null || !source.isFile() || files.diskOf(source) != 0 || cardState == 1) {
            return ok(9949, false, null);
        }
        if (copying || cardState != 0 || files.free(1) < source.length()) {
            return ok(9949, true, copying ? "<Value>2</Value>" : "<Value>0</Value>");
        }
        copying = true;
        copyProgress = 0;
        int id = ++copyId;
        File target = new File(new File(files.disk(1), source.getParentFile().getName()), source.getName());
        for (int step = 1; step <= 5; step++) {
            int progress = step * 20;
            copier.schedule(() -> copyStep(id, source, target, progress), step * 80L, TimeUnit.MILLISECONDS);
        }
        return ok(9949, true, "<Value>1</Value>");
    }

    /** One step of copy {@code id}; a card that is no longer usable ends it as failed (9951). */
    private synchronized void copyStep(int id, File source, File target, int progress) {
        if (id != copyId || !copying) {
            return;
        }
        try {
            if (cardState != 0) {
                throw new IOException("card state " + cardState);
            }
            if (progress == 100) {
                Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                target.setLastModified(source.lastModified());
            }
            copyProgress = progress;
            copying = progress < 100;
        } catch (IOException e) {
            copyProgress = 9951;
            copying = false;
        }
    }

    /** 3005 sets the date ({@code yyyy-MM-dd}), 3006 the time ({@code HH:mm:ss}) of the camera's clock. */
    private boolean setClock(int cmd, String value) {
        try {
            LocalDateTime now = now();
            LocalDateTime set = cmd == 3005 ? LocalDateTime.of(LocalDate.parse(value), now.toLocalTime())
                    : LocalDateTime.of(now.toLocalDate(), LocalTime.parse(value));
            clockOffset = Duration.between(LocalDateTime.now(), set);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    private boolean setWifi(int cmd, String value) {
        if (value == null || value.isEmpty()) {
            return false;
        }
        ssid = cmd == 3003 ? value : ssid;
        passphrase = cmd == 3004 ? value : passphrase;
        return true;
    }

    private LocalDateTime now() {
        return LocalDateTime.now().plus(clockOffset);
    }

    private boolean cardOk(int disk) {
        return disk == 0 || cardState == 0;
    }

    private static Reply ok(int cmd, boolean success, String extra) {
        return xml(status(cmd, success ? 0 : -1, extra));
    }

    private static String status(int cmd, int status, String extra) {
        return "<Function><Cmd>" + cmd + "</Cmd><Status>" + status + "</Status>" + (extra == null ? "" : extra)
                + "</Function>";
    }

    private static Reply xml(String body) {
        return new Reply(200, "text/xml; charset=UTF-8", (XML + body).getBytes(StandardCharsets.UTF_8));
    }

    private static Reply notFound() {
        return new Reply(404, "text/plain", new byte[0]);
    }

    private static String type(File f) {
        String name = f.getName().toUpperCase();
        return name.endsWith(".JPG") ? "image/jpeg" : name.endsWith(".MP4") ? "video/mp4" : "application/octet-stream";
    }

    /** Percent-decodes a raw URL part ('+' stays '+'); other bytes are read as UTF-8. */
    private static String decode(String raw) {
        byte[] in = raw.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < in.length; i++) {
            int high = in[i] == '%' && i + 2 < in.length ? Character.digit(in[i + 1], 16) : -1;
            int low = high >= 0 ? Character.digit(in[i + 2], 16) : -1;
            out.write(low >= 0 ? high * 16 + low : in[i]);
            i += low >= 0 ? 2 : 0;
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    private static String sha256(String key) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8))) {
                b.append(String.format("%02x", x));
            }
            return b.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static ServerSocket bind(int port) throws IOException {
        ServerSocket socket = new ServerSocket();
        socket.setReuseAddress(true);
        socket.bind(new InetSocketAddress(port));
        return socket;
    }

    private void accept(ServerSocket server, boolean isHttp) {
        try {
            while (!server.isClosed()) {
                Socket client = server.accept();
                if (isHttp) {
                    pool.execute(() -> serve(client));
                } else {
                    pushClients.add(client);
                    pool.execute(() -> forgetWhenClosed(client));
                }
            }
        } catch (IOException | RuntimeException e) {
            // Closed by stop().
        }
    }

    /** Reads a push client until it closes its end, then forgets it. */
    private void forgetWhenClosed(Socket client) {
        try {
            while (client.getInputStream().read() >= 0) {
                // A client sends nothing; this only waits for its end.
            }
        } catch (IOException e) {
            // Closed.
        }
        pushClients.remove(client);
        close(client);
    }

    /** One HTTP/1.1 exchange; the request target is read raw, so '\', '@' and spaces in it pass. */
    private void serve(Socket socket) {
        try (Socket client = socket) {
            client.setSoTimeout(10_000);
            InputStream in = new BufferedInputStream(client.getInputStream());
            String line = readLine(in);
            for (String header = line; header != null && !header.isEmpty(); ) {
                header = readLine(in);
            }
            int start = line == null ? -1 : line.indexOf(' ') + 1;
            if (start <= 0) {
                return;
            }
            int end = line.lastIndexOf(" HTTP/");
            Reply reply = handle(line.substring(start, end > start ? end : line.length()),
                    client.getLocalAddress().getHostAddress());
            OutputStream out = client.getOutputStream();
            out.write(("HTTP/1.1 " + reply.code() + (reply.code() == 200 ? " OK" : " Not Found") + "\r\nContent-Type: "
                    + reply.type() + "\r\nContent-Length: " + reply.body().length + "\r\nConnection: close\r\n\r\n")
                    .getBytes(StandardCharsets.ISO_8859_1));
            out.write(reply.body());
            out.flush();
        } catch (IOException | RuntimeException e) {
            // The client went away or sent no request: nothing to answer.
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c < 0) {
                return line.size() == 0 ? null : line.toString(StandardCharsets.UTF_8);
            }
            if (c != '\r') {
                line.write(c);
            }
        }
        return line.toString(StandardCharsets.UTF_8);
    }

    private static Thread daemon(Runnable r) {
        Thread t = new Thread(r, "camera-stand-in");
        t.setDaemon(true);
        return t;
    }

    private static void close(Closeable c) {
        try {
            c.close();
        } catch (IOException e) {
            // Already closed.
        }
    }

    /**
     * {@code --port N --push-port M --root DIR}; then reads commands from stdin: {@code push N},
     * {@code card N} (also pushes 12 on removal, 11 on insertion), {@code battery N},
     * {@code copying on|off}, {@code quit}.
     */
    public static void main(String[] args) throws Exception {
        Map<String, String> options = new HashMap<>(Map.of("--port", "8254", "--push-port", "3333", "--root", "target/camera"));
        for (int i = 0; i + 1 < args.length; i += 2) {
            options.put(args[i], args[i + 1]);
        }
        int port = Integer.parseInt(options.get("--port"));
        int pushPort = Integer.parseInt(options.get("--push-port"));
        File root = new File(options.get("--root"));
        CameraStandIn camera = start(port, pushPort, root);
        System.out.println("Camera stand-in on http://127.0.0.1:" + port + "/ , pushes on port " + pushPort
                + ", files in " + root.getAbsolutePath() + "\nApp setting: -Dcamera.address=127.0.0.1:" + port
                + " -Dcamera.notify.port=" + pushPort + "\n" + USAGE);
        BufferedReader stdin = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = stdin.readLine(); line != null; line = stdin.readLine()) {
            String[] words = (line.trim() + " x").split("\\s+");
            try {
                switch (words[0]) {
                    case "quit" -> {
                        camera.stop();
                        return;
                    }
                    case "push" -> camera.push(Integer.parseInt(words[1]));
                    case "card" -> camera.changeCard(Integer.parseInt(words[1]));
                    case "battery" -> camera.battery = Integer.parseInt(words[1]);
                    case "copying" -> camera.setCopying(words[1].equals("on"));
                    default -> throw new IllegalArgumentException();
                }
                System.out.println("ok");
            } catch (RuntimeException e) {
                System.out.println(USAGE);
            }
        }
        Thread.currentThread().join();
    }

    /** A person's card change: sets the state and pushes the card event the camera sends. */
    private void changeCard(int state) {
        boolean wasIn;
        synchronized (this) {
            wasIn = cardState != 1;
            cardState = state;
        }
        if (wasIn != (state != 1)) {
            push(state == 1 ? 12 : 11);
        }
    }
}
