package com.pelveren.android.corebase.download;

import android.text.TextUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Downloads files over HTTP, one after another: every started {@link Task} waits in one queue.
 */
public final class XDownload {

    private static final XDownload INSTANCE = new XDownload();

    final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();
    final ExecutorService queue = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "XDownload");
        thread.setDaemon(true);
        return thread;
    });

    private XDownload() {
    }

    public static XDownload getInstance() {
        return INSTANCE;
    }

    /**
     * A download of url into savePath; when it is complete the file is renamed to name in the same
     * folder, so that a file of that name is never a partial one.
     *
     * @param listener told of progress and of the end; may be null and set later
     * @return the task, not started yet, or null without a name, URL or save path
     */
    public Task buildTask(String name, String url, String savePath, Task.Listener listener) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(url) || TextUtils.isEmpty(savePath)) {
            return null;
        }
        Task task = new Task(name, url, savePath);
        task.setListener(listener);
        return task;
    }
}
