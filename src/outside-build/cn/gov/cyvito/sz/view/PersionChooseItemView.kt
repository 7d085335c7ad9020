/*
 * Row view for choosing a person. It inflates item_persion_view, fills in name, role and on-duty
 * state from a PersonAndDevice, and draws a check icon for one of three choose states.
 * setChooseState keeps chooseState, the enabled flag and the icon in step, and isChecked reads
 * chooseState back. showHeaders turns the same row into a bold header row.
 */
package cn.gov.cyvito.sz.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import cn.gov.cyvito.sz.R
import cn.gov.cyvito.sz.interfaces.OnCheckedChangeListener
import cn.gov.cyvito.sz.model.PersonAndDevice
import com.livinglifetechway.k4kotlin.orZero
import kotlinx.android.synthetic.main.item_persion_view.view.*

/*
 * Package: cn.gov.cyvito.sz.view
 * Description: 人员选择 Item view
 */
class PersionChooseItemView(context: Context, attrs: AttributeSet? = null): RelativeLayout(context, attrs) {

    // Starts as STATE_UNCHECKABLE, but isEnabled and the icon are only updated once setChooseState
    // is called.
    private var chooseState = STATE_UNCHECKABLE
    private var listener: OnCheckedChangeListener? = null
    private var userInfo: PersonAndDevice? = null

    companion object {
        const val STATE_CHECKED = 0 //选中
        const val STATE_UNCHECK = 1 //未选中
        const val STATE_UNCHECKABLE = 2 //不可选中
        /**
         * The online values reuse the numbers 1 and 0 of the choose states, but they form a
         * separate scale that is matched against PersonAndDevice.state.
         */
        const val STATE_ONLINE = 1 //在岗
        const val STATE_OFFLINE = 0 //离岗
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.item_persion_view, this, true)
    }

    private fun setName(name: String) {
        tvStateAndName.text = name
    }

    // Any state other than 0 or 1 leaves the previous text and color in place.
    private fun setOnlineState(state: Int) {
        when (state) {
            0 -> {
                tvState.text = "离岗"
                tvState.setTextColor(resources.getColor(R.color.black_474747))
            }
            1 -> {
                tvState.text = "在岗"
                tvState.setTextColor(resources.getColor(R.color.blue_3385FF))
            }
        }
    }

    private fun setRole(role: String) {
        tvRole.text = role
    }

    fun isChecked(): Boolean {
        return chooseState == STATE_CHECKED
    }

    fun showHeaders() {
        tvStateAndName.text = "名称（全选 ）"
        tvRole.text = "角色"
        tvState.text = "状态"
        tvStateAndName.paint.isFakeBoldText = true
        tvRole.paint.isFakeBoldText = true
        tvState.paint.isFakeBoldText = true
    }

    fun setChooseState(state: Int) {
        chooseState = state
        when (state) {
            STATE_CHECKED -> {
                isEnabled = true
                ivChoose.setImageResource(R.mipmap.ic_org_checked)
            }
            STATE_UNCHECK -> {
                isEnabled = true
                ivChoose.setImageResource(R.mipmap.ic_org_uncheck)
            }
            STATE_UNCHECKABLE -> {
                isEnabled = false
                ivChoose.setImageResource(R.mipmap.ic_org_uncheckable)
            }
        }
    }

    fun setUserInfo(info: PersonAndDevice) {
        userInfo = info
        setName(info.userName ?: "")
        setRole(info.identityName ?: "")
        // A null state becomes 0 through orZero, so it shows as off duty.
        setOnlineState(info.state.orZero())
    }
}
