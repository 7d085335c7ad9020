/*
 * Opens the sign-point creation panel on tap. A tap is dropped when it follows the last one too
 * fast. It is also refused with a toast once the activity holds 50 points. Opening swaps the
 * list/map switcher for the create panel and confirm/cancel bar, hides the sign name and shows the
 * drag-to-select hint.
 */
package cn.gov.cyvito.sz.activity

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import cn.gov.cyvito.sz.R
import com.livinglifetechway.k4kotlin.orZero
import com.pelbevik.common.util.ClickUtil
import com.pelbevik.common.util.ToastUtil

class CreateSignPointsClickListener(private val activity: CreateOrEditSignPointsActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (ClickUtil.instance.isFastClick()) return
        // A null list counts as zero, so the panel opens before any points load. A list of exactly
        // 50 already blocks adding.
        if ((activity.mSignPoints?.size).orZero() >= 50){
            ToastUtil.show("最多添加50个签到点", true)
            return
        }else{
            activity.findViewById<LinearLayout>(R.id.flCreateSignPoints).visibility = View.VISIBLE
            activity.findViewById<TextView>(R.id.tvSignName).visibility = View.INVISIBLE
            activity.findViewById<LinearLayout>(R.id.lySureAndCancel).visibility = View.VISIBLE
            activity.findViewById<LinearLayout>(R.id.lyListAndMap).visibility = View.GONE
        }
        // Only reached when the create panel opened, so the drag hint goes with it.
        activity.findViewById<TextView>(R.id.tvInfo).text = activity.getString(R.string.drag_the_map_to_select_points)
        activity.findViewById<TextView>(R.id.tvInfo).visibility = View.VISIBLE
    }
}
