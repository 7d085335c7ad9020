/*
 * Touch listener that consumes every touch event and does nothing with it.
 */
package cn.gov.cyvito.sz.view

import android.view.MotionEvent
import android.view.View

internal object NoOpTouchListener : View.OnTouchListener {
	override fun onTouch(v: View, e: MotionEvent): Boolean {
		return true
	}
}
