package cn.gov.cyvito.sz.model

import java.io.Serializable

/**
 * One page of a department's persons and devices; total counts all pages. graPhicUsers is the
 * server's spelling.
 */
data class PersonAndDeviceResult(
    var success: Boolean? = null,
    var total: Int? = null,
    var graPhicUsers: ArrayList<PersonAndDevice>? = null
) : Serializable
