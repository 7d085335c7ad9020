/*
 * Bottom-anchored dialog that shows sign point names on a wheel picker and hands the chosen
 * SignPoint to a listener. Callers pass the data through bindSignPoints, which stores the list and
 * fills the wheel in the same order, and they set a listener. When the sure button is clicked,
 * PicketSureListener maps the wheel position back into the stored list.
 */
package cn.gov.cyvito.sz.dialog

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import cn.gov.cyvito.sz.R
import cn.gov.cyvito.sz.interfaces.OnPicketSignPointsListener
import cn.gov.cyvito.sz.model.SignPoint
import cn.gov.cyvito.sz.view.picket.WheelPicker

/**
 * Describe: 标签签到点选择caidan
 */
class PicketSignPointsDialog(context: Context) : BaseAnimDialog(context) {

    /**
     * Kept in the same order as the wheel's data, so a wheel position is also an index into this
     * list.
     */
    internal var signPoints: ArrayList<SignPoint>? = null
    internal var listener:OnPicketSignPointsListener? = null


    init {
        val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_picket_sign_points, null)
        setContentView(contentView, Gravity.BOTTOM, AnimInType.BOTTOM, true)

        findViewById<ImageView>(R.id.ivDismiss).setOnClickListener(AnimDialogDismissListener(this))
        findViewById<TextView>(R.id.tvSure).setOnClickListener(PicketSureListener(this))

        val wpView = findViewById<WheelPicker>(R.id.wpView)
        wpView.isCurved = false
        wpView.isCurtain = false
        wpView.isAtmospheric = false
        wpView.visibleItemCount = 3
        wpView.itemSpace = context.resources.getDimension(R.dimen.dp_36).toInt()
        wpView.selectedItemTextColor = context.resources.getColor(R.color.black_474747)
    }


    /**
     * 设置取到点名称数据
     */
    fun bindSignPoints(signPoints: ArrayList<SignPoint>): PicketSignPointsDialog {
        this.signPoints = signPoints
        val signPointNames = arrayListOf<String>()
        signPoints.forEach {
            // Null names become empty strings rather than being skipped, so wheel index i still
            // matches signPoints[i].
            signPointNames.add(it.name ?: "")
        }
        val wpView = findViewById<WheelPicker>(R.id.wpView)
        wpView.data = signPointNames
        return this
    }

    fun setListener(listener:OnPicketSignPointsListener) {
        this.listener = listener
    }

}
