/*
 * Turns any click into a call to the activity's date selection with argument 0, and ignores which
 * view was clicked.
 */
package cn.gov.cyvito.sz.activity

import android.view.View

class DateSelectClickListener(
    private val view: View,
    private val activity: TrackMapActivity
) : View.OnClickListener {

    override fun onClick(v: View?) {
        activity.selectDate(0)
    }
}
