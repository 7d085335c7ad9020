/*
 * Bottom sheet that lists roles by name; a tap closes it and passes the role at that position to
 * the listener.
 */
package cn.gov.cyvito.sz.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView
import cn.gov.cyvito.sz.model.RoleInfo

/**
 * 聚合点内的角色列表：选中一个后关闭并回调 [RoleListListener.onRoleSelected]
 */
class RoleListDialog(
        context: Context,
        private val roles: ArrayList<RoleInfo>,
        private val listener: RoleListListener
) : BaseAnimDialog(context), AdapterView.OnItemClickListener {

    interface RoleListListener {
        fun onRoleSelected(role: RoleInfo)
    }

    init {
        val listView = ListView(context)
        // A null name shows as an empty row, so list positions stay aligned with the roles list.
        listView.adapter = ArrayAdapter(context, android.R.layout.simple_list_item_1, roles.map { it.name ?: "" })
        listView.onItemClickListener = this
        setContentView(listView, Gravity.BOTTOM, AnimInType.BOTTOM, true)
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The dialog closes first, so the listener may open another dialog.
        dismiss()
        listener.onRoleSelected(roles[position])
    }
}
