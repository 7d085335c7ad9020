/*
 * Takes a full-size photo for an activity. takePhoto asks for the camera permission,
 * CameraPermissionCallback then calls openCamera, and openCamera points the camera app at a new
 * file. The activity must pass its results to this object's onActivityResult, which reports the
 * file and its EXIF position to the listener. cameraFilePath links the two halves, so the same
 * instance that opened the camera must handle the result.
 */
package cn.gov.cyvito.sz.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.media.ExifInterface
import android.provider.MediaStore
import com.amap.api.maps.model.LatLng
import com.pelbevik.common.util.StorageUtil
import com.pelbevik.common.util.ToastUtil
import com.yanzhenjie.permission.runtime.Permission
import com.zhy.base.fileprovider.FileProvider7
import common.base.android.app.util.permission.PermissionHelper
import java.io.File
import java.io.IOException

/**
 * 拍照：相机把照片写入文件，结果经 onActivityResult 交给监听器
 */
class PhotoPickUtil(private val activity: Activity, private val listener: PhotoPickListener) {

    /**
     * Callbacks the host implements to receive pictures.
     */
    interface PhotoPickListener {
        /** A camera shot at filePath, with where it was taken when the photo says so. */
        fun gotFullImageFromCamera(filePath: String, lng: LatLng?)

        fun gotCropImage(imagePath: String, cropPath: String)

        fun gotFullImageFromGallery(filePath: String)
    }

    /** The file the camera writes the current shot to. */
    private var cameraFilePath: String? = null

    /** Asks for the camera permission, then opens the camera. */
    fun takePhoto() {
        PermissionHelper.requestPermissions(activity, Permission.Group.CAMERA, "权限提示", "平安深圳需要使用相机权限",
            CameraPermissionCallback(this))
    }

    internal fun openCamera() {
        // A millisecond timestamp in the name gives each shot its own file.
        val file = File(StorageUtil.getOtherDir(), "IMG_${System.currentTimeMillis()}.jpg")
        // Creates the directory if needed so the camera app has somewhere to write.
        file.parentFile?.mkdirs()
        // Recorded before launching, so onActivityResult knows which file to check.
        cameraFilePath = file.absolutePath
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // The Uri from FileProvider7 goes to the camera app with a write grant, so that app can
        // fill the file.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider7.getUriForFile(activity, file))
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        try {
            activity.startActivityForResult(intent, REQUEST_CAMERA)
        } catch (e: ActivityNotFoundException) {
            ToastUtil.show("没有可用的相机", false)
        }
    }

    /**
     * Hands a finished shot to the listener; false when the result is not the camera's.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int): Boolean {
        // Other request codes are left for the caller to handle.
        if (requestCode != REQUEST_CAMERA) return false
        val path = cameraFilePath
        // A cancelled shot, or an OK result with an empty file, reports nothing but still consumes
        // the request. length is also 0 when the file is missing.
        if (resultCode == Activity.RESULT_OK && path != null && File(path).length() > 0) {
            listener.gotFullImageFromCamera(path, photoLocation(path))
        }
        return true
    }

    private fun photoLocation(path: String): LatLng? {
        val latLong = FloatArray(2)
        return try {
            // getLatLong fills {latitude, longitude} and returns false when the photo has no GPS
            // tags, which gives null; an unreadable file gives null too.
            if (ExifInterface(path).getLatLong(latLong)) LatLng(latLong[0].toDouble(), latLong[1].toDouble()) else null
        } catch (e: IOException) {
            null
        }
    }

    companion object {
        /**
         * onActivityResult matches this code, so the host's other request codes must use different
         * values.
         */
        const val REQUEST_CAMERA = 0x2001
    }
}
