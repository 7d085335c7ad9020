/*
 * A fragment with no view carries one permission request. request() attaches a fresh instance
 * under a unique tag and commits it at once so it is attached, then calls requestPermissions on
 * it. The system's answer arrives in onRequestPermissionsResult, which reports once and removes
 * the fragment.
 */
package common.base.android.app.util.permission

import android.content.pm.PackageManager
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import com.pelbevik.common.callback.ResultCallback

/**
 * 无界面的Fragment：代替Activity向系统申请权限并接收结果，然后移除自己。
 */
class PermissionRequestFragment : Fragment() {

    private var onResult: ResultCallback<Boolean>? = null

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // An answer with any other request code is ignored and leaves onResult set.
        if (requestCode != REQUEST_CODE) return
        val host = activity
        // Granted when the system reports every permission granted, or when the app now holds
        // them all.
        val granted = (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) ||
                (host != null && PermissionHelper.allGranted(host, permissions))
        // onResult is cleared before the call, so a second delivery cannot report again; the
        // fragment is removed before the answer is passed on.
        val callback = onResult
        onResult = null
        // commitAllowingStateLoss lets the removal go through even after the activity has saved
        // its state.
        fragmentManager?.beginTransaction()?.remove(this)?.commitAllowingStateLoss()
        callback?.onResult(granted)
    }

    companion object {
        private const val REQUEST_CODE = 0x2A

        /**
         * Adds a fresh fragment to the activity and asks the system for the permissions through it.
         */
        fun request(activity: FragmentActivity, permissions: Array<String>, onResult: ResultCallback<Boolean>) {
            val fragment = PermissionRequestFragment()
            fragment.onResult = onResult
            // commitNow is needed because requestPermissions on a fragment that is not yet
            // attached throws. The nanoTime tag keeps requests that overlap from sharing a tag.
            activity.supportFragmentManager.beginTransaction()
                .add(fragment, "permission-" + System.nanoTime())
                .commitNowAllowingStateLoss()
            fragment.requestPermissions(permissions, REQUEST_CODE)
        }
    }
}
