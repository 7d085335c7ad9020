/*
 * Links PhotoPickUtil.takePhoto's permission request to openCamera; a denial does nothing.
 */
package cn.gov.cyvito.sz.utils

import com.pelbevik.common.callback.ResultCallback

/** Opens the camera once the camera permission is granted. */
internal class CameraPermissionCallback(private val util: PhotoPickUtil) : ResultCallback<Boolean> {

    override fun onResult(granted: Boolean) {
        if (granted) util.openCamera()
    }
}
