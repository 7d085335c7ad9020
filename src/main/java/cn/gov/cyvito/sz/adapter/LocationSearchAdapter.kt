/*
 * Shows location search results in a RecyclerView, one row per LocationSearchResult with its name
 * and address. onCreateViewHolder inflates item_search_address into a LocationViewHolder. bindItem
 * is then called by the base adapter for each result and copies the two text fields into that
 * holder's views.
 */
package cn.gov.cyvito.sz.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.gov.cyvito.sz.R
import cn.gov.cyvito.sz.model.LocationSearchResult
import cn.gov.cyvito.sz.view.recycleview.BaseRecyclerAdapter
import cn.gov.cyvito.sz.view.recycleview.BaseViewHolder

class LocationSearchAdapter(context: Context?, results: ArrayList<LocationSearchResult>) :
    BaseRecyclerAdapter<LocationSearchResult, BaseViewHolder>(context, results) {
    override fun bindItem(holder: BaseViewHolder?, info: LocationSearchResult?, position: Int) {
        // Rows whose holder is another type, or whose result is null, are left unchanged.
        if (holder is LocationViewHolder && info != null) {
            holder.nameView.text = info.name
            holder.addressView.text = info.address
        }
    }

    override fun onCreateViewHolder(group: ViewGroup, viewType: Int): BaseViewHolder {
        val itemView = this.inflateItemView(R.layout.item_search_address, group)
        return LocationViewHolder(itemView)
    }

    inner class LocationViewHolder(view: View) : BaseViewHolder(view) {
        var nameView: TextView
        var addressView: TextView


        init {
            // The inflated layout must contain tvName and tvAddress as TextViews, or this cast
            // throws when the holder is created.
            nameView = findViewById(R.id.tvName) as TextView
            addressView = findViewById(R.id.tvAddress) as TextView
        }
    }

}
