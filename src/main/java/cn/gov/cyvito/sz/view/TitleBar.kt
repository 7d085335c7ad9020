/*
 * Inflates a fixed layout into the bar and keeps its four views in fields; the setters only change
 * those views. The back button starts with a listener that finishes the hosting activity, and
 * setLeftButton, setOnBackClickListener or setOnBackListener replace that listener. The right side
 * shows either the icon button or the text button, and each setter hides the other one. setTitle,
 * setTextCenter and setTitleTextColorResId all change the one centred title view.
 */
package cn.gov.cyvito.sz.view

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import cn.gov.cyvito.sz.R

/**
 * 标题栏：左侧返回按钮、居中标题、右侧图标按钮或文字按钮。
 * The back button finishes the host activity until a listener replaces that.
 */
class TitleBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    RelativeLayout(context, attrs, defStyleAttr) {

    private val ivBack: ImageView
    private val tvTitle: TextView
    private val ivRight: ImageView
    private val tvRight: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.view_title_bar, this, true)
        ivBack = findViewById(R.id.ivTitleBack)
        tvTitle = findViewById(R.id.tvTitleText)
        ivRight = findViewById(R.id.ivTitleRight)
        tvRight = findViewById(R.id.tvTitleRight)
        // A background given in the host layout wins; otherwise the bar is white.
        if (background == null) {
            setBackgroundColor(Color.WHITE)
        }
        ivBack.setOnClickListener(FinishHostClickListener())
    }

    fun setTitle(title: String?) {
        tvTitle.text = title
    }

    fun setTitle(titleResId: Int) {
        tvTitle.setText(titleResId)
    }

    /**
     * 设置居中标题，与 setTitle 是同一个文字视图
     */
    fun setTextCenter(text: String?) {
        setTitle(text)
    }

    fun setTitleBackgroundResource(resId: Int) {
        setBackgroundResource(resId)
    }

    fun setTitleTextColorResId(colorResId: Int) {
        // Takes a colour resource id, which ContextCompat resolves on every API level.
        tvTitle.setTextColor(ContextCompat.getColor(context, colorResId))
    }

    /**
     * 设置左侧按钮：图标、图标着色（颜色资源）和点击监听
     */
    fun setLeftButton(iconResId: Int, colorResId: Int, listener: View.OnClickListener) {
        ivBack.setImageResource(iconResId)
        // The tint covers the whole icon; colorResId is a resource id and is resolved here.
        ivBack.setColorFilter(ContextCompat.getColor(context, colorResId))
        // Because visibility is set here, this call also shows a back button that was hidden.
        ivBack.visibility = View.VISIBLE
        // This also replaces the default listener that finishes the activity.
        ivBack.setOnClickListener(listener)
    }

    /**
     * 设置右侧图标按钮，替换右侧文字按钮
     */
    fun setRightButton(iconResId: Int, listener: View.OnClickListener) {
        // The text button is hidden first, so only one right-hand button shows.
        tvRight.visibility = View.GONE
        ivRight.setImageResource(iconResId)
        ivRight.visibility = View.VISIBLE
        ivRight.setOnClickListener(listener)
    }

    /**
     * 设置右侧文字按钮，color 为颜色值（不是资源id），替换右侧图标按钮
     */
    fun setRightText(text: String?, color: Int, listener: View.OnClickListener) {
        ivRight.visibility = View.GONE
        tvRight.text = text
        tvRight.setTextColor(color)
        tvRight.visibility = View.VISIBLE
        tvRight.setOnClickListener(listener)
    }

    /**
     * 替换返回按钮的默认行为（关闭所在页面）
     */
    fun setOnBackClickListener(listener: View.OnClickListener) {
        ivBack.setOnClickListener(listener)
    }

    fun setOnBackListener(listener: View.OnClickListener) {
        // Both names set the same back-button listener.
        setOnBackClickListener(listener)
    }

    /**
     * Finishes the activity the bar lives in, unwrapping theme wrappers around it.
     */
    private inner class FinishHostClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            // context is the bar's own, which this inner class reaches through the outer view.
            var host: Context? = context
            // Unwraps wrappers such as a themed context until it finds an Activity or a context
            // that is not a wrapper; with no Activity, for example the application context, the
            // tap does nothing.
            while (host is ContextWrapper && host !is Activity) {
                host = host.baseContext
            }
            (host as? Activity)?.finish()
        }
    }
}
