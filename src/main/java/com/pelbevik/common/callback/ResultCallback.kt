/*
 * A fun interface, so Kotlin callers can pass a lambda.
 */
package com.pelbevik.common.callback

/**
 * 结果回调
 */
fun interface ResultCallback<T> {
    fun onResult(result: T)
}
