/*
 * Tells the rvData list's adapter, if one is set, that all of its data changed, so the list
 * redraws.
 */
package cn.gov.cyvito.sz.activity

import cn.gov.cyvito.sz.R
import cn.gov.cyvito.sz.view.recycleview.TurboRecyclerView

class AdapterRefreshRunnable(private val outer: OnActivityResultHandler):Runnable {
    override fun run() {
        var view = outer.activity.findViewById<TurboRecyclerView>(R.id.rvData)
        var adapter=view.adapter
        if(adapter!=null) {
            adapter.notifyDataSetChanged()
        }
    }
}
