/*
 * Person-or-device record whose identity is the pair of ids.
 */
package cn.gov.cyvito.sz.model

import java.io.Serializable

/**
 * A person or a device of a department; a bound person also carries their device's id. Two
 * entries with the same personId and deviceId are the same entry.
 */
class PersonAndDevice(
    var personId: Long = 0,
    var deviceId: Long = 0,
    var isDevice: Boolean = false,
    var isBind: Boolean = false,
    var userName: String? = null,
    var identityName: String? = null
) : Serializable {

    override fun equals(other: Any?): Boolean =
        other is PersonAndDevice && other.personId == personId && other.deviceId == deviceId

    /**
     * Example: personId 5 and deviceId 0 hash to 31 * 5 + 0 = 155; the flags and names affect
     * neither equality nor the hash.
     */
    override fun hashCode(): Int = 31 * personId.hashCode() + deviceId.hashCode()
}
