package com.pelveren.lercenker.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.format.Formatter;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelveren.android.corebase.download.Task;
import com.pelveren.lercenker.R;
import com.pelveren.lercenker.common.entity.DownloadTask;

import java.util.Collections;
import java.util.List;

/**
 * Downloads camera files one after another, showing the file under way and its progress. It closes
 * by itself when every file is saved; a failure stops the rest and stays on screen until closed.
 */
public class DownloadTaskDialog extends Dialog implements Task.Listener {

    private final TextView nameView;
    private final ProgressBar progressBar;
    private final TextView messageView;
    private final TextView button;
    private List<DownloadTask> tasks = Collections.emptyList();
    private int current;
    private Listener listener;

    public DownloadTaskDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_progress);
        setCanceledOnTouchOutside(false);
        ((TextView) findViewById(R.id.tv_progress_dialog_title)).setText(R.string.download_title);
        nameView = findViewById(R.id.tv_progress_dialog_name);
        progressBar = findViewById(R.id.pb_progress_dialog);
        messageView = findViewById(R.id.tv_progress_dialog_message);
        button = findViewById(R.id.tv_progress_dialog_button);
        button.setOnClickListener(v -> cancel());
        // Cancel, Close and Back all end here: what is left is not downloaded.
        setOnCancelListener(dialog -> {
            for (DownloadTask task : tasks) {
                task.getTask().cancel();
            }
            if (listener != null) {
                listener.onDownloadStateChanged(true);
            }
        });
    }

    public void setTasks(List<DownloadTask> tasks) {
        this.tasks = tasks;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Shows the dialog and starts the downloads.
     */
    @Override
    public void show() {
        DialogManager.getInstance().add(this);
        super.show();
        current = 0;
        button.setText(R.string.dialog_cancel);
        showTask();
        for (DownloadTask task : tasks) {
            task.getTask().setListener(this);
            task.getTask().start();
        }
    }

    private void showTask() {
        DownloadTask task = tasks.get(current);
        nameView.setText((current + 1) + "/" + tasks.size() + "  " + task.getTask().getName() + "  ("
                + Formatter.formatFileSize(getContext(), task.getSize()) + ")");
        onProgress(task.getTask(), 0);
    }

    @Override
    public void onProgress(Task task, int percent) {
        if (isShowing() && task == tasks.get(current).getTask()) {
            progressBar.setProgress(percent);
            messageView.setText(percent + "%");
        }
    }

    @Override
    public void onFinish(Task task, boolean success) {
        if (!isShowing() || task != tasks.get(current).getTask()) {
            return;
        }
        if (!success) {
            for (DownloadTask rest : tasks) {
                rest.getTask().cancel();
            }
            messageView.setText(getContext().getString(R.string.download_failed, task.getName()));
            button.setText(R.string.dialog_close);
        } else if (++current < tasks.size()) {
            showTask();
        } else {
            dismiss();
            if (listener != null) {
                listener.onDownloadStateChanged(false);
            }
        }
    }

    public interface Listener {

        /**
         * @param interrupted true when the dialog closed before every file was downloaded
         *                    (cancelled or failed), false when all are saved
         */
        void onDownloadStateChanged(boolean interrupted);
    }
}
