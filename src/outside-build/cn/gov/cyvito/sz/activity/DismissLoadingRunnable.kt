/*
 * Runnable that dismisses the loading indicator of the owner's activity.
 */
package cn.gov.cyvito.sz.activity

/**
 * 关闭加载线程
 */
internal class DismissLoadingRunnable(private val owner: LoadingOwner) : Runnable {

    override fun run() {
        owner.activity.dismissLoading()
    }
}
