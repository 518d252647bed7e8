/*
 * Declares the two sides of the photo browser. The view shows one file's detail and the outcome of
 * a delete by its index. The presenter keeps the photo list and the current position that
 * navigation, sharing and deleting act on.
 */
package unnamed;

import android.app.Activity;

import com.pelveren.lercenker.common.entity.FileDetail;

import java.util.List;

/**
 * The photo browser and its presenter.
 */
public interface PhotoBrowseContract {

    interface PhotoBrowseViewContract {

        void showDetail(FileDetail detail);

        void onDeleteResult(int index, boolean success);
    }

    interface PhotoBrowsePresenterContract {

        void setPhotos(int currentIndex, List<FileDetail> details);

        boolean moveToPrevious();

        boolean moveToNext();

        FileDetail getCurrentDetail();

        void share(Activity activity, String title);

        void deleteCurrent(Activity activity);
    }
}
