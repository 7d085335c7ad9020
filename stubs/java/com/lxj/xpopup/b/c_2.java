// Stand-in for XPopup's confirm listener (com.lxj.xpopup.interfaces.OnConfirmListener), under the
// obfuscated name the app's files call: interface com.lxj.xpopup.b.c_2 with a() = onConfirm().
package com.lxj.xpopup.b;

public interface c_2 {
    /** Called when the confirm button of a confirm popup is clicked. */
    void a();
}
