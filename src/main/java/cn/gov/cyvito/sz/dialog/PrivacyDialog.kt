/*
 * Consent dialog whose agree and refuse buttons and two in-text links are wired to small listener
 * classes that read back its listener and activity fields. It never dismisses itself on agree or
 * refuse, and leaves that to the OnPrivacyClickListener.
 */
package cn.gov.cyvito.sz.dialog

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.widget.Button
import android.widget.TextView
import cn.gov.cyvito.sz.R

/**
 * Describe: 隐私弹窗
 */
class PrivacyDialog(context: Context, onViewClick: OnPrivacyClickListener) : BaseDialog(context){

    internal val listener = onViewClick
    /**
     * The cast throws unless the dialog is built with an Activity context, and the link spans need
     * that activity to host WebDialog.
     */
    val activity = context as Activity

    init {
        setContentView(R.layout.dialog_privacy_view)

        findViewById<Button>(R.id.btAgree).setOnClickListener(AgreeClickListener(this))
        findViewById<Button>(R.id.btRefuse).setOnClickListener(RefuseClickListener(this))

        val content = "亲爱的用户，欢迎使用城市之窗！\n我们非常重视保护您的个人隐私，依据相\n关法律制定了《城市之窗用户服务协议》\n和《隐私政策》，请您在点击同意之前仔\n细阅读并充分理解相关条款。"
        val span = SpannableString(content)
        // Offsets are character indices into content: 41 to 53 covers the first bracketed title
        // and 55 to 61 the second, so any edit to the text means recounting them.
        span.setSpan(PolicyLinkSpan(this), 41, 53, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        span.setSpan(PrivacyLinkSpan(this), 55, 61, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        findViewById<TextView>(R.id.tvContent).text = span
        // Without LinkMovementMethod, the ClickableSpan clicks are not delivered.
        findViewById<TextView>(R.id.tvContent).movementMethod = LinkMovementMethod.getInstance()
        findViewById<TextView>(R.id.tvContent).highlightColor = Color.TRANSPARENT
    }

    override fun onBackPressed() {
        super.onBackPressed()
        dismiss()
        // Back closes the host activity as well, not only the dialog.
        activity.finish()
    }

    abstract class ColoredLinkSpan : ClickableSpan() {

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            // 设置链接颜色并显示下划线
            ds.color = 0xFF30A1F2.toInt()
            ds.isUnderlineText = true
        }
    }



    interface OnPrivacyClickListener {
        fun onAgree()
        fun onRefuse()
    }

}
