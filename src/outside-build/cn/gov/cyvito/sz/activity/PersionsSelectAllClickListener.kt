/*
 * Selects or clears every item in the adapter of PersionsActivity, depending on the pcItemView
 * checkbox.
 */
package cn.gov.cyvito.sz.activity

import android.view.View
import cn.gov.cyvito.sz.R
import cn.gov.cyvito.sz.view.PersionChooseItemView

class PersionsSelectAllClickListener(private val activity: PersionsActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        val pcItemView = activity.findViewById<PersionChooseItemView>(R.id.pcItemView)
        // If pcItemView reports checked, it is set to choose state 1 and all adapter data is added
        // to the selection. Otherwise it is set to state 0 and all of that data is removed.
        if (pcItemView.isChecked) {
            pcItemView.setChooseState(1)
            activity.mPersionsAdapter.addSelectedItems(activity.mPersionsAdapter.getData())
        } else {
            pcItemView.setChooseState(0)
            activity.mPersionsAdapter.removeSelectedItems(activity.mPersionsAdapter.getData())
        }
    }

}
