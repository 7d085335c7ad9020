/*
 * Closes SignPointsListActivity on click, without setting any result.
 */
package cn.gov.cyvito.sz.activity

import android.view.View

class SignPointsListBackClickListener(private val activity: SignPointsListActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.finish()
    }
}
