/*
 * A plain dialog built from the confirm layout with no window title. Cancel only closes it; OK
 * closes it first and then calls the optional listener. Each setTitle call fills the title view
 * and makes it visible. show registers the dialog with DialogManager, so dismissAll can close it
 * along with its activity.
 */
package com.pelveren.lercenker.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.pelveren.lercenker.R;

/**
 * A question with a title, a message, Cancel and OK; OK closes the dialog and tells the listener.
 */
public class ConfirmDialog extends Dialog {

    /**
     * Protected so subclasses can change the message and the button texts or handlers.
     */
    protected final TextView messageView;
    protected final TextView cancelButton;
    protected final TextView confirmButton;
    private final TextView titleView;
    private OnConfirmListener onConfirmListener;

    public ConfirmDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm);
        titleView = findViewById(R.id.tv_confirm_dialog_title);
        messageView = findViewById(R.id.tv_confirm_dialog_message);
        cancelButton = findViewById(R.id.tv_confirm_dialog_cancel);
        confirmButton = findViewById(R.id.tv_confirm_dialog_confirm);
        cancelButton.setOnClickListener(v -> dismiss());
        confirmButton.setOnClickListener(v -> {
            // Dismissed before the listener runs; with no listener set, OK behaves just like
            // Cancel.
            dismiss();
            if (onConfirmListener != null) {
                onConfirmListener.onConfirm();
            }
        });
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        // Each setTitle call also forces the title view visible.
        titleView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setTitle(int titleId) {
        // Resolves the resource and goes through the CharSequence overload, so both overloads show
        // the title view.
        setTitle(getContext().getText(titleId));
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.onConfirmListener = listener;
    }

    @Override
    public void show() {
        // Registered before showing so dismissAll can find it.
        DialogManager.getInstance().add(this);
        super.show();
    }

    public interface OnConfirmListener {
        void onConfirm();
    }
}
