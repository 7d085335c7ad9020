package com.pelbevik.common.extensions

/**
 * The value, or 0 for null.
 */
fun Byte?.orZero(): Byte = this ?: 0
