package cn.gov.cyvito.sz.dialog

import android.content.Context

/**
 * 通用对话框，由 CommonDialogDismissListener 关闭
 */
open class CommonDialog(context: Context) : BaseDialog(context)
