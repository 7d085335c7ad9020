/*
 * On the page's exit call, finishAffinity closes this screen and every screen below it in the
 * task.
 */
package cn.gov.cyvito.sz.activity

import cn.gov.cyvito.sz.interfaces.OnExitListener

/**
 * The page's exit(): closes every screen of the app.
 */
class MainExitListener(private val activity: MainActivity) : OnExitListener {
    override fun onExit() {
        activity.finishAffinity()
    }
}
