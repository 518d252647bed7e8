package com.pelveren.lercenker.main.liveData;

import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.pelveren.lercenker.common.entity.FileMessage;
import com.pelveren.lercenker.common.entity.UpdateInfo;

/**
 * Carries the file lists' messages between containers and pages, and the newest version report.
 */
public final class FileLiveDataHub {

    private static final FileLiveDataHub INSTANCE = new FileLiveDataHub();

    private final MutableLiveData<FileMessage> fileMessage = new MutableLiveData<>();
    private final MutableLiveData<UpdateInfo> updateInfo = new MutableLiveData<>();

    private FileLiveDataHub() {
    }

    public static FileLiveDataHub getInstance() {
        return INSTANCE;
    }

    public LiveData<FileMessage> getFileMessage() {
        return fileMessage;
    }

    public LiveData<UpdateInfo> getUpdateInfo() {
        return updateInfo;
    }

    /**
     * Delivered at once on the main thread; from another thread, on the main thread later.
     */
    public void post(FileMessage message) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            fileMessage.setValue(message);
        } else {
            fileMessage.postValue(message);
        }
    }

    /**
     * Delivered on the main thread later.
     */
    public void post(UpdateInfo info) {
        updateInfo.postValue(info);
    }
}
