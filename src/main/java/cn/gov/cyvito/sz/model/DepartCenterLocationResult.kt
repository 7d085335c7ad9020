/*
 * Server answer that wraps one department's centre point and level.
 */
package cn.gov.cyvito.sz.model

import java.io.Serializable

/**
 * Centre of a department; departAttr is its level (市局, 分局, 区政府, 派出所). The misspelled
 * longtitude is the key the server sends.
 */
data class DepartCenterLocationResult(val data: Data? = null) : Serializable {

    /**
     * Missing coordinates default to 0.0, so a centre at 0,0 may mean the data was absent.
     */
    data class Data(
        val departAttr: String? = null,
        val latitude: Double = 0.0,
        val longtitude: Double = 0.0
    ) : Serializable
}
