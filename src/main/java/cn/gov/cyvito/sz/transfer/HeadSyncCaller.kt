/*
 * A Callable that runs OkHttpUtil.getFromHeadSync on ServerUrls.WS_URL with HttpApi's common
 * parameters and returns its string.
 */
package cn.gov.cyvito.sz.transfer

import cn.gov.cyvito.sz.ServerUrls
import cn.gov.cyvito.sz.utils.http.OkHttpUtil
import java.util.concurrent.Callable

object HeadSyncCaller : Callable<String> {
    override fun call(): String {
        return OkHttpUtil.getFromHeadSync(null, ServerUrls.WS_URL, HttpApi.buildCommonParams(),"ws")
    }
}
