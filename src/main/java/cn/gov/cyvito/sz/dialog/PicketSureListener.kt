/*
 * When both the list and the listener are set, passes the sign point under the wheel's current
 * position to the listener, then always dismisses.
 */
package cn.gov.cyvito.sz.dialog

import android.view.View
import cn.gov.cyvito.sz.R
import cn.gov.cyvito.sz.view.picket.WheelPicker

/**
 * Describe: 标签签到点确定监听器
 */
internal class PicketSureListener(private val dialog: PicketSignPointsDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        val signPoints = dialog.signPoints
        signPoints?.let { points ->
            dialog.listener?.let {
                val wheelPicker = dialog.findViewById(R.id.wpView) as WheelPicker
                val index = wheelPicker.currentItemPosition
                // Requires a non-empty list, because the wheel position is used directly as an
                // index.
                val signPoint = points[index]
                it.picketSignPoints(signPoint)
            }
        }
        dialog.dismiss()
    }
}
