/*
 * Serializable set of five online counts, each defaulting to zero.
 */
package cn.gov.cyvito.sz.model

import java.io.Serializable

data class Statistics(
    var policeOnlineTotal: Int = 0,
    var personOnlineCount: Int = 0,
    var obligationOnlineTotal: Int = 0,
    var dutyTypeOnlineTotal: Int = 0,
    var deviceOnlineCount: Int = 0
) : Serializable
