/*
 * Carries out a confirmed sign point deletion for CreateOrEditSignPointsActivity, reaching it
 * through the owning SignPointDeleteClickListener. ok removes the point being edited from
 * mSignPoints, clears the editing state and redraws the markers. It then moves the layout from
 * edit mode back to the list-and-map view. cancel does nothing.
 */
package cn.gov.cyvito.sz.activity

import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import cn.gov.cyvito.sz.R

import com.pelbevik.common.callback.ConfirmCallback

class SignPointDeleteCallback internal constructor(private val owner: SignPointDeleteClickListener) : ConfirmCallback {
    override fun ok() {
        owner.activity.editingPoint?.also {
            owner.activity.mSignPoints?.remove(it)
        }
        // This is cleared even when no point was being edited or mSignPoints is null.
        owner.activity.editingPoint = null
        owner.activity.addSignPointsMarkers(owner.activity.mSignPoints)

        val signPoints = owner.activity.mSignPoints
        // With no points left, the hint text resets to the drag-to-select text and is hidden.
        // Otherwise it asks the user to edit point names and stays visible.
        if (signPoints == null || signPoints.isEmpty()) {
            owner.activity.findViewById<TextView>(R.id.tvInfo).text = owner.activity.getString(R.string.drag_the_map_to_select_points)
            owner.activity.findViewById<TextView>(R.id.tvInfo).visibility = View.GONE
        } else {
            owner.activity.findViewById<TextView>(R.id.tvInfo).text = owner.activity.getString(R.string.edit_sign_points_name)
            owner.activity.findViewById<TextView>(R.id.tvInfo).visibility = View.VISIBLE
        }

        owner.activity.findViewById<TextView>(R.id.tvFinish).visibility = View.VISIBLE
        owner.activity.findViewById<RelativeLayout>(R.id.lyEditSignPoints).visibility = View.GONE
        owner.activity.findViewById<LinearLayout>(R.id.lyHandler).visibility = View.GONE
        owner.activity.findViewById<LinearLayout>(R.id.lySureAndCancel).visibility = View.GONE
        owner.activity.findViewById<LinearLayout>(R.id.flCreateSignPoints).visibility = View.GONE
        owner.activity.findViewById<LinearLayout>(R.id.lyListAndMap).visibility = View.VISIBLE
    }

    override fun cancel() {}
}
