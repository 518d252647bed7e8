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
     * Receives download, tab, disk, copy and delete requests for files in the list.
     */
    public interface FileBusinessListener {

        //下载文件
        void downloadFiles(List<FileBusinessEntity> files);

        //加载文件标签页
        void loadTabs(int dataSource);

        //切换磁盘
        void switchDisk(Context context, String diskId);

        //拷贝文件
        void copyFiles(Context context, List<FileBusinessEntity> files);

        //删除文件
        void deleteFiles(Context context, int listType, int dataSource, List<FileBusinessEntity> files);
    }

    /**
     * Receives transfer progress, messages and mode changes from the file transfer screen.
     */
    public interface FileTransferListener {

        //下载进度更新
        void onDownloadTasksUpdated(List<DownloadTask> tasks);

        void onMessageReceived(FileMessage responseData);

        void onDiskChanged(boolean changed);

        void onCopyFilesUpdated(List<CopyFileInfo> copyFiles);

        void onEditModeChanged(boolean editMode);

        /**
         * The tabs of the list, keyed by tab type, with the folder of each.
         */
        void onTabsLoaded(Map<Integer, String> tabs);
    }
}
