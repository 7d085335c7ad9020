// Stand-in for XPopup's builder (com.lxj.xpopup.XPopup.Builder): dismissOnBackPressed, dismissOnTouchOutside
// and asConfirm. The confirm popup is handed on to an android.app.AlertDialog with a title (when not empty),
// the message and confirm/cancel buttons.
package com.lxj.xpopup;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;

public class XPopup {

    /** XPopup's default button texts. */
    private static final String CONFIRM_TEXT = "确定";
    private static final String CANCEL_TEXT = "取消";

    public static class Builder {
        private final Context context;
        private boolean dismissOnBackPressed = true;
        private boolean dismissOnTouchOutside = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder dismissOnBackPressed(boolean dismiss) {
            dismissOnBackPressed = dismiss;
            return this;
        }

        public Builder dismissOnTouchOutside(boolean dismiss) {
            dismissOnTouchOutside = dismiss;
            return this;
        }

        /** A confirm popup whose cancel button only closes it. */
        public BasePopupView asConfirm(CharSequence title, CharSequence content, OnConfirmListener confirmListener) {
            return asConfirm(title, content, confirmListener, null);
        }

        /** A confirm popup: confirm calls {@code confirmListener.onConfirm()}, cancel calls {@code cancelListener.onCancel()}. */
        public BasePopupView asConfirm(CharSequence title, CharSequence content, final OnConfirmListener confirmListener,
                                       final OnCancelListener cancelListener) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setMessage(content)
                    .setPositiveButton(CONFIRM_TEXT, (dialog, which) -> {
                        if (confirmListener != null) confirmListener.onConfirm();
                    })
                    .setNegativeButton(CANCEL_TEXT, (dialog, which) -> {
                        if (cancelListener != null) cancelListener.onCancel();
                    });
            if (!TextUtils.isEmpty(title)) {
                builder.setTitle(title);
            }
            AlertDialog dialog = builder.create();
            // Touch-outside first: setCancelable(false) afterwards also stops touch-outside, as a
            // dialog that ignores back must not close from a stray touch either.
            dialog.setCanceledOnTouchOutside(dismissOnTouchOutside);
            // In XPopup the two settings are independent, so with dismissOnBackPressed false and
            // dismissOnTouchOutside true an outside touch still closes the popup there, but here
            // the dialog stays open.
            dialog.setCancelable(dismissOnBackPressed);
            return new BasePopupView(dialog);
        }
    }
}
