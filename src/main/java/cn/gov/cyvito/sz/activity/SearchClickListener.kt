/*
 * Opens SearchActivity from the map screen on any tap.
 */
package cn.gov.cyvito.sz.activity

import android.view.View

internal class SearchClickListener(
        private val activity: MapActivity) : View.OnClickListener {

    override fun onClick(view: View) {
        SearchActivity.start(activity)
    }
}
