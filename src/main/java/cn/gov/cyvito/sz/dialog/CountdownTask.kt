/*
 * Fires on the Timer's thread at each tick and only posts a TickRunnable to the dialog's handler,
 * which does the countdown work.
 */
package cn.gov.cyvito.sz.dialog

import java.util.TimerTask

/**
 * Describe: 定时器
 */
class CountdownTask(internal val touchListener: RecordingDialog.RecordTouchListener) : TimerTask() {
    override fun run() {
        touchListener.dialog.handler.post(TickRunnable(this))
    }

}
