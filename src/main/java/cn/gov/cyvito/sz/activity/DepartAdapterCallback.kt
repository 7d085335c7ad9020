/*
 * Finishes the search with RESULT_OK, putting the picked department in the result under
 * RetureSearchDepart; nothing else is returned.
 */
package cn.gov.cyvito.sz.activity

import android.app.Activity
import android.content.Intent
import cn.gov.cyvito.sz.model.OrganizationInfo

/**
 * A department picked from the results (tag 1) is returned to the department picker.
 */
class DepartAdapterCallback(private val activity: SearchActivity) : SearchDepartmentAdapter.OnDepartClickListener {
    override fun onSelect(info: OrganizationInfo) {
        val intent = Intent()
        intent.putExtra(SearchActivity.RetureSearchDepart, info)
        activity.setResult(Activity.RESULT_OK, intent)
        activity.finish()
    }
}
