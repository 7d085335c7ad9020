/*
 * Click listener shared as a single object that ignores every click.
 */
package cn.gov.cyvito.sz.activity

import android.view.View

internal object NoOpClickListener : View.OnClickListener {
    override fun onClick(v: View) {}
}
