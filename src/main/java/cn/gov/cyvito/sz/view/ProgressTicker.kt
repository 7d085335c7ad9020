/*
 * Repeating task that shows the remaining time as time minus the play elapsed since startTime. It
 * reposts itself every second until its callbacks are removed.
 */
package cn.gov.cyvito.sz.view

internal class ProgressTicker(private val view: FileSeeItemView) : Runnable {
	override fun run() {
		val now = System.currentTimeMillis()
		view.updateTimeText(view.time - (now - view.startTime))
		if (view.isFirstTick) {
			view.isFirstTick = false
		}
		view.playHandler.postDelayed(this, 1000L)
	}
}
