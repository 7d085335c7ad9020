/*
 * Shows the online person and device counts in the map's floating title. A missing reply or count
 * shows as zero, and the result code is never checked.
 */
package cn.gov.cyvito.sz.activity

import cn.gov.cyvito.sz.model.HttpResult
import cn.gov.cyvito.sz.model.Statistics

import com.livinglifetechway.k4kotlin.orZero

class StatisticsResultCallback internal constructor(private val activity: MapActivity) : HttpResult<Statistics>() {

    override fun onAfterUIThread(statistics: Statistics?, code: Int, msg: String?, throwable: Exception?) {
        activity.updateFloatTitle(statistics?.personOnlineCount.orZero(), statistics?.deviceOnlineCount.orZero())
    }
}
