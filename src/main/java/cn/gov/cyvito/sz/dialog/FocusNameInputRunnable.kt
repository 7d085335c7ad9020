/*
 * SignPointNameDialog.show posts this runnable with a 500 ms delay. It focuses the name field,
 * fills in the current sign point's name and opens the soft keyboard.
 */
package cn.gov.cyvito.sz.dialog

import android.widget.EditText
import cn.gov.cyvito.sz.R
import com.pelbevik.common.util.KeyboardUtil
import com.livinglifetechway.k4kotlin.orZero

/**
 * 聚焦名称输入框，填入原名称并弹出软键盘
 */
class FocusNameInputRunnable(private val dialog: SignPointNameDialog) : Runnable {
    override fun run() {
        dialog.findViewById<EditText>(R.id.etContent).requestFocus()
        dialog.findViewById<EditText>(R.id.etContent).setText(dialog.signPoint?.name)
        // orZero puts the cursor at 0 when there is no sign point; otherwise the cursor goes after
        // the last character.
        dialog.findViewById<EditText>(R.id.etContent).setSelection(dialog.signPoint?.name?.length.orZero())
        KeyboardUtil.showSoftInput(dialog.context, dialog.findViewById(R.id.etContent))
    }
}
