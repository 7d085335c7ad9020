// Stand-in for XPopup's com.lxj.xpopup.core.BasePopupView: show and dismiss. The popup is drawn by an android.app.AlertDialog.
package com.lxj.xpopup.core;

import android.app.AlertDialog;

public class BasePopupView {
    private final AlertDialog dialog;

    public BasePopupView(AlertDialog dialog) {
        this.dialog = dialog;
    }

    /** Shows the popup (again, after a dismiss). */
    public BasePopupView show() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
        return this;
    }

    /** Dismisses the popup if it is showing. */
    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
