/*
 * Runnable that starts the ringtone helper's alarm with busy.mp3.
 */
package cn.gov.cyvito.sz.activity

import cn.gov.cyvito.sz.utils.RingtoneUtils

internal object BusyAlarmTask : Runnable {

    override fun run() {
        RingtoneUtils.getInstance().startAlarm("busy.mp3")
    }
}
