/*
 * On any tap, opens MainActivity from the map screen with the order-list URL taken from
 * ServerUrls.
 */
package cn.gov.cyvito.sz.activity

import android.view.View

import cn.gov.cyvito.sz.ServerUrls

internal class MainLaunchClickListener constructor(private val activity: MapActivity) : View.OnClickListener {

    override fun onClick(view: View) {
        MainActivity.launch(activity, ServerUrls.getOrderListUrl())
    }
}
