/*
 * On any click, opens MainActivity from the map screen at the person-active map URL given by
 * ServerUrls.
 */
package cn.gov.cyvito.sz.activity

import android.view.View
import cn.gov.cyvito.sz.ServerUrls

class OpenMainClickListener(private val activity: MapActivity): View.OnClickListener {
    override fun onClick(v: View?) {
        MainActivity.launch(activity, ServerUrls.getPersonActiveMapUrl())
    }
}
