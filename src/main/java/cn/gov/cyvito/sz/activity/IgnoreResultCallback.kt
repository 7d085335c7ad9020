/*
 * Boolean result callback that discards every result, true or false, with no effect.
 */
package cn.gov.cyvito.sz.activity

import com.livinglifetechway.k4kotlin.orFalse
import com.pelbevik.common.callback.ResultCallback

/**
 * 忽略结果回调
 */
object IgnoreResultCallback : ResultCallback<Boolean> {

    override fun onResult(success: Boolean) {
        success.orFalse()
    }
}
