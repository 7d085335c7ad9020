package cn.gov.cyvito.sz.model

import java.io.Serializable

/**
 * One page of a department's persons and devices. graPhicUsers is the server's spelling.
 */
data class PersonAndDeviceResult(
    var graPhicUsers: ArrayList<PersonAndDevice>? = null
) : Serializable
