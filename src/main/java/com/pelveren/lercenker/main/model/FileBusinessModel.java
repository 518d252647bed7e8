package com.pelveren.lercenker.main.model;

import android.content.Context;

import com.pelveren.android.corebase.download.Task;
import com.pelveren.android.corebase.download.XDownload;
import com.pelveren.android.corebase.unifiedlink.entity.FileInfo;
import com.pelveren.lercenker.common.constant.PathConstants;
import com.pelveren.lercenker.common.entity.DownloadTask;
import com.pelveren.lercenker.common.entity.FileBusinessEntity;
import com.pelveren.lercenker.common.entity.FileMessage;
import com.pelveren.lercenker.common.util.FileListUtil;
import com.pelveren.lercenker.main.liveData.FileLiveDataHub;

import java.io.File;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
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
     * The camera's files as list entries, each in the tab of its folder ("A:\Photo\x.JPG" is a
     * photo); a time the camera wrote in another form counts as 0.
     */
    public List<FileBusinessEntity> convertFileInfos(List<FileInfo> infos) {
        List<FileBusinessEntity> entities = new ArrayList<>();
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.ROOT);
        for (FileInfo info : infos) {
            String[] folders = info.getPath().split("\\\\");
            Date date = info.getTime() == null ? null : format.parse(info.getTime(), new ParsePosition(0));
            int type = FileListUtil.getTabType(folders.length > 1 ? folders[folders.length - 2] : "");
            entities.add(new FileBusinessEntity(info.getName(), info.getPath(), type, info.getSize(), date == null ? 0L : date.getTime()));
        }
        return entities;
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
     * The download tasks of selected camera files into the download folder, skipping the files
     * downloaded before. Each downloads under a temporary name ("x_tmp_<ms>.MP4") and takes the
     * camera's name when complete.
     */
    public List<DownloadTask> createDownloadTasks(List<FileBusinessEntity> files) {
        List<DownloadTask> tasks = new ArrayList<>();
        for (FileBusinessEntity file : files) {
            if (new File(PathConstants.DOWNLOAD_DIR, file.getName()).exists()) {
                continue;
            }
            String savePath = PathConstants.DOWNLOAD_DIR + File.separator
                    + file.getName().replace(".", "_tmp_" + System.currentTimeMillis() + ".");
            Task task = XDownload.getInstance().buildTask(file.getName(), FileListUtil.getDeviceFileUrl(file.getPath()), savePath, null);
            if (task != null) {
                tasks.add(new DownloadTask(task, file.getSize()));
            }
        }
        return tasks;
    }

    /**
     * Deletes local files, then tells their list (its tab, and the data source of their folder) to
     * list its files again if any is gone: command 7.
     */
    public void deleteFiles(Context context, int listType, List<FileBusinessEntity> files) {
        boolean deleted = false;
        int dataSource = 0;
        for (FileBusinessEntity entity : files) {
            deleted |= new File(entity.getPath()).delete();
            dataSource = entity.getPath().startsWith(PathConstants.PROCESSED_DIR) ? 1 : 0;
        }
        FileLiveDataHub.getInstance().post(new FileMessage(listType, dataSource, 7, deleted));
    }
}
