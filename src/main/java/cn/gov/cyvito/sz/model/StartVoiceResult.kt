/*
 * Serializable pair of a status string and a group id.
 */
package cn.gov.cyvito.sz.model

import java.io.Serializable

data class StartVoiceResult(var status:String? = "",var groupId:Int = 0): Serializable {
  /**
   * Returns true only when status is "ok", in any letter case, and groupId is positive.
   */
  fun isSuccess():Boolean = "ok" == status?.toLowerCase() && groupId>0
}
