/*
 * Lists people and devices in a RecyclerView and tracks which ones the user has chosen. The
 * choices live in selectedItems, apart from the displayed items, and are matched by the deviceId
 * and personId pair. Offline devices are filtered out by addSelectedItems and shown as
 * unselectable. Each selection change calls notifyDataSetChanged, so bindItem recomputes every
 * row's choose state.
 */
package cn.gov.cyvito.sz.adapter

import android.content.Context
import android.view.ViewGroup
import cn.gov.cyvito.sz.model.PersonAndDevice
import cn.gov.cyvito.sz.view.PersionChooseItemView
import cn.gov.cyvito.sz.view.recycleview.BaseRecyclerAdapter
import cn.gov.cyvito.sz.view.recycleview.BaseViewHolder

class PersonDeviceAdapter(context: Context?, results: ArrayList<PersonAndDevice>) :
    BaseRecyclerAdapter<PersonAndDevice, BaseViewHolder>(context, results) {
    private val selectedItems: ArrayList<PersonAndDevice>

    init {
        selectedItems = ArrayList()
    }


    inner class PersonViewHolder(view: PersionChooseItemView) : BaseViewHolder(view) {
        val chooseItemView: PersionChooseItemView

        init {
            chooseItemView = view
        }
    }


    /**
     * 选择状态：0 已选中，1 未选中，2 离线设备不可选
     */
    private fun getChooseState(person: PersonAndDevice): Int {
        // The offline check comes first, so an offline device reads as state 2 even if it is in
        // selectedItems.
        if (person.isDevice && !person.isOnline) {
            return 2
        }
        if (selectedItems.isNotEmpty()) {
            for (item in selectedItems) {
                if (item.deviceId == person.deviceId && item.personId == person.personId) {
                    return 0
                }
            }
        }
        return 1
    }

    private fun isSelected(person: PersonAndDevice): Boolean {
        if (selectedItems.isNotEmpty()) {
            for (item in selectedItems) {
                if (item.deviceId == person.deviceId && item.personId == person.personId) {
                    return true
                }
            }
        }
        return false
    }

    fun addSelectedItems(infos: List<PersonAndDevice>) {
        if (infos.isNotEmpty()) {
            // Example: given an offline device A, an already selected person B and a person C,
            // only C is added.
            val items = infos.filterNot { it.isDevice && !it.isOnline }.filterNot { isSelected(it) }
            if (items.isNotEmpty()) {
                selectedItems.addAll(items)
            }
        }
        notifyDataSetChanged()
    }

    fun removeSelectedItems(infos: List<PersonAndDevice>) {
        if (infos.isNotEmpty()) {
            // removeAll compares with equals, not by the deviceId and personId pair that
            // isSelected uses.
            selectedItems.removeAll(infos)
        }
        notifyDataSetChanged()
    }

    fun getSelectedItems(): ArrayList<PersonAndDevice> {
        // Returns the live list, so callers' changes alter the selection without a redraw.
        return selectedItems
    }

    /**
     * 全选状态：0 可选项全部已选，1 未全选，2 没有可选项
     */
    fun getSelectAllState(): Int {
        // Returns 2 when there is nothing to show, or when every row is an offline device.
        if(items.isEmpty()||items.all { it.isDevice&&!it.isOnline }){
            return 2
        }else if (selectedItems.isEmpty()) {
            return 1
        } else {
            // Offline devices are skipped. Example: with rows for an offline device and persons P
            // and Q, and only P selected, Q makes this return 1.
            items.forEach { item ->
                if (item.isDevice && !item.isOnline) {

                } else {
                    val selected=selectedItems.any{ it.personId == item.personId && it.deviceId == item.deviceId }
                    if(!selected){
                        return 1
                    }
                }
            }
            return 0
        }
    }


    fun toggleSelection(info: PersonAndDevice) {
        if (isSelected(info)) {
            selectedItems.remove(info)
        } else {
            selectedItems.add(info)
        }
        notifyDataSetChanged()
    }

    override fun bindItem(holder: BaseViewHolder?, info: PersonAndDevice?, position: Int) {
        if (holder is PersonViewHolder && info != null) {
            holder.chooseItemView.setUserInfo(info)
            holder.chooseItemView.setChooseState(getChooseState(info))
        }
    }

    override fun onCreateViewHolder(group: ViewGroup, viewType: Int): BaseViewHolder {
        // The row view is built in code with null attributes rather than inflated from a layout.
        val itemView = PersionChooseItemView(mContext, null)
        val holder = PersonViewHolder(itemView)
        return holder
    }

}
