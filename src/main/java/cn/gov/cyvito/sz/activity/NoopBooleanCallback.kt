/*
 * Ignores any Boolean result: true and false both do nothing.
 */
package cn.gov.cyvito.sz.activity

import com.pelbevik.common.callback.ResultCallback

internal object NoopBooleanCallback : ResultCallback<Boolean> {

    override fun onResult(result: Boolean) {}
}
