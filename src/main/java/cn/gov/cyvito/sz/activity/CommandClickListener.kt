/*
 * Opens CommandActivity from the map screen on any tap, always passing the value 1.
 */
package cn.gov.cyvito.sz.activity

import android.view.View

internal class CommandClickListener constructor(private val activity: MapActivity) : View.OnClickListener {

    override fun onClick(view: View) {
        CommandActivity.start(activity, 1)
    }
}
