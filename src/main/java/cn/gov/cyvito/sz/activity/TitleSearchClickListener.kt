/*
 * Forwards a click on the department picker's title search button to the activity's openSearch().
 */
package cn.gov.cyvito.sz.activity

import android.view.View

/**
 * Title search button of the department picker: opens the department search.
 */
class TitleSearchClickListener(private val activity: OrganizationActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.openSearch()
    }
}
