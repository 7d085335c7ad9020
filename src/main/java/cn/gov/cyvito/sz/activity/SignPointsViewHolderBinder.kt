package cn.gov.cyvito.sz.activity

import android.support.v7.widget.RecyclerView
import cn.gov.cyvito.sz.model.SignPoint
import cn.gov.cyvito.sz.view.recycleview.OnItemClickListener

class SignPointsViewHolderBinder(private val activity: SignPointsListActivity) : OnItemClickListener() {
    override fun onItemClick(holder: RecyclerView.ViewHolder?, position: Int) {
        // The cast assumes every adapter item is a SignPoint, else ClassCastException.
        activity.mSignPointsListAdapter.selectPoint(activity.mSignPointsListAdapter.getItem(position) as SignPoint)
    }
}
