/*
 * Serializable holder of a state code, default 1, and an optional list of online RoleInfo entries.
 */
package cn.gov.cyvito.sz.model

import java.io.Serializable

data class SchedulingInfo(var state: Int = 1, var onlines: List<RoleInfo>? = null) : Serializable
