/*
 * Clicking result i converts that adapter item's location into an AMap LatLng, sends it to the
 * dialog's search listener and dismisses the dialog.
 */
package cn.gov.cyvito.sz.dialog

import android.support.v7.widget.RecyclerView
import cn.gov.cyvito.sz.view.recycleview.RecyclerItemClickListener
import com.amap.api.maps.model.LatLng

/**
 * Describe: 地址搜索结果弹窗 结果条目点击监听器
 */
class SearchResultItemListener(private val dialog: LocationSearchDialog) : RecyclerItemClickListener() {

    override fun onItemClick(holder: RecyclerView.ViewHolder?, i: Int) {
        val item = dialog.getResultAdapter().getItem(i)
        dialog.getSearchListener().onGetSearchResult(LatLng(item.location.lat, item.location.lng))
        dialog.dismiss()
    }
}
