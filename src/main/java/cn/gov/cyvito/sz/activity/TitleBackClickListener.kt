/*
 * Closes the department picker when its title back button is tapped; no result is set.
 */
package cn.gov.cyvito.sz.activity

import android.view.View

/**
 * Title back button of the department picker: closes it without a result.
 */
class TitleBackClickListener(private val activity: OrganizationActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.finish()
    }
}
