/*
 * Copies the given files through the camera link strictly one at a time. copyNext asks the camera
 * to start copying the entry at current; pollProgress then asks for progress every 300 ms until it
 * reaches 100, advances current and starts the next file. Every request observer is bound to one
 * CompositeDisposable, and polls are posted on a main-looper handler; onStop drops both, which
 * ends the chain when the dialog closes. Finishing all files dismisses the dialog and calls the
 * listener, and cancelling calls it too. An error shows a message and schedules no further step.
 */
package com.pelveren.lercenker.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelveren.android.corebase.unifiedlink.exception.UnifiedLinkException;
import com.pelveren.android.corebase.unifiedlink.main.UnifiedLink;
import com.pelveren.lercenker.R;
import com.pelveren.lercenker.common.entity.CopyFileInfo;
import com.pelveren.lercenker.common.util.ResultObserver;

import java.util.List;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Has the camera copy files from its eMMC to its TF card one after another, showing the camera's
 * progress of each. It closes by itself when all are copied; an error of the camera stops it and
 * stays on screen until closed.
 */
public class CopyFileDialog extends Dialog {

    /**
     * Milliseconds between progress requests, as passed to postDelayed.
     */
    private static final long POLL_INTERVAL = 300;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CompositeDisposable disposables = new CompositeDisposable();
    private final TextView nameView;
    private final ProgressBar progressBar;
    private final TextView messageView;
    private final TextView button;
    private List<CopyFileInfo> copyFiles;
    /**
     * Index of the file being copied; show resets it to 0, and it equals copyFiles.size() once all
     * files are done.
     */
    private int current;
    private OnCopyFinishListener onCopyFinishListener;

    public CopyFileDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_progress);
        // Only the button or back can end it, and both go through cancel and so through finish.
        setCanceledOnTouchOutside(false);
        ((TextView) findViewById(R.id.tv_progress_dialog_title)).setText(R.string.copy_title);
        nameView = findViewById(R.id.tv_progress_dialog_name);
        progressBar = findViewById(R.id.pb_progress_dialog);
        messageView = findViewById(R.id.tv_progress_dialog_message);
        button = findViewById(R.id.tv_progress_dialog_button);
        // Cancel rather than dismiss, so the cancel listener calls finish and the caller hears of
        // the end even when the copy is aborted.
        button.setOnClickListener(v -> cancel());
        setOnCancelListener(dialog -> finish());
    }

    public void setCopyFiles(List<CopyFileInfo> files) {
        this.copyFiles = files;
    }

    public void setOnCopyFinishListener(OnCopyFinishListener listener) {
        this.onCopyFinishListener = listener;
    }

    /**
     * Shows the dialog and starts the copy.
     */
    @Override
    public void show() {
        DialogManager.getInstance().add(this);
        super.show();
        // Reset on every show, so showing again restarts from the first file; with an empty list,
        // copyNext dismisses and finishes at once.
        current = 0;
        button.setText(R.string.dialog_cancel);
        copyNext();
    }

    private void copyNext() {
        // For example, with 3 files, once the third reaches 100 current becomes 3 and the dialog
        // closes.
        if (current == copyFiles.size()) {
            dismiss();
            finish();
            return;
        }
        CopyFileInfo file = copyFiles.get(current);
        // For the second of three files, the label reads "2/3", two spaces, then the file name.
        nameView.setText((current + 1) + "/" + copyFiles.size() + "  " + file.getName());
        showProgress(0);
        UnifiedLink.getInstance().proxy().copyFile(file.getPath(), new ResultObserver<Boolean>(false) {
            @Override
            protected void onSuccess(Boolean started) {
                // Polling starts on any successful reply, whatever Boolean it carries.
                pollProgress();
            }

            @Override
            protected void onFailure(Throwable e) {
                showError(e);
            }
        }.bindTo(disposables));
    }

    private void pollProgress() {
        // The request runs after the delay on the main looper; its observer is bound like
        // copyNext's, so onStop disposes it.
        handler.postDelayed(() -> UnifiedLink.getInstance().proxy().getFileCopyProgress(new ResultObserver<Integer>(false) {
            @Override
            protected void onSuccess(Integer progress) {
                showProgress(progress);
                // Using >= means a reply above 100 also advances to the next file.
                if (progress >= 100) {
                    current++;
                    copyNext();
                } else {
                    pollProgress();
                }
            }

            @Override
            protected void onFailure(Throwable e) {
                showError(e);
            }
        }.bindTo(disposables)), POLL_INTERVAL);
    }

    private void showProgress(int progress) {
        progressBar.setProgress(progress);
        messageView.setText(progress + "%");
    }

    private void showError(Throwable e) {
        // Errors that are not link exceptions use code 0 and so get the generic copy_failed text.
        messageView.setText(getErrorText(e instanceof UnifiedLinkException ? ((UnifiedLinkException) e).getCode() : 0));
        // No retry is scheduled; the button becomes Close but still cancels, which calls finish.
        button.setText(R.string.dialog_close);
    }

    /**
     * The text of a copy error of the camera (UnifiedLinkException code).
     */
    private static int getErrorText(int code) {
        // Codes without a case, including 0, fall to copy_failed.
        switch (code) {
            case 412:
                return R.string.tip_tf_card_none;
            case 406:
                return R.string.tip_tf_card_full;
            case 404:
                return R.string.tip_tf_card_error;
            case 408:
                return R.string.copy_busy;
            default:
                return R.string.copy_failed;
        }
    }

    private void finish() {
        if (onCopyFinishListener != null) {
            onCopyFinishListener.onCopyFinish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A null token removes every pending poll on this handler, so no request starts after the
        // dialog stops.
        handler.removeCallbacksAndMessages(null);
        // clear rather than dispose keeps the container usable if the dialog is shown again.
        disposables.clear();
    }

    /**
     * Drops the files and the listener.
     */
    public void release() {
        // After this, show would fail on the null list until setCopyFiles is called again.
        copyFiles = null;
        onCopyFinishListener = null;
    }

    public interface OnCopyFinishListener {
        void onCopyFinish();
    }
}
