package com.pelveren.lercenker.main.presenter;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.pelveren.android.base.logger.Logger;
import com.pelveren.android.corebase.unifiedlink.entity.FileInfo;
import com.pelveren.android.corebase.unifiedlink.main.UnifiedLink;
import com.pelveren.lercenker.R;
import com.pelveren.lercenker.base.DisposablePresenter;
import com.pelveren.lercenker.common.constant.PathConstants;
import com.pelveren.lercenker.common.entity.FileBusinessEntity;
import com.pelveren.lercenker.common.entity.FileMessage;
import com.pelveren.lercenker.common.util.FileListUtil;
import com.pelveren.lercenker.common.util.ResultObserver;
import com.pelveren.lercenker.main.liveData.FileLiveDataHub;
import com.pelveren.lercenker.main.model.FileBusinessModel;

import java.util.List;

import unnamed.FileManagerContract;
import unnamed.ToastUtil;

public class FileManagerPresenter extends DisposablePresenter<FileManagerContract.FileManagerViewContract> implements FileManagerContract.FileManagerPresenterContract {

    public FileManagerPresenter(FileManagerContract.FileManagerViewContract v) {
        super(v);
    }

    /**
     * The full converted list is cached before filtering, so later cached loads can refilter it by
     * another type; listType picks this filter.
     */
    final void loadDeviceFiles(final Context context, String[] dirs, final int listType) {
        ResultObserver resultObserver = new ResultObserver<List<FileInfo>>(true) {

            @Override
            protected void onSuccess(List<FileInfo> fileList) {
                List<FileBusinessEntity> entities = FileBusinessModel.getInstance().convertFileInfos(fileList);
                FileListUtil.cacheFiles(entities);
                getView().showFiles(FileBusinessModel.getInstance().filterFiles(listType, entities));
            }

            @Override
            protected void onFailure(Throwable e) {
                ToastUtil.show(context.getString(R.string.file_list_get_device_files_error));
                // e.getMessage() may be null, in which case the log shows "null".
                Logger.t("Dashcam").d("loadDeviceFile Error Code: %s", e.getMessage());
            }
        };
        UnifiedLink.getInstance().proxy().getFileListByDir(dirs, resultObserver.bindTo(getDisposables()));
    }

    public void loadBusinessFiles(final int listType) {
        // The clip tab (3) reads PROCESSED_DIR and every other tab reads DOWNLOAD_DIR. Load
        // failures are ignored.
        String rootDir = listType == 3 ? PathConstants.PROCESSED_DIR : PathConstants.DOWNLOAD_DIR;
        FileBusinessModel.getInstance().loadLocalFiles(rootDir, new ResultObserver<List<FileBusinessEntity>>(true) {
            @Override
            protected void onSuccess(List<FileBusinessEntity> data) {
                getView().showFiles(FileBusinessModel.getInstance().filterFiles(listType, data));
            }

            @Override
            protected void onFailure(Throwable e) {
            }
        }.bindTo(getDisposables()));

    }

    public void observeFileMessages(LifecycleOwner lifecycleOwner) {
        FileLiveDataHub.getInstance().getFileMessage().observe(lifecycleOwner, new Observer<FileMessage>() {
            @Override
            public void onChanged(FileMessage fileMessage) {
                getView().onFileMessage(fileMessage);
            }
        });
    }

    public void stopObservingFileMessages(LifecycleOwner lifecycleOwner) {
        FileLiveDataHub.getInstance().getFileMessage().removeObservers(lifecycleOwner);
    }

    @Override
    public void loadRootFiles(Context context, int dataSource, int tabType) {
        // Argument order matters: tabType fills loadFiles' listType, ahead of dataSource. Both
        // the cached and the device path end up filtering by tabType.
        String[] dirs = {};
        loadFiles(context, dirs, tabType, dataSource);
    }

    /**
     * Shows the cached file list if there is one, else loads it from the device.
     *
     * @param context    The context
     * @param dirs       The dirs
     * @param listType   The list type
     * @param dataSource The data source
     */
    private void loadFiles(final Context context, final String[] dirs, final int listType, final int dataSource) {
        // Any non-null cache, even an empty one, skips the device. Only null starts the card
        // state, then work mode, then optional disk change chain, all without a loading indicator.
        List<FileBusinessEntity> cacheList = FileListUtil.getCachedFiles();
        if (cacheList != null) {
            getView().showFiles(FileBusinessModel.getInstance().filterFiles(listType, cacheList));
        } else {
            final boolean hasDualMemory = UnifiedLink.getInstance().hasDualMemoryFunction();
            UnifiedLink.getInstance().proxy().getExternalCardState(
                    new CardStateCallback(this, false, hasDualMemory, listType, dataSource, context, dirs).bindTo(getDisposables()));
        }
    }

}
