/*
 * Shows one photo at a time from the list the starting intent carries; the presenter decides which
 * photo is current and calls showDetail to display it. Previous and next ask the presenter to move
 * and show a toast when it cannot, while share and delete act on the shown photo, with delete
 * going through a confirm dialog to the presenter. A delete's outcome, whether reported directly
 * or through onActivityResult, removes the photo from the local list and re-seats the presenter.
 * The screen closes when no photos are left.
 */
package com.pelveren.lercenker.main.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.pelveren.android.androidfit.FileFit;
import com.pelveren.lercenker.R;
import com.pelveren.lercenker.base.BaseMVPActivity;
import com.pelveren.lercenker.common.dialog.ConfirmDialog;
import com.pelveren.lercenker.common.entity.FileDetail;
import com.pelveren.lercenker.common.view.ThrottledClickListener;
import com.pelveren.lercenker.main.presenter.PhotoBrowsePresenter;

import java.util.List;

import unnamed.PhotoBrowseContract;
import unnamed.ToastUtil;

/**
 * The photos of a file list, one at a time: previous, next, share and delete. Started by the list
 * with "file_list" (the photos) and "current_position"; it returns RESULT_OK with "delete_event" and
 * "position", as the playback screen does.
 */
public class PhotoBrowseActivity extends BaseMVPActivity<PhotoBrowseContract.PhotoBrowseViewContract, PhotoBrowsePresenter>
        implements PhotoBrowseContract.PhotoBrowseViewContract {

    private TextView titleText;
    private ImageView photoView;
    private View shareButton;
    private ConfirmDialog deleteDialog;
    private List<FileDetail> photos;
    private int position;
    private boolean deleted = false;

    /**
     * One listener serves all five controls, switching on the view id.
     */
    @SuppressLint("NonConstantResourceId")
    private final ThrottledClickListener clickListener = new ThrottledClickListener() {
        @Override
        protected void onValidClick(View view) {
            switch (view.getId()) {
                case R.id.iv_photo_browse_back:
                    finishWithResult();
                    break;
                case R.id.tv_photo_browse_previous:
                    if (!mPresenter.moveToPrevious()) {
                        ToastUtil.show(getString(R.string.photo_browse_no_more));
                    }
                    break;
                case R.id.tv_photo_browse_next:
                    if (!mPresenter.moveToNext()) {
                        ToastUtil.show(getString(R.string.photo_browse_no_more));
                    }
                    break;
                case R.id.tv_photo_browse_share:
                    // The shared name is the title text, which showDetail set to the shown photo's
                    // name.
                    mPresenter.share(PhotoBrowseActivity.this, titleText.getText().toString());
                    break;
                case R.id.tv_photo_browse_delete:
                    deleteDialog.show();
                    break;
                default:
                    break;
            }
        }
    };

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_browse);
        titleText = findViewById(R.id.tv_photo_browse_title);
        photoView = findViewById(R.id.iv_photo_browse_photo);
        shareButton = findViewById(R.id.tv_photo_browse_share);
        for (int id : new int[]{R.id.iv_photo_browse_back, R.id.tv_photo_browse_previous, R.id.tv_photo_browse_next,
                R.id.tv_photo_browse_share, R.id.tv_photo_browse_delete}) {
            findViewById(id).setOnClickListener(clickListener);
        }
        deleteDialog = new ConfirmDialog(this);
        deleteDialog.setMessage(getString(R.string.photo_browse_tip_delete));
        deleteDialog.setOnConfirmListener(() -> mPresenter.deleteCurrent(this));

        // This is the list that showDetail searches and onDeleteResult shrinks; the start position
        // defaults to 0.
        photos = (List<FileDetail>) getIntent().getSerializableExtra("file_list");
        position = getIntent().getIntExtra("current_position", 0);
        mPresenter.setPhotos(position, photos);
    }

    @NonNull
    @Override
    protected PhotoBrowsePresenter createPresenter() {
        return new PhotoBrowsePresenter(this);
    }

    @Override
    public void showDetail(FileDetail detail) {
        if (detail == null) {
            return;
        }
        // The index is recovered from the list with indexOf, so it follows whichever photo the
        // presenter chose.
        position = photos.indexOf(detail);
        titleText.setText(detail.getName());
        // A camera photo is shared from its downloaded copy, so only once downloaded.
        shareButton.setVisibility(detail.isDownloaded() ? View.VISIBLE : View.INVISIBLE);
        Glide.with(this).load(detail.getUrl()).into(photoView);
    }

    @Override
    public void onDeleteResult(int index, boolean success) {
        ToastUtil.show(getString(success ? R.string.delete_completed : R.string.delete_failed));
        if (!success) {
            return;
        }
        // Once one delete succeeds, the result reports a delete, whatever later deletes do.
        deleted = true;
        photos.remove(index);
        if (photos.isEmpty()) {
            finishWithResult();
        } else {
            // The same index now holds the next photo; when the last one was removed, it falls
            // back to the new last. For example, deleting index 2 of 3 leaves 2 photos and shows
            // index 1.
            mPresenter.setPhotos(Math.min(index, photos.size() - 1), photos);
        }
    }

    /**
     * A local photo's delete answers here (FileFit).
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FileFit.REQUEST_DELETE) {
            // The removed index is the position of the last shown photo, and RESULT_OK counts as
            // success.
            onDeleteResult(position, resultCode == Activity.RESULT_OK);
        }
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    /**
     * Both the back key and the back control end here: the result is always RESULT_OK, with the
     * delete flag and the last shown position.
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("delete_event", deleted);
        intent.putExtra("position", position);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
