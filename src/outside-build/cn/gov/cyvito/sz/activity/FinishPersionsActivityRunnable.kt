/*
 * When run, finishes the PersionsActivity reached through the owning search listener.
 */
package cn.gov.cyvito.sz.activity

class FinishPersionsActivityRunnable(private val owner: PersionsSearchClickListener) : Runnable {
    override fun run() {
        owner.activity.finish()
    }
}
