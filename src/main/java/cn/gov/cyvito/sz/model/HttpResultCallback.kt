/*
 * Adapts an OkGo request to HttpTransferResult. onStart runs the before-hook, convertResponse
 * turns the body text into T, and onSuccess or onError report the outcome with a code.
 */
package cn.gov.cyvito.sz.model

import com.lzy.okgo.callback.Callback
import com.lzy.okgo.model.Response
import java.net.ConnectException
import java.net.NoRouteToHostException
import java.net.UnknownHostException

/**
 * OkGo callback for one request: [HttpTransferResult.transfer] runs on OkHttp's worker thread, the
 * outcome is reported on the UI thread with code 0, the HTTP status, or a failure code.
 */
class HttpResultCallback<T>(private val result: HttpTransferResult<T>) : Callback<T> {

    override fun onStart() {
        result.onBeforeUIThread()
    }

    override fun convertResponse(response: okhttp3.Response): T? {
        // A response without a body passes null to transfer.
        return result.transfer(response.body()?.string())
    }

    override fun onSuccess(response: Response<T>) {
        result.onAfterUIThread(response.body(), HttpResult.CODE_SUCCESS, null, null)
    }

    override fun onError(response: Response<T>) {
        val throwable = response.exception
        // Example: status 503 gives code 503; a refused connection, even one wrapped in another
        // exception, gives CODE_NO_NETWORK; a timeout gives CODE_ERROR.
        val code = when {
            // A non-2xx status is passed on; a 2xx whose body failed to convert is CODE_ERROR.
            response.code() > 0 && response.code() !in 200..299 -> response.code()
            isUnreachable(throwable) -> HttpResult.CODE_NO_NETWORK
            else -> HttpResult.CODE_ERROR
        }
        // Throwables that are not Exceptions are wrapped, so the callback's Exception parameter
        // can hold them.
        val exception = throwable as? Exception ?: throwable?.let { RuntimeException(it) }
        result.onAfterUIThread(null, code, response.message() ?: throwable?.message, exception)
    }

    /** True when no connection to the server could be made at all. */
    private fun isUnreachable(throwable: Throwable?): Boolean {
        var cause = throwable
        // Walks the whole cause chain, so a connection failure wrapped in other exceptions is
        // still found.
        while (cause != null) {
            if (cause is ConnectException || cause is UnknownHostException || cause is NoRouteToHostException) {
                return true
            }
            cause = cause.cause
        }
        return false
    }
}
