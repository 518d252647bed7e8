package unnamed;

import android.content.Context;

import com.pelveren.lercenker.common.entity.CopyFileInfo;
import com.pelveren.lercenker.common.entity.DownloadTask;
import com.pelveren.lercenker.common.entity.FileBusinessEntity;
import com.pelveren.lercenker.common.entity.FileMessage;

import java.util.List;
import java.util.Map;

/**
 * Groups the callback interfaces for file business actions and file transfer state.
 */
public interface FileTransferListeners {

    /**
     * Receives selection, open, share and move events for files in the list.
     */
    public interface FileBusinessListener {

        //选中文件回调
        void onFilesSelected(List<FileBusinessEntity> files);

        //选中数量变化
        void onCountChanged(int count);

        //打开文件
        void onFileOpened(Context context, String currentWorkingDir);

        //分享文件
        void onFilesShared(Context context, List<FileBusinessEntity> files);

        //移动文件
        void onFilesMoved(Context context, int folderCount, int videoCount, List<FileBusinessEntity> files);
    }

    /**
     * Receives transfer progress, messages and mode changes from the file transfer screen.
     */
    public interface FileTransferListener {

        //下载进度更新
        void onDownloadTasksUpdated(List<DownloadTask> tasks);

        void onMessageReceived(FileMessage responseData);

        void onSelectionModeChanged(boolean active);

        void onCopyFilesUpdated(List<CopyFileInfo> selectedCopyItems);

        void onEditModeChanged(boolean editMode);

        /**
         * The map is keyed by an Integer and carries a String status for each key.
         */
        void onStatusMapUpdated(Map<Integer, String> statusMap);
    }
}
