/*
 * Closes the track map screen by finishing its activity on any click.
 */
package cn.gov.cyvito.sz.activity

import android.view.View

class CloseTrackMapListener(private val activity: TrackMapActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        activity.finish()
    }
}
