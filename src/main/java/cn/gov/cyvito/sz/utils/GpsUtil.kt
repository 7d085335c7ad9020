/*
 * Checks the GPS provider. When it is off, it prompts with a dialog whose positive button opens
 * the location settings through OpenLocationSettingsClickListener.
 */
package cn.gov.cyvito.sz.utils

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.location.LocationManager

/**
 * GPS开关检查
 */
object GpsUtil {

    /**
     * Whether GPS is on. When it is off and an activity is given, a dialog offers the location
     * settings.
     */
    @JvmStatic
    fun checkGps(activity: Activity?): Boolean {
        // A null activity leaves lm null, so the result is false and no dialog appears.
        val lm = activity?.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
        if (lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) return true
        // A finishing activity gets no dialog; the result is false either way.
        if (activity != null && !activity.isFinishing) {
            AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage("GPS定位未开启，请在设置中打开定位服务")
                .setPositiveButton("去设置", OpenLocationSettingsClickListener(activity))
                .setNegativeButton("取消", null)
                .show()
        }
        return false
    }
}
