/*
 * Positive-button action of GpsUtil's GPS-off dialog: it opens the system location settings from
 * the given activity.
 */
package cn.gov.cyvito.sz.utils

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.provider.Settings

/** Opens the system location settings from the GPS-off dialog. */
internal class OpenLocationSettingsClickListener(private val activity: Activity) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        // The dialog is not dismissed here, because AlertDialog buttons dismiss it themselves.
        activity.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
    }
}
