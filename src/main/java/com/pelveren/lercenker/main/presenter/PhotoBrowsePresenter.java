/*
 * Holds the list of photo details being browsed and the current index. It moves between entries
 * and shares or deletes the current photo, with results shown through showDetail and
 * onDeleteResult. setPhotos must run first, because getCurrentDetail, share and deleteCurrent
 * index the list without checking it for null.
 */
package com.pelveren.lercenker.main.presenter;

import android.app.Activity;

import com.pelveren.android.androidfit.FileFit;
import com.pelveren.android.corebase.share.ShareUtil;
import com.pelveren.android.corebase.unifiedlink.main.UnifiedLink;
import com.pelveren.lercenker.base.DisposablePresenter;
import com.pelveren.lercenker.common.entity.FileDetail;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import unnamed.PhotoBrowseContract;
import unnamed.RxObserver;

public class PhotoBrowsePresenter extends DisposablePresenter<PhotoBrowseContract.PhotoBrowseViewContract> implements PhotoBrowseContract.PhotoBrowsePresenterContract {
    private List<FileDetail> photoDetails;
    private int currentIndex;

    public PhotoBrowsePresenter(PhotoBrowseContract.PhotoBrowseViewContract v) {
        super(v);
    }

    @Override
    public void setPhotos(int currentIndex, List<FileDetail> details) {
        this.photoDetails = details;
        this.currentIndex = currentIndex;
        // The index is stored even when it is out of range, and then nothing is shown. For
        // example, index 3 with three items shows nothing, and moveToNext still steps from 3 to 4.
        if (details != null && !details.isEmpty() && this.currentIndex >= 0 && this.currentIndex <= photoDetails.size() - 1) {
            getView().showDetail(details.get(currentIndex));
        }
    }

    @Override
    public boolean moveToPrevious() {
        if (photoDetails == null || photoDetails.isEmpty() || currentIndex == 0) {
            return false;
        }
        currentIndex = currentIndex - 1;
        FileDetail detail = photoDetails.get(currentIndex);
        // Skip empty entries
        while (detail == null) {
            // If every earlier entry is null, the loop stops at index 0 and showDetail gets null
            // while true is returned. For example, [null, null, A] at index 2 ends at 0 with null.
            if (currentIndex == 0) {
                break;
            }
            currentIndex = currentIndex - 1;
            detail = photoDetails.get(currentIndex);
        }
        getView().showDetail(detail);
        return true;
    }

    @Override
    public boolean moveToNext() {
        if (photoDetails == null || photoDetails.isEmpty() || currentIndex == photoDetails.size() - 1) {
            return false;
        }
        currentIndex = currentIndex + 1;
        FileDetail detail = photoDetails.get(currentIndex);
        // Skip empty entries
        while (detail == null) {
            // This mirrors moveToPrevious: trailing nulls stop at the last index, and null is
            // shown.
            if (currentIndex == photoDetails.size() - 1) {
                break;
            }
            currentIndex = currentIndex + 1;
            detail = photoDetails.get(currentIndex);
        }
        getView().showDetail(detail);
        return true;
    }

    @Override
    public FileDetail getCurrentDetail() {
        return photoDetails.get(currentIndex);
    }

    @Override
    public void share(Activity activity, String title) {
        MobclickAgent.onEvent(activity, "share");
        // The current entry's local path and name are shared through the file provider authority
        // given here, after an analytics event is logged.
        ShareUtil.shareFile(activity, photoDetails.get(currentIndex).getPath(), "com.lightstar.dod.fileprovider", photoDetails.get(currentIndex).getName());
    }

    @Override
    public void deleteCurrent(Activity activity) {
        // The index is captured before the asynchronous call, so the result names the photo that
        // was deleted even if the user has moved on meanwhile.
        final int index = currentIndex;
        final FileDetail detail = photoDetails.get(currentIndex);
        if(detail.isRemote()) {
            // Remote photos are deleted on the device by their remote path. Success is reported in
            // onComplete because onNext does nothing.
            UnifiedLink.getInstance().proxy().deleteFile(new String[]{detail.getRemotePath()}, new RxObserver<Boolean>() {

                @Override
                public void onNext(@androidx.annotation.NonNull Boolean aBoolean) {

                }

                @Override
                public void onError(@androidx.annotation.NonNull Throwable e) {
                    // The reply may arrive after the view is gone, so the view is checked for null
                    // before each report.
                    if(getView() != null) {
                        getView().onDeleteResult(index, false);
                    }
                }

                @Override
                public void onComplete() {
                    if(getView() != null) {
                        getView().onDeleteResult(index, true);
                    }
                }

            }.bindTo(getDisposables()));
        } else {
            // A local delete answers the activity with result 110 instead of onDeleteResult.
            FileFit.delete(activity, detail.getPath());
        }
    }
}
