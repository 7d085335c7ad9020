/*
 * Base callback for one server call, with an optional before-hook and a required after-hook that
 * receives either the result or a failure code.
 */
package cn.gov.cyvito.sz.model

/**
 * Receives the outcome of one server call on the UI thread. code is [CODE_SUCCESS] when the call
 * worked; otherwise it is the HTTP status, [CODE_NO_NETWORK] when the server could not be reached,
 * or [CODE_ERROR].
 */
abstract class HttpResult<T> {

    /** Runs on the UI thread before the request is sent; does nothing unless overridden. */
    open fun onBeforeUIThread() {
    }

    /**
     * result is null on failure; code tells why, and exception carries the cause when there is
     * one.
     */
    abstract fun onAfterUIThread(result: T?, code: Int, msg: String?, exception: Exception?)

    companion object {
        const val CODE_SUCCESS = 0
        /** No connectivity, or the server refused or could not be resolved. */
        const val CODE_NO_NETWORK = 2147483546
        /** A timeout, a broken connection or a body that could not be read. */
        const val CODE_ERROR = -1
    }
}
