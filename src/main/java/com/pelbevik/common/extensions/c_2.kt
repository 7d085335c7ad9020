package com.pelbevik.common.extensions

/**
 * Byte helpers (the name is the one the callers use).
 */
object c_2 {
    /**
     * The value, or 0 for null.
     */
    @JvmStatic
    fun a(value: Byte?): Byte = value ?: 0
}
