/*
 * Presenter for the file manager container. It serves the tab bar, batch download, delete and copy
 * actions, and disk switching, and reports each result to the FileTransferListener view. Tabs and
 * deletes branch on the data source; copies and the switch to disk 1 first query the external card
 * state over UnifiedLink. Device calls use observers bound to the presenter's disposables.
 * changeDisk stores the new disk in the static FileListUtil.memoryType, which the device load
 * chain in WorkModeCallback also reads.
 */
package com.pelveren.lercenker.main.presenter;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.pelveren.android.corebase.unifiedlink.constant.CommandConstant;
import com.pelveren.android.corebase.unifiedlink.main.UnifiedLink;
import com.pelveren.lercenker.R;
import com.pelveren.lercenker.base.DisposablePresenter;
import com.pelveren.lercenker.common.entity.CopyFileInfo;
import com.pelveren.lercenker.common.entity.DownloadTask;
import com.pelveren.lercenker.common.entity.FileBusinessEntity;
import com.pelveren.lercenker.common.entity.FileMessage;
import com.pelveren.lercenker.common.util.FileListUtil;
import com.pelveren.lercenker.common.util.ResultObserver;
import com.pelveren.lercenker.main.liveData.FileLiveDataHub;
import com.pelveren.lercenker.main.model.FileBusinessModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.FileTransferListeners;
import unnamed.RxObserver;
import unnamed.ToastUtil;

/**
 * Parent container management presenter.
 */
public class FileManagerContainerPresenter extends DisposablePresenter<FileTransferListeners.FileTransferListener> implements FileTransferListeners.FileBusinessListener {

    public FileManagerContainerPresenter(FileTransferListeners.FileTransferListener v) {
        super(v);
    }

    public void observeFileMessages(LifecycleOwner lifecycleOwner) {
        // The observation follows the owner's lifecycle, so messages reach the view only while the
        // owner is active, and the observer is dropped when the owner is destroyed.
        FileLiveDataHub.getInstance().getFileMessage().observe(lifecycleOwner, new Observer<FileMessage>() {
            @Override
            public void onChanged(FileMessage fileMessage) {
                getView().onMessageReceived(fileMessage);
            }
        });
    }

    public void stopObservingFileMessages(LifecycleOwner lifecycleOwner) {
        // This removes every observer of the shared message LiveData that was registered with this
        // owner, including any other presenter's observer that used the same owner.
        FileLiveDataHub.getInstance().getFileMessage().removeObservers(lifecycleOwner);
    }

    @Override
    public void downloadFiles(List<FileBusinessEntity> list) {
        // The model builds the task list synchronously, and the list goes straight to the view.
        List<DownloadTask> tasks = FileBusinessModel.getInstance().createDownloadTasks(list);
        getView().onDownloadTasksUpdated(tasks);
    }

    @Override
    public void loadTabs(int dataSource) {
        // Data sources 0 and 1 read local disks directly, and 2 asks the device for its directory
        // list. Any other data source does nothing, and a failed device query is dropped silently.
        switch (dataSource) {
            case 0:
            case 1:
                showTabs(FileListUtil.getLocalTabs(dataSource));
                break;
            case 2:
                // true is passed as the ResultObserver needLoading flag, the same flag the
                // callback classes forward from their own constructors.
                UnifiedLink.getInstance().proxy().getDirList(new ResultObserver<String[]>(true) {
                    @Override
                    protected void onSuccess(String[] data) {
                        // The device's directory array becomes the same Integer-to-String tab map
                        // that the local branch builds.
                        showTabs(FileListUtil.getDeviceTabs(data));
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                    }
                }.bindTo(getDisposables()));
                break;
        }
    }

    @Override
    public void deleteFiles(Context context, int listType, int dataSource, List<FileBusinessEntity> list) {
        // This observer is used only by the device delete, so for data sources 0 and 1
        // onEditModeChanged is not called from here.
        ResultObserver<Boolean> resultObserver = new ResultObserver<Boolean>(true) {
            @Override
            protected void onSuccess(Boolean data) {
                // The device's Boolean reply is passed on unchanged, so a false reply also leaves
                // edit mode in the view.
                getView().onEditModeChanged(data);
            }

            @Override
            protected void onFailure(Throwable e) {
                getView().onEditModeChanged(false);
            }
        }.bindTo(getDisposables());

        // Data sources other than 0, 1 and 2 delete nothing.
        switch (dataSource) {
            case 0:
            case 1:
                FileBusinessModel.getInstance().deleteFiles(context, listType, list);
                break;
            case 2:
                // The device API takes paths rather than entities, so paths are collected in list
                // order; an empty list sends an empty path list.
                List<String> paths = new ArrayList<>();
                for (FileBusinessEntity entity : list) {
                    paths.add(entity.getPath());
                }
                UnifiedLink.getInstance().proxy().deleteFile(paths, resultObserver);
                break;
        }
    }


    @Override
    public void switchDisk(Context context, String diskId) {
        // Disk 1 needs a usable external card, so its state is checked first. Any other id, for
        // example "0", changes disk at once without a check.
        if (diskId.equals(String.valueOf(1))) {
            UnifiedLink.getInstance().proxy().getExternalCardState(new RxObserver<Integer>() {
                @Override
                public void onNext(@androidx.annotation.NonNull Integer cardState) {
                    super.onNext(cardState);
                    switch (cardState) {
                        case CommandConstant.ExternalCardStatus.OK:
                            changeDisk(context, diskId);
                            break;
                        case CommandConstant.ExternalCardStatus.REMOVED:
                            ToastUtil.show(context.getString(R.string.tip_tf_card_none));
                            break;
                        case CommandConstant.ExternalCardStatus.UNFORMATTED:
                        case CommandConstant.ExternalCardStatus.UNKNOWN_FORMAT:
                        case CommandConstant.ExternalCardStatus.BAD:
                        case CommandConstant.ExternalCardStatus.ERROR:
                            ToastUtil.show(context.getString(R.string.tip_tf_card_error));
                            break;
                        // States not listed here, such as FULL, end silently, and the disk stays
                        // unchanged.
                        default:
                            break;
                    }
                }

                @Override
                public void onError(@androidx.annotation.NonNull Throwable e) {
                    // Query errors go only to the base handler, so the view gets no onDiskChanged
                    // call.
                    super.onError(e);
                }
            }.bindTo(getDisposables()));
        } else {
            changeDisk(context, diskId);
        }
    }

    @Override
    public void copyFiles(Context context, List<FileBusinessEntity> list) {
        // Same card check as switchDisk, except that state 2 shows the card-full tip.
        UnifiedLink.getInstance().proxy().getExternalCardState(new RxObserver<Integer>() {
            @Override
            public void onNext(@androidx.annotation.NonNull Integer cardState) {
                super.onNext(cardState);
                switch (cardState) {
                    case CommandConstant.ExternalCardStatus.OK:
                        List<CopyFileInfo> copyList = new ArrayList<>();
                        for (FileBusinessEntity entity : list) {
                            // Each path is made relative by stripping the drive prefix and turning
                            // backslashes into slashes. For example, A:\DCIM\x.mp4 becomes A:\
                            // removed, then DCIM/x.mp4.
                            copyList.add(new CopyFileInfo(entity.getName(),
                                    entity
                                            .getPath()
                                            .replace("A:\\", "")
                                            .replace("B:\\", "")
                                            .replace("\\", "/"), 0));
                        }
                        // Only the OK state hands a list to the view. Every other state ends in a
                        // tip, or in nothing for states not listed.
                        getView().onCopyFilesUpdated(copyList);
                        break;
                    case CommandConstant.ExternalCardStatus.REMOVED:
                        ToastUtil.show(context.getString(R.string.tip_tf_card_none));
                        break;
                    case CommandConstant.ExternalCardStatus.FULL:
                        ToastUtil.show(context.getString(R.string.tip_tf_card_full));
                        break;
                    case CommandConstant.ExternalCardStatus.UNFORMATTED:
                    case CommandConstant.ExternalCardStatus.UNKNOWN_FORMAT:
                    case CommandConstant.ExternalCardStatus.BAD:
                    case CommandConstant.ExternalCardStatus.ERROR:
                        ToastUtil.show(context.getString(R.string.tip_tf_card_error));
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onError(@androidx.annotation.NonNull Throwable e) {
                super.onError(e);
            }
        }.bindTo(getDisposables()));
    }

    private void showTabs(Map<Integer, String> tabs) {
        getView().onTabsLoaded(tabs);
    }


    /**
     * Switch disk a or b
     */
    private void changeDisk(Context context, final String diskId) {
        // A reply of false changes neither memoryType nor the view. onDiskChanged(false) is sent
        // only when the request fails.
        UnifiedLink.getInstance().proxy().setDiskChange(diskId, new ResultObserver<Boolean>(true) {
            @Override
            protected void onSuccess(Boolean success) {
                if (success) {
                    // A value of 0 or more here keeps WorkModeCallback from choosing a disk on its
                    // own, because it does so only while memoryType is negative. parseInt expects
                    // diskId to be numeric.
                    FileListUtil.memoryType = Integer.parseInt(diskId);
                    getView().onDiskChanged(true);
                }
            }

            @Override
            protected void onFailure(Throwable e) {
                ToastUtil.show(context.getString(R.string.file_head_menu_disk_change_failed));
                getView().onDiskChanged(false);
            }
        }.bindTo(getDisposables()));
    }

}
