/*
 * Stand-in for the app's update server (the code names none): a small server on this machine that
 * answers every GET with the version report in a file, read anew for each request, so that an
 * edit of the file is served at once.
 */
package standin.update;

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The update server stand-in: {@code GET /} gives the report file as JSON, or 404 while the file
 * is missing. Start it with {@link #start}, or from the command line with {@link #main}.
 */
public final class UpdateStandIn {

    private final HttpServer server;

    private UpdateStandIn(int port, File report) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            byte[] body = report.isFile() ? Files.readAllBytes(report.toPath()) : new byte[0];
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(report.isFile() ? 200 : 404, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    /** Serves {@code report} on the port (0 picks a free one, see {@link #port}). */
    public static UpdateStandIn start(int port, File report) throws IOException {
        return new UpdateStandIn(port, report);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** {@code --port N --file F} (defaults 8255 and this folder's version.json); {@code quit} on stdin ends it. */
    public static void main(String[] args) throws Exception {
        int port = 8255;
        File report = new File("stubs/standin/update/version.json");
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("--port")) {
                port = Integer.parseInt(args[i + 1]);
            } else if (args[i].equals("--file")) {
                report = new File(args[i + 1]);
            }
        }
        UpdateStandIn server = start(port, report);
        System.out.println("Update stand-in on http://127.0.0.1:" + server.port() + "/ serving " + report.getAbsolutePath()
                + "\nApp setting: -Dupdate.url=http://127.0.0.1:" + server.port() + "/");
        BufferedReader stdin = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = stdin.readLine(); line != null; line = stdin.readLine()) {
            if (line.trim().equals("quit")) {
                server.stop();
                return;
            }
            System.out.println("Commands: quit");
        }
        Thread.currentThread().join();
    }
}
