// Stand-in for XPopup's builder (com.lxj.xpopup.XPopup.Builder) under the obfuscated names the app calls:
// c = dismissOnBackPressed, d = dismissOnTouchOutside, a = asConfirm. The confirm popup is handed on to an
// android.app.AlertDialog with a title (when not empty), the message and confirm/cancel buttons.
package com.lxj.xpopup;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;

import com.lxj.xpopup.b.c_2;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;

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

        /** dismissOnBackPressed */
        public Builder c(boolean dismiss) {
            dismissOnBackPressed = dismiss;
            return this;
        }

        /** dismissOnTouchOutside */
        public Builder d(boolean dismiss) {
            dismissOnTouchOutside = dismiss;
            return this;
        }

        /** asConfirm: a confirm popup whose cancel button only closes it. */
        public BasePopupView a(CharSequence title, CharSequence content, c_2 confirmListener) {
            return a(title, content, confirmListener, null);
        }

        /** asConfirm: confirm calls {@code confirmListener.a()}, cancel calls {@code cancelListener.onCancel()}. */
        public BasePopupView a(CharSequence title, CharSequence content, final c_2 confirmListener,
                               final OnCancelListener cancelListener) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setMessage(content)
                    .setPositiveButton(CONFIRM_TEXT, (dialog, which) -> {
                        if (confirmListener != null) confirmListener.a();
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
            dialog.setCancelable(dismissOnBackPressed);
            return new BasePopupView(dialog);
        }
    }
}
