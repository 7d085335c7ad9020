/*
 * Base dialog that turns off the title bar at construction, so every subclass shows only its own
 * content view.
 */
package cn.gov.cyvito.sz.dialog

import android.app.Dialog
import android.content.Context
import android.view.Window

/**
 * 对话框基类：无标题栏，内容由子类的 setContentView 给出
 */
open class BaseDialog(context: Context) : Dialog(context) {

    init {
        // Must precede the subclass's setContentView, which runs in its own init after this one.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
    }
}
