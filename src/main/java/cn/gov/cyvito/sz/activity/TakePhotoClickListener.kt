/*
 * Starts the camera through the command screen's photoPickUtil when the photo button is tapped.
 */
package cn.gov.cyvito.sz.activity

import android.view.View

/**
 * 拍照：takes a photo to attach to the command.
 */
class TakePhotoClickListener(private val activity: CommandActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.photoPickUtil.takePhoto()
    }
}
