/*
 * Serializable outgoing message that pairs text with optional photo, department, receiver, device
 * and audio targets.
 */
package cn.gov.cyvito.sz.model

import java.io.Serializable
import java.util.LinkedList

data class GraphMsg(
    var message: String,
    var photoIds: ArrayList<Long>? = ArrayList(),/*照片*/
    var departList: ArrayList<Int>? = ArrayList(),/*部门*/
    var receiverId: Long,/*个人*/
    var deviceId: Long,
    var sendId: Int,
    var audioId: Long, /*语音*/
    var infos: LinkedList<PersonAndDevice>? = null,
    var isSendOnlines:Boolean
):Serializable{
    /**
     * The no-arg constructor sets both lists to null rather than the empty lists the primary
     * defaults give.
     */
    constructor():this(
        "",
        null,
        null,
        0,
        0,
        0,
        0,
        null,
        false
    )
}
