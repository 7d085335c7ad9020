/*
 * Binds OrganizationInfo rows into item_search_result views, reusing a ViewHolder kept in each
 * view's tag. Each row's click goes to a DepartClickListener built from this adapter and that
 * row's info, which is how onSelect reaches the listener.
 */
package cn.gov.cyvito.sz.activity

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import cn.gov.cyvito.sz.R
import cn.gov.cyvito.sz.adapter.BaseListAdapter
import cn.gov.cyvito.sz.model.OrganizationInfo

/**
 * Lists departments found by name with their online/total persons and devices; tapping a row
 * reports that department through listener.onSelect.
 */
class SearchDepartmentAdapter(context: Context, val listener: OnDepartClickListener) : BaseListAdapter<OrganizationInfo>(context) {

    interface OnDepartClickListener {
        fun onSelect(info: OrganizationInfo)
    }

    class ViewHolder(view: View) {
        val layout = view.findViewById<LinearLayout>(R.id.llSearchResult)
        val tvName = view.findViewById<TextView>(R.id.tvUserOrDevName)
        val tvCounts = view.findViewById<TextView>(R.id.tvOrganizationName)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // Only new views get a holder, at inflation; a recycled convertView already carries one in
        // its tag.
        val view = convertView ?: mInflater.inflate(R.layout.item_search_result, null, false).also { it.tag = ViewHolder(it) }
        val holder = view.tag as ViewHolder
        val info = getItem(position)
        holder.tvName.text = info.name
        // Missing counts show as 0; for example, 3 of 10 persons online and no device numbers
        // gives 人员 3/10  设备 0/0.
        holder.tvCounts.text = "人员 ${info.onlinePersonCount ?: 0}/${info.personCount ?: 0}  设备 ${info.onlineDeviceCount ?: 0}/${info.deviceCount ?: 0}"
        // A new listener on every bind keeps a recycled row from reporting the info it showed
        // before.
        holder.layout.setOnClickListener(DepartClickListener(this, info))
        return view
    }
}
