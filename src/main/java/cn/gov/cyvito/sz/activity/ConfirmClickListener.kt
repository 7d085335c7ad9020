/*
 * Ends the picker with RESULT_OK; the selection is copied into a new HashSet, and an adapter not
 * yet created yields an empty set rather than no extra.
 */
package cn.gov.cyvito.sz.activity

import android.app.Activity
import android.content.Intent
import android.view.View

/**
 * Returns the selected departments and the id of the department being shown, then closes the
 * picker.
 */
class ConfirmClickListener(private val activity: OrganizationActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        val intent = Intent()
        intent.putExtra(OrganizationActivity.ReturnSelectOrganizations, HashSet(activity.adapter?.selectedSet.orEmpty()))
        intent.putExtra(OrganizationActivity.ReturnSelectOrganizationId, activity.currentDepartId)
        activity.setResult(Activity.RESULT_OK, intent)
        activity.finish()
    }
}
