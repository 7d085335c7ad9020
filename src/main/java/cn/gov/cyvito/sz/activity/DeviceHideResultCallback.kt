package cn.gov.cyvito.sz.activity

import android.widget.CheckedTextView
import cn.gov.cyvito.sz.R
import cn.gov.cyvito.sz.dialog.DeviceHideConfirmDialog

class DeviceHideResultCallback(private val owner: MapDrawerMenuListener): DeviceHideConfirmDialog.ConfirmDialogListener {
    override fun onConfirm(isHidden: Boolean) {
        // A checked box means devices are hidden. Then the filter button, the markers and the
        // roles refresh in that order.
        owner.activity.findViewById<CheckedTextView>(R.id.ctvDeviceHide).setChecked(isHidden)
        owner.activity.updateFilterButton()
        owner.activity.removeMarkersForZoom()
        owner.activity.refreshRolesInBackground()
    }
}
