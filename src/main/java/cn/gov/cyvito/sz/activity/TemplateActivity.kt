/*
 * Every setContentView overload calls bindTitleBar right after the layout is set, so mTitleBar is
 * ready for subclass code. Because mTitleBar is lateinit, reading it before setContentView throws.
 * A layout's own titleBar is used as it is. Otherwise the layout's views are moved into
 * activity_template's content frame, below the template's title bar.
 */
package cn.gov.cyvito.sz.activity

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import cn.gov.cyvito.sz.R
import cn.gov.cyvito.sz.view.TitleBar
import com.pelbevik.common.ui.activity.BaseActivity

/**
 * 页面模板：各页面的基类，带标题栏。
 * Whenever the content view is set, [mTitleBar] is bound to the layout's TitleBar with id
 * titleBar, or to the template's default one placed above a layout that has none.
 */
open class TemplateActivity : BaseActivity() {

    /**
     * 标题栏，setContentView 之后可用
     */
    lateinit var mTitleBar: TitleBar

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        bindTitleBar()
    }

    override fun setContentView(view: View?) {
        super.setContentView(view)
        bindTitleBar()
    }

    override fun setContentView(view: View?, params: ViewGroup.LayoutParams?) {
        super.setContentView(view, params)
        bindTitleBar()
    }

    /**
     * Binds the layout's own titleBar. A layout without one is moved below the template's
     * default title bar, which screens such as the map and the scanner hide.
     */
    private fun bindTitleBar() {
        // findViewById searches the whole window, so a titleBar anywhere in the layout counts.
        val ownTitleBar = findViewById<TitleBar?>(R.id.titleBar)
        if (ownTitleBar != null) {
            mTitleBar = ownTitleBar
            return
        }
        val contentFrame = findViewById<ViewGroup>(android.R.id.content)
        // The template is inflated with the content frame as parent but not attached, so its
        // layout params suit that frame; it is added only after the old children have moved.
        val template = layoutInflater.inflate(R.layout.activity_template, contentFrame, false)
        val templateContent = template.findViewById<FrameLayout>(R.id.flTemplateContent)
        // Both containers are FrameLayouts, so the moved views keep their layout params.
        while (contentFrame.childCount > 0) {
            val child = contentFrame.getChildAt(0)
            contentFrame.removeViewAt(0)
            templateContent.addView(child)
        }
        contentFrame.addView(template)
        mTitleBar = template.findViewById(R.id.titleBar)
    }

    companion object {
        /**
         * 启动页面
         */
        @JvmStatic
        fun startActivity(context: Context, clazz: Class<*>) {
            // Delegates to BaseActivity.launchActivity with the given class.
            BaseActivity.launchActivity(context, clazz)
        }
    }
}
