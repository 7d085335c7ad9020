/*
 * Finishes SearchActivity when the title back button is tapped, without setting a result.
 */
package cn.gov.cyvito.sz.activity

import android.view.View

/**
 * Title back button of the search screen: closes it without a result.
 */
class SearchBackClickListener(private val activity: SearchActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.finish()
    }
}
