package cn.gov.cyvito.sz.activity

import com.pelbevik.common.callback.ResultCallback

internal class StoragePermissionCallback(private val activity: WelcomeActivity) : ResultCallback<Boolean> {
    override fun onResult(granted: Boolean) {
        // A grant calls onStoragePermissionGranted. A denial reports the missing storage
        // read/write permission.
        if (granted) {
            activity.onStoragePermissionGranted()
        } else {
            activity.onPermissionDenied("缺少必要的存储卡读写权限")
        }
    }
}
