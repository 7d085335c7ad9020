/*
 * A Bolts continuation that passes the finished task's string result to the listener and gives
 * null to any task after it.
 */
package cn.gov.cyvito.sz.transfer

import bolts.Continuation
import bolts.Task
import cn.gov.cyvito.sz.interfaces.OnResultListener

class ResultCallbackContinuation(val listener: OnResultListener) : Continuation<String, Any> {
    override fun then(task: Task<String>): Void? {
        listener.onResult(task.result)
        return null
    }

}
