package com.pelveren.lercenker.main.model;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.pelveren.lercenker.common.constant.PathConstants;
import com.pelveren.lercenker.common.entity.DownloadTask;
import com.pelveren.lercenker.common.entity.FileBusinessEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * Reads, sorts, filters and deletes the files of the lists.
 */
public final class FileBusinessModel {

    private static final FileBusinessModel INSTANCE = new FileBusinessModel();

    private FileBusinessModel() {
    }

    public static FileBusinessModel getInstance() {
        return INSTANCE;
    }

    /**
     * The files of one tab type (0 video, 1 photo, 2 emergency video, 3 clip), in list order.
     */
    public List<FileBusinessEntity> filterFiles(int type, List<FileBusinessEntity> files) {
        List<FileBusinessEntity> filtered = new ArrayList<>();
        for (FileBusinessEntity file : files) {
            if (file.getType() == type) {
                filtered.add(file);
            }
        }
        return filtered;
    }

    /**
     * Lists the photos and videos of a folder, newest first, off the main thread; the observer
     * gets the list on the main thread. Videos of the processed folder are clips.
     */
    public void loadLocalFiles(String rootDir, DisposableObserver<List<FileBusinessEntity>> observer) {
        Observable.fromCallable(() -> listLocalFiles(rootDir))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    private List<FileBusinessEntity> listLocalFiles(String rootDir) {
        List<FileBusinessEntity> entities = new ArrayList<>();
        File[] files = new File(rootDir).listFiles();
        if (files == null) {
            return entities;
        }
        boolean processed = rootDir.equals(PathConstants.PROCESSED_DIR);
        for (File file : files) {
            String name = file.getName().toLowerCase(Locale.ROOT);
            int type = name.matches(".+\\.(mp4|mov|ts)") ? (processed ? 3 : 0)
                    : name.matches(".+\\.(jpg|jpeg|png)") && !processed ? 1 : -1;
            if (file.isFile() && type >= 0) {
                entities.add(new FileBusinessEntity(file.getName(), file.getPath(), type, file.length(), file.lastModified()));
            }
        }
        Collections.sort(entities, (a, b) -> Long.compare(b.getTime(), a.getTime()));
        return entities;
    }

    /**
     * The download tasks of selected camera files. No download client is joined yet, so none is
     * built.
     */
    public List<DownloadTask> createDownloadTasks(List<FileBusinessEntity> files) {
        return new ArrayList<>();
    }

    /**
     * Deletes local files, then reports to the activity as the system's delete request does: an
     * activity result with request code 110, RESULT_OK when every file is gone.
     */
    public void deleteFiles(Context context, int listType, List<FileBusinessEntity> files) {
        boolean deleted = true;
        for (FileBusinessEntity entity : files) {
            File file = new File(entity.getPath());
            deleted &= file.delete() || !file.exists();
        }
        if (context instanceof Activity) {
            try {
                ((Activity) context).createPendingResult(110, new Intent(), PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE)
                        .send(deleted ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
            } catch (PendingIntent.CanceledException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
