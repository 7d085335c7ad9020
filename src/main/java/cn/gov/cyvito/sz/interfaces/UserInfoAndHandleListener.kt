package cn.gov.cyvito.sz.interfaces

/**
 * 角色详情弹窗的操作回调
 */
interface UserInfoAndHandleListener {
    /** 弹窗关闭 */
    fun dismiss()

    /** 查看轨迹 */
    fun showTrack()

    /** 发指令 */
    fun sendCommand()

    /** 对讲 */
    fun openCall()

    /** 打电话 */
    fun talkPhone()

    /** 看视频 */
    fun openStreamer()
}
