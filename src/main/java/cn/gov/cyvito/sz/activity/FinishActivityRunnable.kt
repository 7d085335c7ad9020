/*
 * Closes the activity reached through callback.wrapper.listener when run.
 */
package cn.gov.cyvito.sz.activity

class FinishActivityRunnable( private val callback: SendResultCallback): Runnable{
    override fun run() {
        callback.wrapper.listener.activity.finish()
    }
}
