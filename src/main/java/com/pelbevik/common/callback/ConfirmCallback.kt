/*
 * Two-way answer of a confirm dialog: ok or cancel.
 */
package com.pelbevik.common.callback

/**
 * 确认/取消回调
 */
interface ConfirmCallback {
    fun ok()

    fun cancel()
}
