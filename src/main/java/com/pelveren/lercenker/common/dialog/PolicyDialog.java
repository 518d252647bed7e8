package com.pelveren.lercenker.common.dialog;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.pelveren.lercenker.R;
import com.pelveren.lercenker.common.entity.MessageContent;

import java.util.List;

/**
 * Asks for consent to the privacy policy and the user agreement; the names of the two documents
 * in its text are links.
 */
public class PolicyDialog extends ConfirmDialog {

    private OnLinkClickListener onLinkClickListener;

    public PolicyDialog(Context context) {
        super(context);
        setTitle(R.string.home_confirm_dialog_title);
        confirmButton.setText(R.string.dialog_agree);
        cancelButton.setText(R.string.dialog_disagree);
        setCanceledOnTouchOutside(false);
    }

    public void setOnLinkClickListener(OnLinkClickListener listener) {
        this.onLinkClickListener = listener;
    }

    /**
     * Joins the pieces into the message; a piece with a link becomes clickable.
     */
    public void initContent(Context context, List<MessageContent> contents) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        for (MessageContent content : contents) {
            int start = text.length();
            text.append(content.getText());
            if (content.getLink() != null) {
                content.getLink().dialog = this;
                text.setSpan(content.getLink(), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        setMessage(text);
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Closes the dialog for good and drops its listeners.
     */
    public void release() {
        dismiss();
        onLinkClickListener = null;
        setOnConfirmListener(null);
    }

    public interface OnLinkClickListener {
        void onLinkClick(String text);
    }

    /**
     * A link in the dialog's text; a tap reports the linked text.
     */
    public static class PolicyLink extends ClickableSpan {

        private final String text;
        private PolicyDialog dialog;

        public PolicyLink(String text) {
            this.text = text;
        }

        @Override
        public void onClick(@NonNull View widget) {
            if (dialog != null && dialog.onLinkClickListener != null) {
                dialog.onLinkClickListener.onLinkClick(text);
            }
        }
    }
}
