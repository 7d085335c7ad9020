/*
 * On click, opens TrackMapActivity's date picker in end-date mode, type 1.
 */
package cn.gov.cyvito.sz.activity

import android.view.View

class TrackDateClickListener(private val view: View, private val activity: TrackMapActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        activity.selectDate(1)
    }
}
