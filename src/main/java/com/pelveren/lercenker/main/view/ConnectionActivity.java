package com.pelveren.lercenker.main.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelveren.android.corebase.unifiedlink.constant.CommandConstant;
import com.pelveren.lercenker.R;
import com.pelveren.lercenker.base.BaseMVPActivity;
import com.pelveren.lercenker.main.presenter.ConnectionPresenter;
import com.pelveren.netbridge.NetBridgeHelper;

import unnamed.ConnectionContract;

/**
 * The connect screen: connects to the camera, through the net bridge when the phone needs it, and
 * then opens the live view. A failure or a camera busy copying files is shown with a button to
 * try again.
 */
public class ConnectionActivity extends BaseMVPActivity<ConnectionContract.ConnectionViewContract, ConnectionPresenter> implements ConnectionContract.ConnectionViewContract {

    private ProgressBar progressBar;
    private TextView stateText;
    private TextView retryButton;

    @NonNull
    @Override
    protected ConnectionPresenter createPresenter() {
        return new ConnectionPresenter(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connection);
        progressBar = findViewById(R.id.pb_connection);
        stateText = findViewById(R.id.tv_connection_state);
        retryButton = findViewById(R.id.tv_connection_retry);
        findViewById(R.id.iv_connection_back).setOnClickListener(v -> finish());
        retryButton.setOnClickListener(v -> {
            showState(R.string.connection_connecting, false);
            mPresenter.resetAndConnect(this);
        });
        mPresenter.checkAndConnect(this);
    }

    /**
     * The net bridge's consent: allowed, the connect goes on through the bridge; refused, the
     * attempt ends as a connect error.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == NetBridgeHelper.REQUEST_VPN_CONSENT) {
            if (resultCode == RESULT_OK) {
                mPresenter.checkAndConnect(this);
            } else {
                onConnectError(null);
            }
        }
    }

    @Override
    public void onConnectError(Throwable e) {
        showState(R.string.connection_failed, true);
    }

    @Override
    public void onFileCopying() {
        showState(R.string.connection_file_copying, true);
    }

    /**
     * Opens the live view in the video recording mode and leaves this screen.
     */
    @Override
    public void onConnected() {
        startActivity(new Intent(this, PreviewActivity.class)
                .putExtra(PreviewActivity.EXTRA_TARGET_WORK_MODE, CommandConstant.WorkMode.RECORDING)
                .putExtra(PreviewActivity.EXTRA_FORCE_WORK_MODE, true));
        finish();
    }

    /**
     * Shows the state text; once an attempt has ended the progress hides and the retry button
     * shows.
     */
    private void showState(int textId, boolean ended) {
        stateText.setText(textId);
        progressBar.setVisibility(ended ? View.INVISIBLE : View.VISIBLE);
        retryButton.setVisibility(ended ? View.VISIBLE : View.GONE);
    }
}
