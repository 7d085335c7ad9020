// Stand-in for XPopup's com.lxj.xpopup.interfaces.OnCancelListener: told when the cancel button of a
// confirm popup is clicked.
package com.lxj.xpopup.interfaces;

public interface OnCancelListener {
    void onCancel();
}
