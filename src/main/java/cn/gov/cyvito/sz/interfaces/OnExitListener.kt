/*
 * Callback run when the web page asks to leave the app.
 */
package cn.gov.cyvito.sz.interfaces

/**
 * Told when the web page asks to leave the app (bridge exit()).
 */
interface OnExitListener {
    fun onExit()
}
