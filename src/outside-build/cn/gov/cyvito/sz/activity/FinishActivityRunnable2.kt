/*
 * Finishes the activity it reaches through the callback's owner chain, for use wherever a Runnable
 * is posted.
 */
package cn.gov.cyvito.sz.activity

/**
 * 描述  关闭activity
 */
class FinishActivityRunnable2(val callback:SearchConfirmCallback): Runnable{
    override fun run() {
        callback.owner.activity.finish()
    }
}
