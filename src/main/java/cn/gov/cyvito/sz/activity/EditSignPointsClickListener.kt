/*
 * Switches CreateOrEditSignPointsActivity into edit mode when its edit button is clicked. It sets
 * the activity's editable flag, retitles the title bar and swaps the views around.
 */
package cn.gov.cyvito.sz.activity

import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import cn.gov.cyvito.sz.R

import com.pelbevik.common.util.ClickUtil

internal class EditSignPointsClickListener(private val activity: CreateOrEditSignPointsActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        // Clicks that ClickUtil reports as too fast are dropped, so one tap does not run the
        // switch twice.
        if (ClickUtil.instance.isFastClick()) {
            return
        }
        // Enters edit mode: the edit button panel is hidden and the list, map and info text are shown.
        activity.editable = true
        activity.mTitleBar.setTextCenter(activity.getString(R.string.setting_sign_points))

        activity.findViewById<RelativeLayout>(R.id.lyEditSignPoints).visibility = View.GONE
        activity.findViewById<LinearLayout>(R.id.lyListAndMap).visibility = View.VISIBLE
        activity.findViewById<TextView>(R.id.tvInfo).text = activity.getString(R.string.edit_sign_points_name)
        activity.findViewById<TextView>(R.id.tvInfo).visibility = View.VISIBLE
    }
}
