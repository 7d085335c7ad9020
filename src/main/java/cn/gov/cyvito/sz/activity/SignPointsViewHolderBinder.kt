/*
 * Selects the clicked row's item in the adapter of SignPointsListActivity, using only the position
 * and not the holder.
 */
package cn.gov.cyvito.sz.activity

import android.support.v7.widget.RecyclerView
import cn.gov.cyvito.sz.view.recycleview.OnItemClickListener

class SignPointsViewHolderBinder(private val activity: SignPointsListActivity) : OnItemClickListener() {
    override fun onItemClick(holder: RecyclerView.ViewHolder?, position: Int) {
        // getItem(position) feeds selectPoint, which later drives SignPointSelectClickListener's
        // result.
        activity.mSignPointsListAdapter.selectPoint(activity.mSignPointsListAdapter.getItem(position))
    }
}
