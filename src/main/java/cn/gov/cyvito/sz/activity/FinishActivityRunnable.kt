package cn.gov.cyvito.sz.activity

/**
 * Closes the activity behind the send callback; scheduled only after a successful send.
 */
class FinishActivityRunnable( private val outer: SendResultCallback): Runnable{
    override fun run() {
        outer.wrapper.outer.activity.finish()
    }
}
