/*
 * Handles the reply to a send request on the main thread. The loading indicator is always
 * dismissed first. A success code with a true result gives a toast and a delayed
 * FinishActivityRunnable; any other outcome shows the error message, or a default retry text.
 */
package cn.gov.cyvito.sz.activity

import cn.gov.cyvito.sz.model.HttpResult
import com.livinglifetechway.k4kotlin.orFalse
import com.pelbevik.common.util.ThreadUtil
import com.pelbevik.common.util.ToastUtil

class SendResultCallback(val wrapper: SendActionOwner): HttpResult<Boolean>(){
    /**
     * 主线程回调，发送请求后的状态回调
     */
    override fun onAfterUIThread(result: Boolean?, code: Int, errorMsg: String?, exception: Exception?) {
        wrapper.listener.activity.dismissLoading()
        //发送成功后延迟两秒，返回上一个页面
        if (code == HttpResult.CODE_SUCCESS && result.orFalse()){
            ToastUtil.show("发送成功！", true)
            ThreadUtil.runDelayed(FinishActivityRunnable(this), 2000L)
        }else{
            ToastUtil.show(if( errorMsg.isNullOrEmpty() ) "发送失败，请重试！" else errorMsg, false)
        }
    }
}
