/*
 * A bottom-anchored dialog that shows one RoleInfo as label/value rows inside llInfo and shows or
 * hides the phone, command, video, call and track action rows based on role type, device type and
 * online state. showRoleInfo stores the role, shows the spinning loading image, sends an
 * online-status query and fills the rows at once from the data already held. requestRoleData sends
 * a separate request and sets the requesting flag. Each action row's click listener holds this
 * dialog. Dismissing also notifies the listener and passes this dialog to
 * OkHttpUtil.cancelRequest, the same object given as the first argument to both HttpApi calls.
 */
package cn.gov.cyvito.sz.dialog

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import cn.gov.cyvito.sz.R
import cn.gov.cyvito.sz.interfaces.UserInfoAndHandleListener
import cn.gov.cyvito.sz.model.OnlineRolesCondition
import cn.gov.cyvito.sz.model.RoleInfo
import cn.gov.cyvito.sz.transfer.HttpApi
import cn.gov.cyvito.sz.utils.http.OkHttpUtil
import com.pelbevik.common.util.ToastUtil
import java.util.TreeSet

/**
 * 用户信息与操作按钮对话框
 */
class RoleInfoDialog(context: Context) : BaseAnimDialog(context) {

    /**
     * Can only be set through setListener; while it is null, dismiss skips the notification.
     */
    var listener: UserInfoAndHandleListener? = null
        private set
    /**
     * Loaded once in init and reused on every start; stopLoadingAnimation cancels it.
     */
    private var loadingAnimation: Animation? = null
    /**
     * While null, refreshInfoViews, queryOnlineRoles and requestRoleData do nothing.
     */
    var roleInfo: RoleInfo? = null
    /**
     * This class only ever sets it to true, in requestRoleData, just before getRedlist is called.
     */
    var requesting = false

    init {
        setContentView(
            LayoutInflater.from(context).inflate(R.layout.dialog_userinfo_and_handle, null),
            Gravity.BOTTOM, AnimInType.BOTTOM, true
        )
        // Runs before any listener or showRoleInfo call can happen, so loadingAnimation is loaded
        // before startLoadingAnimation uses it.
        initLoadingAnimation()
        // Each action row gets its own listener that holds this dialog; whether these rows are
        // visible is decided later in refreshInfoViews.
        findViewById<RelativeLayout>(R.id.rlPhoneHandle).setOnClickListener(PhoneHandleClickListener(this))
        findViewById<RelativeLayout>(R.id.rlCommand).setOnClickListener(CommandClickListener(this, context))
        findViewById<RelativeLayout>(R.id.rlVideo).setOnClickListener(VideoClickListener(this, context))
        findViewById<RelativeLayout>(R.id.rlCall).setOnClickListener(StartTalkClickListener(this, context))
        findViewById<RelativeLayout>(R.id.rlTrack).setOnClickListener(TrackMapClickListener(this, context))
    }

    /**
     * 初始化查询动画
     */
    private fun initLoadingAnimation() {
        loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_animation)
    }

    /**
     * 刷新用户信息
     */
    fun refreshInfoViews() {
        // The old rows are cleared first, so each refresh for the same or a new role does not
        // stack duplicate rows.
        findViewById<LinearLayout>(R.id.llInfo).removeAllViews()
        roleInfo?.let {
            // roleType 3 takes the device branch, values below 3 take the person branch, and any
            // value above 3 closes the dialog.
            if (it.roleType == 3) {// 设备用户
                addInfoRow("设备名称", it.name)
                addInfoRow("设备编号", it.serialNumber ?: "")
                if (it.bindPostId()) {
                    addInfoRow("绑定岗位", it.bindPostName)
                }
                addOrgInfo(it.departName)
                addInfoRow("所在群组", it.groupName)
                findViewById<RelativeLayout>(R.id.rlPhoneHandle).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rlCommand).visibility = View.VISIBLE
                // deviceType 11 hides both video and call, 304 or 305 shows only call, and any
                // other value shows only video.
                when (it.deviceType) {
                    11 -> {
                        findViewById<RelativeLayout>(R.id.rlVideo).visibility = View.GONE
                        findViewById<RelativeLayout>(R.id.rlCall).visibility = View.GONE
                    }
                    304, 305 -> {
                        findViewById<RelativeLayout>(R.id.rlVideo).visibility = View.GONE
                        findViewById<RelativeLayout>(R.id.rlCall).visibility = View.VISIBLE
                    }
                    else -> {
                        findViewById<RelativeLayout>(R.id.rlVideo).visibility = View.VISIBLE
                        findViewById<RelativeLayout>(R.id.rlCall).visibility = View.GONE
                    }
                }
                findViewById<RelativeLayout>(R.id.rlTrack).visibility = View.VISIBLE
            } else if (it.roleType < 3) {
                findViewById<RelativeLayout>(R.id.rlCommand).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.rlTrack).visibility = View.VISIBLE
                // Video and call visibility follows deviceType only when handleRoleType() or
                // onlineType equals 3; otherwise both rows stay hidden.
                if (it.handleRoleType() == 3 || it.onlineType == 3) {
                    when (it.deviceType) {
                        11 -> {
                            findViewById<RelativeLayout>(R.id.rlVideo).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.rlCall).visibility = View.GONE
                        }
                        304, 305 -> {
                            findViewById<RelativeLayout>(R.id.rlVideo).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.rlCall).visibility = View.VISIBLE
                        }
                        else -> {
                            findViewById<RelativeLayout>(R.id.rlVideo).visibility = View.VISIBLE
                            findViewById<RelativeLayout>(R.id.rlCall).visibility = View.GONE
                        }
                    }
                } else {
                    findViewById<RelativeLayout>(R.id.rlVideo).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.rlCall).visibility = View.GONE
                }
                val phone: String? = it.mobilephone
                // phone cannot be null in the else branch, because TextUtils.isEmpty returns true
                // for null. A number containing any '*' also hides the dial row.
                if (it.handleRoleType() == 3 || it.onlineType == 2 || it.onlineType == 0 || TextUtils.isEmpty(phone)) {
                    findViewById<RelativeLayout>(R.id.rlPhoneHandle).visibility = View.GONE
                } else {
                    if (!phone!!.contains("*")){
                        findViewById<RelativeLayout>(R.id.rlPhoneHandle).visibility = View.VISIBLE
                    }else{
                        findViewById<RelativeLayout>(R.id.rlPhoneHandle).visibility = View.GONE
                    }
                }
                // A bound role with onlineType 2 lists the device rows first and the person
                // second. Every other case lists the person first and appends device rows only
                // when isBind is true.
                if (it.isBind && it.onlineType == 2) {
                    addInfoRow("设备名称", it.bindDeviceName)
                    addInfoRow("设备编号", it.serialNumber)
                    addOrgInfo(it.departName)
                    addInfoRow("所在群组", it.groupName)
                    addInfoRow("绑定人员", it.name)
                    addInfoRow("身份标签", it.roleLabelName)
                    addInfoRow("电话", phone)
                } else {
                    addInfoRow("姓名", it.name)
                    addInfoRow("身份标签", it.roleLabelName)
                    addInfoRow("电话", phone)
                    addOrgInfo(it.departName)
                    addInfoRow("所在岗位", it.postName)
                    if (it.isBind) {
                        addInfoRow("绑定设备", it.serialNumber)
                        addInfoRow("设备名称", it.bindDeviceName)
                        addInfoRow("所在群组", it.groupName)
                    }
                }
            } else {
                // For roleType above 3 no rows are shown, and dismiss also notifies the listener
                // and cancels requests.
                dismiss()
            }
        }
    }

    /**
     * 显示查询动画
     */
    private fun startLoadingAnimation() {
        // The visibility check stops the animation from restarting when the image is already
        // showing, and it pairs with the check in stopLoadingAnimation.
        if (findViewById<ImageView>(R.id.ivLoading).visibility == View.GONE) {
            findViewById<ImageView>(R.id.ivLoading).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivLoading).startAnimation(loadingAnimation)
        }
    }

    /**
     * 取消对话框
     */
    override fun dismiss() {
        // The base dismiss runs first, then the listener is notified, then requests tied to this
        // dialog are cancelled.
        super.dismiss()
        listener?.dismiss()
        OkHttpUtil.cancelRequest(this)
    }

    /**
     * 取消查询动画
     */
    fun stopLoadingAnimation() {
        // The method acts only when the image is visible, so extra calls do nothing.
        if (findViewById<ImageView>(R.id.ivLoading).visibility == View.VISIBLE) {
            findViewById<ImageView>(R.id.ivLoading).visibility = View.GONE
            findViewById<ImageView>(R.id.ivLoading).clearAnimation()
            loadingAnimation?.cancel()
        }
    }

    /**
     * 查询在线角色
     */
    private fun queryOnlineRoles() {
        roleInfo?.let {
            // The condition holds only this role's id, with the other fields null and the last one
            // set to 0.
            val ids: TreeSet<Int> = TreeSet()
            ids.add(it.id)
            val condition: OnlineRolesCondition =
                OnlineRolesCondition(null, null, null, ids, 0)
            // SchedulingResultCallback handles the response and gets this dialog.
            HttpApi.getOnline(this, condition, SchedulingResultCallback(this))
        }
    }

    /**
     * 拨打电话
     *
     * @param phone 电话号码
     */
    fun dialPhone(phone: String?) {
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call.
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the context is not an Activity.
        val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone"))
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    /**
     * 设置监听器
     */
    fun setListener(listener: UserInfoAndHandleListener) {
        this.listener = listener
    }

    /**
     * 设置人员信息并刷新
     */
    fun showRoleInfo(role: RoleInfo) {
        // roleInfo must be set before the next three calls, because both the query and the refresh
        // read it.
        roleInfo = role
        startLoadingAnimation()
        queryOnlineRoles()
        refreshInfoViews()
    }

    /**
     * departName may hold several parts joined by "&&". Example: "x外派.B&&y外聘.C" gives a 隶属组织 row
     * "B" and then a 来源公司 row "C". All 外派 rows come before all 外聘 rows, and parts with neither
     * marker add nothing. A string without "&&" becomes a single 组织机构 row, and an empty string
     * adds no row because addInfoRow skips it.
     */
    private fun addOrgInfo(orgInfo: String?) {
        if (!TextUtils.isEmpty(orgInfo)) {
            if (orgInfo?.contains("&&") == true) {
                val infoList = orgInfo.split("&&")
                if (infoList.isNotEmpty()) {
                    for (info in infoList) {
                        // Each marker is 3 characters long, so lastIndexOf + 3 points just past
                        // it. For "x外派.B" that is 1 + 3 = 4, which gives "B".
                        if (!TextUtils.isEmpty(info) && info.contains("外派.") && info.length > 3) {
                            val index = info.lastIndexOf("外派.") + 3
                            val orgName = info.substring(index)
                            addInfoRow("隶属组织", orgName)
                        }
                    }
                    for (info in infoList) {
                        if (!TextUtils.isEmpty(info) && info.contains("外聘.") && info.length > 3) {
                            val index = info.lastIndexOf("外聘.") + 3
                            val companyName = info.substring(index)
                            addInfoRow("来源公司", companyName)
                        }
                    }
                } else {
                    addInfoRow("组织机构", orgInfo)
                }
            } else {
                addInfoRow("组织机构", orgInfo)
            }
        } else {
            addInfoRow("组织机构", orgInfo)
        }
    }

    /**
     * Empty or null content adds no row, so missing fields leave no blank label. The row is
     * inflated without a parent and then added to llInfo.
     */
    private fun addInfoRow(title: String?, content: String?) {
        if (!TextUtils.isEmpty(content)) {
            val layout = LayoutInflater.from(context).inflate(R.layout.item_text_view, null)
            layout.findViewById<TextView>(R.id.tvTitle).text = title
            layout.findViewById<TextView>(R.id.tvContent).text = content
            findViewById<LinearLayout>(R.id.llInfo).addView(layout)
        }
    }

    /**
     * 设置文本行
     */
    private fun setTextRow(labelView: TextView, contentView: TextView, text: String?) {
        // When the text is empty, both the label and the value are hidden, so no orphan label
        // remains.
        if (!TextUtils.isEmpty(text)) {
            contentView.text = text
            contentView.visibility = View.VISIBLE
            labelView.visibility = View.VISIBLE
        } else {
            contentView.visibility = View.GONE
            labelView.visibility = View.GONE
        }
    }

    /**
     * 请求人员数据
     */
    fun requestRoleData(context: Context) {
        // The loading image is shown before the checks. An empty username shows a toast and sends
        // no request. Otherwise requesting is set and the id is sent as a string to getRedlist
        // with a RedlistResultCallback.
        roleInfo?.let {
            startLoadingAnimation()
            if (requesting) {
                ToastUtil.showToast(
                    "正在数据请求",
                    false
                )
            }
            if (TextUtils.isEmpty(it.username)) {
                ToastUtil.showToast(
                    "数据异常",
                    false
                )
            } else {
                requesting = true
                HttpApi.getRedlist(
                    this, it.id.toString(),
                    RedlistResultCallback(it, this, context)
                )
            }
        }
    }
}
