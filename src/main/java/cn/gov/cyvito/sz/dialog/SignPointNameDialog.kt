/*
 * Dialog for renaming a sign point. Its confirm listener reads signPoint, signPoints and
 * resultListener from this dialog. Showing it attaches the length watcher and posts the focus
 * runnable; dismissing hides the keyboard first.
 */
package cn.gov.cyvito.sz.dialog

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.TextView
import cn.gov.cyvito.sz.R
import cn.gov.cyvito.sz.interfaces.OnResultListener
import cn.gov.cyvito.sz.model.SignPoint
import com.pelbevik.common.util.KeyboardUtil
import com.pelbevik.common.util.ThreadUtil

/**
 * 签到点重新命名
 */
class SignPointNameDialog(context: Context, var signPoint: SignPoint?, var signPoints: ArrayList<SignPoint>?) : BaseAnimDialog(context) {
    /**
     * Internal so ConfirmNameClickListener can call it. When it is null, a confirmed name closes
     * the dialog without being delivered.
     */
    internal var resultListener: OnResultListener? = null
    /**
     * One watcher per dialog, added to the name field on every show.
     */
    private val nameWatcher = NameLengthWatcher()

    init {
        this.setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_create_sign_points_name, null), Gravity.CENTER, BaseAnimDialog.AnimInType.CENTER, false)
        // The not-agree button only dismisses, so the listener gets no result.
        findViewById<TextView>(R.id.tvNotAgree).setOnClickListener(AnimDialogDismissListener(this))
        findViewById<TextView>(R.id.tvAgree).setOnClickListener(ConfirmNameClickListener(this))
    }

    override fun dismiss() {
        // Uses the focused view's window token to hide the keyboard before the window goes away.
        // If no view has focus, this step is skipped.
        currentFocus?.let {
            KeyboardUtil.hideSoftInput(context, it.windowToken)
        }
        super.dismiss()
    }

    override fun show() {
        // The runnable fills and focuses the field about 500 ms later, after super.show below has
        // run.
        ThreadUtil.postDelayed(FocusNameInputRunnable(this), 500)
        findViewById<EditText>(R.id.etContent).addTextChangedListener(nameWatcher)
        super.show()
    }

    /**
     * Returns the dialog so the call can be chained before show.
     */
    fun setResultListener(resultListener: OnResultListener): BaseAnimDialog {
        this.resultListener = resultListener
        return this
    }
}
