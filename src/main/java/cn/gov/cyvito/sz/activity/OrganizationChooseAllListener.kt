/*
 * Forwards the choose-all check state to the adapter's selectAllItems; nothing happens while the
 * adapter is still null.
 */
package cn.gov.cyvito.sz.activity

import android.widget.CompoundButton

/**
 * Choose-all of the department picker: checking selects every selectable row, unchecking clears
 * the selection.
 */
class OrganizationChooseAllListener(private val activity: OrganizationActivity) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        activity.adapter?.selectAllItems(isChecked)
    }
}
