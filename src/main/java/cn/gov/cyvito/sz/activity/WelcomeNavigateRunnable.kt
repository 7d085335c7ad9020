/*
 * Moves from the welcome screen to MainActivity, started through TemplateActivity, then finishes
 * the welcome activity.
 */
package cn.gov.cyvito.sz.activity

internal class WelcomeNavigateRunnable(private val activity: WelcomeActivity) : Runnable {
    override fun run() {
        TemplateActivity.startActivity(activity, MainActivity::class.java)
        activity.finish()
    }
}
