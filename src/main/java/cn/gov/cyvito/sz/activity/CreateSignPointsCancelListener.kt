/*
 * Forwards any click to the activity's confirmAddPoint, ignoring which view was clicked.
 */
package cn.gov.cyvito.sz.activity

import android.view.View

class CreateSignPointsCancelListener(private val activity: CreateOrEditSignPointsActivity) : View.OnClickListener{

    override fun onClick(v: View?) {
        activity.confirmAddPoint()
    }
}
