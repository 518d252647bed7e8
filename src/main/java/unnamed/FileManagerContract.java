package unnamed;

import android.content.Context;

import com.pelveren.lercenker.common.entity.FileBusinessEntity;
import com.pelveren.lercenker.common.entity.FileMessage;

import java.util.List;

/**
 * One page of a file list and its presenter.
 */
public interface FileManagerContract {

    interface FileManagerViewContract {

        void showFiles(List<FileBusinessEntity> files);

        void onFileMessage(FileMessage message);
    }

    interface FileManagerPresenterContract {

        /**
         * Lists the camera's files of one tab.
         */
        void loadRootFiles(Context context, int dataSource, int tabType);
    }
}
