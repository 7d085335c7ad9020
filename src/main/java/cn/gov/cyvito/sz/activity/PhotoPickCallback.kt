/*
 * Takes photo-pick results for CommandActivity, and only camera shots are used. The full image is
 * compressed into the other-storage directory, under a file named by the current time in
 * milliseconds, and added to the activity as a type 1 path. Crop and gallery results are dropped.
 */
package cn.gov.cyvito.sz.activity

import cn.gov.cyvito.sz.utils.PhotoPickUtil
import com.amap.api.maps.model.LatLng
import com.pelbevik.common.util.FileUtil
import com.pelbevik.common.util.StorageUtil
import java.io.File
import java.io.IOException

class PhotoPickCallback(private val activity: CommandActivity) : PhotoPickUtil.PhotoPickListener {
    override fun gotFullImageFromCamera(filePath: String, lng: LatLng?) {
        val compressedPath = StorageUtil.getOtherDir() + File.separator + System.currentTimeMillis()
        try {
            // A non-zero result from compressImage drops the photo without notice; an IOException
            // is only printed.
            if (FileUtil.compressImage(filePath, compressedPath, false) == 0) {
                activity.addFileIdPath(1, compressedPath)
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }

    }

    override fun gotCropImage(imagePath: String, cropPath: String) {}

    override fun gotFullImageFromGallery(filePath: String) {}
}
