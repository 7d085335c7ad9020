/*
 * Serializable holder for a chosen department's id and name plus a success flag.
 */
package cn.gov.cyvito.sz.model

import java.io.Serializable

data class H5BackFromDepart(
    var departId:Long,
    var departName:String,
    var success:Boolean
):Serializable{
    constructor():this(
        0,
        "",
        false
    )
}
