/*
 * Prepares the live display, then starts it, in that order.
 */
package cn.gov.cyvito.sz.activity

class LiveDisplayInitRunnable(private val mActivity : LiveDisplayActivity):Runnable{
    override fun run() {
        mActivity.prepareDisplay()
        mActivity.startDisplay()
    }
}
