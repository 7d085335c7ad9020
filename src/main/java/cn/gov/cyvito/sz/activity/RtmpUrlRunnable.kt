/*
 * When run, does nothing if streamId is null; otherwise it passes the id to getRtmpUrl.
 */
package cn.gov.cyvito.sz.activity

class RtmpUrlRunnable(private val activity: LiveDisplayActivity) : Runnable{
    override fun run() {
        //获取RTMP播放的地址
        activity.streamId?.let { activity.getRtmpUrl(it) }
    }
}
