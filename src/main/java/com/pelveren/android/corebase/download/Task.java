/*
 * Runs one download on XDownload's single queue thread: run() streams the HTTP body into savePath,
 * then renames the finished file to name in the same folder. Progress and the end are posted to
 * the main thread through post(), which drops any event once the task is cancelled or has no
 * listener. cancel() may come from any thread; it sets a flag that run() and post() check, and
 * cancels the call if one is running.
 */
package com.pelveren.android.corebase.download;

import android.os.Handler;
import android.os.Looper;

import com.pelveren.android.base.logger.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * One download of {@link XDownload}. Its listener hears, on the main thread, the progress in percent
 * and the end.
 */
public class Task {

    /**
     * Handler on the main looper, so listener calls made from the queue thread run on the main
     * thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String name;
    private final String url;
    private final String savePath;
    /**
     * These three are volatile because the caller's thread, the queue thread and the main thread
     * all read or write them.
     */
    private volatile Listener listener;
    private volatile boolean cancelled;
    /**
     * Stays null until run() creates the call, so a cancel before then only sets the flag, which
     * run() checks first.
     */
    private volatile Call call;

    Task(String name, String url, String savePath) {
        this.name = name;
        this.url = url;
        this.savePath = savePath;
    }

    public String getName() {
        return name;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Queues the download behind the ones started before it.
     */
    public void start() {
        XDownload.getInstance().queue.execute(this::run);
    }

    /**
     * Stops the download, or keeps it from starting; the partial file is removed and the listener
     * is not told.
     */
    public void cancel() {
        // Cancelling the running call makes execute or the read loop throw an IOException, which
        // ends in the partial file being deleted.
        cancelled = true;
        Call running = call;
        if (running != null) {
            running.cancel();
        }
    }

    private void run() {
        if (cancelled) {
            return;
        }
        File part = new File(savePath);
        boolean done = false;
        call = XDownload.getInstance().client.newCall(new Request.Builder().url(url).build());
        try (Response response = call.execute()) {
            ResponseBody body = response.body();
            // A non-success status or a missing body goes to the catch, so the file at savePath is
            // deleted and onFinish gets false.
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code());
            }
            File parent = part.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            // contentLength is -1 when the server gives no length.
            long total = body.contentLength();
            long read = 0;
            int percent = -1;
            byte[] buffer = new byte[16 * 1024];
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(part)) {
                for (int n = in.read(buffer); n >= 0; n = in.read(buffer)) {
                    out.write(buffer, 0, n);
                    read += n;
                    // Without a length the progress stays at 0 until the end.
                    int now = total > 0 ? (int) (read * 100 / total) : 0;
                    // Each percent is posted once, and 100 is held back until the rename succeeds;
                    // for a total of 1000 bytes, a read count of 500 posts 50.
                    if (now != percent && now < 100) {
                        percent = now;
                        post(target -> target.onProgress(this, now));
                    }
                }
            }
            // Without a parent folder, File(null, name) resolves name as a relative path; a failed
            // rename leaves done false.
            done = part.renameTo(new File(parent, name));
        } catch (IOException e) {
            Logger.t("XDownload").e("download of " + url + " failed: " + e.getMessage());
        }
        // Any failure, including cancellation, removes the file at savePath.
        if (!done) {
            part.delete();
        }
        // An effectively final copy, so the lambdas below can capture it.
        boolean success = done;
        if (success) {
            post(target -> target.onProgress(this, 100));
        }
        post(target -> target.onFinish(this, success));
    }

    private void post(Event event) {
        MAIN.post(() -> {
            Listener current = listener;
            // The flag is checked when the event is delivered, so events queued before a cancel
            // are dropped as well.
            if (current != null && !cancelled) {
                event.send(current);
            }
        });
    }

    private interface Event {
        void send(Listener target);
    }

    public interface Listener {

        /**
         * @param percent 0 to 100, rising
         */
        void onProgress(Task task, int percent);

        /**
         * @param success true when the file is saved under its name
         */
        void onFinish(Task task, boolean success);
    }
}
