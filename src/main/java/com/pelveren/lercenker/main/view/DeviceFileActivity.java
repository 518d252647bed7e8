package com.pelveren.lercenker.main.view;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelveren.android.corebase.unifiedlink.constant.CommandConstant;
import com.pelveren.lercenker.base.BaseMVPActivity;
import com.pelveren.lercenker.main.presenter.DefaultPresenter;

import unnamed.DefaultContract;

/**
 * The camera's files (data source 2 of the file list), opened from the live view with
 * "extra_target_work_mode", the work mode the live view returns to on Back.
 */
public class DeviceFileActivity extends BaseMVPActivity<DefaultContract.DefaultViewContract, DefaultPresenter>
        implements DefaultContract.DefaultViewContract {

    private int targetWorkMode;
    private FileManagerContainerFragment fileFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        targetWorkMode = getIntent().getIntExtra(PreviewActivity.EXTRA_TARGET_WORK_MODE, CommandConstant.WorkMode.RECORDING);
        fileFragment = (FileManagerContainerFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (fileFragment == null) {
            fileFragment = FileManagerContainerFragment.newInstance(2);
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fileFragment).commit();
        }
    }

    @NonNull
    @Override
    protected DefaultPresenter createPresenter() {
        return new DefaultPresenter(this);
    }

    /**
     * Results of the screens the list opens (request 110) go to the list, as in HomeActivity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        fileFragment.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Back first leaves the selection; then the live view opens again in the mode it had.
     */
    @Override
    public void onBackPressed() {
        if (fileFragment.clearSelectionIfActive()) {
            return;
        }
        startActivity(new Intent(this, PreviewActivity.class)
                .putExtra(PreviewActivity.EXTRA_TARGET_WORK_MODE, targetWorkMode));
        finish();
    }
}
