/*
 * Holds sign point lists, a post area with its type byte, a set flag and a callback method name,
 * and is not Serializable.
 */
package cn.gov.cyvito.sz.model

data class H5SignPoint(
        var pointList: ArrayList<SignPoint>?, var postAreaType: Byte, var postArea: ArrayList<SignPoint>?, var isSet:Byte, var callbackmethodName: String) {
    constructor():this(
            null,
            0,
            null,
            0,
            ""
    )

    /** Additional accessors for isSet alongside isSet()/setSet(). */
    fun getIsSet(): Byte = isSet

    /**
     * Assigns the same property the generated setter uses, so isSet() reads it back.
     */
    fun setIsSet(isSet: Byte) {
        this.isSet = isSet
    }
}
