/*
 * Wraps the caller's callback with the dialog step: on false it has PermissionHelper show the
 * denied tip with the stored title and message, then it always forwards the same answer, even when
 * the callback is null.
 */
package common.base.android.app.util.permission

import android.app.Activity
import com.pelbevik.common.callback.ResultCallback

/** Takes the system's answer to a permission request: shows the denied tip on a refusal, then passes the answer on. */
internal class PermissionResultCallback(
    private val activity: Activity,
    private val title: String?,
    private val message: String?,
    private val callback: ResultCallback<Boolean>?
) : ResultCallback<Boolean> {

    override fun onResult(granted: Boolean) {
        // The tip is shown before forwarding, so a caller reacting to false runs while the dialog
        // is already up.
        if (!granted) PermissionHelper.showDeniedTip(activity, title, message)
        callback?.onResult(granted)
    }
}
