/*
 * Handles the positive button of the denied-permission dialog. It builds an application-details
 * settings intent for a package URI holding this app's package name and starts it from the held
 * activity.
 */
package common.base.android.app.util.permission

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.Settings

/** Opens the app's details page in the system settings, where a denied permission can be granted. */
internal class OpenAppSettingsClickListener(private val activity: Activity) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            Uri.fromParts("package", activity.packageName, null))
        activity.startActivity(intent)
    }
}
