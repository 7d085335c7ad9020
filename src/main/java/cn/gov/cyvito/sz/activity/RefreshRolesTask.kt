/*
 * Skips the refresh once the activity is finishing; otherwise posts queryOnlineRoles to the UI
 * thread.
 */
package cn.gov.cyvito.sz.activity

/**
 * 后台刷新在线角色：查询要读筛选控件、可能显示加载框，所以回到主线程发起（请求本身是异步的）
 */
class RefreshRolesTask(private val activity: MapActivity) : Runnable {

    override fun run() {
        if (!activity.isFinishing) {
            activity.runOnUiThread(activity::queryOnlineRoles)
        }
    }
}
