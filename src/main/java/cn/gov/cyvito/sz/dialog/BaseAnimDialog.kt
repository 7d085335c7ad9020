/*
 * Base dialog that places its content on the screen with a chosen gravity, enter and exit
 * animation, and width. Subclasses pass their view to the four-argument setContentView, which sets
 * the view first and then shapes the window.
 */
package cn.gov.cyvito.sz.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import cn.gov.cyvito.sz.R

/**
 * 带进出动画的对话框基类
 */
open class BaseAnimDialog(context: Context) : BaseDialog(context) {

    /**
     * 进入方式：居中缩放淡入，或自底部滑入
     */
    enum class AnimInType {
        CENTER, BOTTOM
    }

    /**
     * 设置内容视图
     *
     * @param gravity 窗口在屏幕上的位置（Gravity）
     * @param animInType 进出动画
     * @param matchWidth true 时窗口与屏幕同宽，否则与内容同宽
     */
    fun setContentView(view: View, gravity: Int, animInType: AnimInType, matchWidth: Boolean) {
        super.setContentView(view)
        window?.let {
            // A plain white window without the theme's inset frame, so a bottom sheet reaches the
            // screen edges.
            it.setBackgroundDrawable(ColorDrawable(Color.WHITE))
            it.setGravity(gravity)
            it.setWindowAnimations(
                when (animInType) {
                    // BOTTOM pairs with Gravity.BOTTOM to slide a sheet up from the screen edge,
                    // as RoleListDialog uses it; CENTER suits a centred popup.
                    AnimInType.BOTTOM -> R.style.DialogAnimBottom
                    AnimInType.CENTER -> R.style.DialogAnimCenter
                }
            )
            // Example: matchWidth true gives a screen-wide window whose height follows the
            // content.
            it.setLayout(
                if (matchWidth) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
    }
}
