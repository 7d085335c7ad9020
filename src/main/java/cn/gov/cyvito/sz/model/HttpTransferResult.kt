/*
 * Result adapter that converts the raw body in transfer and relays both UI hooks to an optional
 * wrapped result.
 */
package cn.gov.cyvito.sz.model

/**
 * Turns the response body into T (off the UI thread, see [HttpResultCallback]) and forwards both
 * UI callbacks to the wrapped result, if any.
 */
abstract class HttpTransferResult<T>(private val result: HttpResult<T>?) : HttpResult<T>() {

    abstract fun transfer(responseStr: String?): T?

    override fun onBeforeUIThread() {
        result?.onBeforeUIThread()
    }

    override fun onAfterUIThread(result: T?, code: Int, msg: String?, exception: Exception?) {
        // this.result is the wrapped callback, while result here is the converted value; with no
        // wrapped callback the outcome is dropped.
        this.result?.onAfterUIThread(result, code, msg, exception)
    }
}
