/*
 * Shows organizations as rows with a checkbox, online/total member and device counts, and a button
 * to open the child level, and keeps the checked ones in selectedSet. getView binds each row and
 * deselects and disables rows with nothing selectable. Row clicks toggle the checkbox, whose
 * listener updates selectedSet and then notifies selectListener. selectAllItems applies the same
 * isStrictMode rule as getView, so set the mode before rows are drawn or selected.
 */
package cn.gov.cyvito.sz.activity

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import cn.gov.cyvito.sz.R
import cn.gov.cyvito.sz.adapter.BaseListAdapter
import cn.gov.cyvito.sz.model.OrganizationInfo
import com.pelbevik.common.util.LogUtil
import com.livinglifetechway.k4kotlin.orZero

class OrganizationAdapter @JvmOverloads constructor(
    context: Context,
    val selectListener: OrganizationSelectListener? = null
) : BaseListAdapter<OrganizationInfo>(context) {

    /**
     * Membership follows OrganizationInfo's equals and hashCode; the set is public, and changes
     * made to it directly are not shown until notifyDataSetChanged runs.
     */
    val selectedSet = hashSetOf<OrganizationInfo>()
    /**
     * Changing this, directly or through setStrictModeEnabled, does not redraw rows by itself.
     */
    var isStrictMode = false

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val holder: OrganizationViewHolder
        val view: View
        if (convertView == null) {
            view = mInflater.inflate(R.layout.item_organization, null, false)
            holder = OrganizationViewHolder(view)
            view.tag = holder
        } else {
            // A recycled row always carries the holder stored in its tag when it was inflated
            // above.
            holder = convertView.tag as OrganizationViewHolder
            view = convertView
        }

        val info = getItem(position)

        // Groups with nothing to select are deselected and cannot be checked
        if (isStrictMode) {
            // Strict mode disables a row only when personCount and onlineDeviceCount are both
            // zero. For example, 3 people with 0 online stays enabled.
            if (info.personCount.orZero() <= 0 && info.onlineDeviceCount.orZero() <= 0) {
                removeSelected(info)
                holder.groupCheckBox.isEnabled = false
            } else {
                holder.groupCheckBox.isEnabled = true
            }
        } else {
            // Outside strict mode only online counts matter: 5 people with none online and no
            // device online gives a disabled, deselected row.
            if (info.onlineDeviceCount.orZero() <= 0 && info.onlinePersonCount.orZero() <= 0) {
                removeSelected(info)
                holder.groupCheckBox.isEnabled = false
            } else {
                holder.groupCheckBox.isEnabled = true
            }
        }

        // Tapping anywhere on the row toggles the checkbox, which runs the change listener set
        // below.
        holder.rootLayout.setOnClickListener(ToggleCheckClickListener(holder))
        holder.groupCheckBox.text = info.name
        // Shown as online over total, so 2 of 5 members online reads 2/5.
        holder.memberNumView.text = "${info.onlinePersonCount}/${info.personCount}"
        holder.deviceNumView.text = "${info.onlineDeviceCount}/${info.deviceCount}"
        // This replaces the previous item's listener before isChecked is set below, so any change
        // event from that assignment updates and reports this item.
        holder.groupCheckBox.setOnCheckedChangeListener(OrgCheckChangeListener(info))

        if (isSelected(info)) {
            LogUtil.log("extraSelectData", "-----------------${info.name},应该选择状态：${selectedSet.size}")
        }
        holder.groupCheckBox.isChecked = isSelected(info)
        holder.enterChildButton.setOnClickListener(OrgClickListener(info))
        // The child-level button is hidden only when state is exactly "open".
        holder.enterChildButton.visibility = if (info.state == "open") View.GONE else View.VISIBLE

        return view
    }

    private fun isSelected(info: OrganizationInfo): Boolean {
        return selectedSet.contains(info)
    }

    private fun addSelected(info: OrganizationInfo) {
        if (!selectedSet.contains(info)) {
            selectedSet.add(info)
        }
    }

    private fun removeSelected(info: OrganizationInfo) {
        selectedSet.remove(info)
    }

    /**
     * True when the list is not empty and every row in it is selected; the selection may also hold
     * departments of other levels.
     */
    fun isAllSelected(): Boolean {
        return items.isNotEmpty() && selectedSet.containsAll(items)
    }

    /**
     * Copies the given items in place of the current selection; null leaves it empty, and later
     * changes to the passed set do not affect this one.
     */
    fun replaceSelection(list: HashSet<OrganizationInfo>?) {
        selectedSet.clear()
        if (list != null) {
            selectedSet.addAll(list)
        }
        notifyDataSetChanged()
    }

    /**
     * Clears the selection, including items not in this list; when select is true it adds each row
     * that getView would enable. For example, strict mode adds an item with 3 people and no device
     * online.
     */
    fun selectAllItems(select: Boolean) {
        selectedSet.clear()
        if (select) {
            items.forEach {
                if (isStrictMode) {
                    if (it.personCount.orZero() > 0 || it.onlineDeviceCount.orZero() > 0) {
                        selectedSet.add(it)
                    }
                } else {
                    if (it.onlinePersonCount.orZero() > 0 || it.onlineDeviceCount.orZero() > 0) {
                        selectedSet.add(it)
                    }
                }
            }
        }
        notifyDataSetChanged()
    }

    fun setStrictModeEnabled(strictMode: Boolean) {
        this.isStrictMode = strictMode
    }

    /**
     * Fires for user taps, for row toggles and for the isChecked assignment in getView, and
     * updates selectedSet before notifying selectListener.
     */
    private inner class OrgCheckChangeListener(val value: OrganizationInfo) :
        CompoundButton.OnCheckedChangeListener {

        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            if (isChecked) {
                addSelected(value)
            } else {
                removeSelected(value)
            }

            selectListener?.onItemCheckChanged(value, isChecked)
        }
    }

    /**
     * Opening the child level is reported through onItemSelected, separately from check changes.
     */
    private inner class OrgClickListener(val value: OrganizationInfo) : View.OnClickListener {
        override fun onClick(v: View) {
            selectListener?.onItemSelected(value)
        }
    }

    private inner class ToggleCheckClickListener(val viewHolder: OrganizationViewHolder) :
        View.OnClickListener {

        override fun onClick(v: View) {
            // A disabled checkbox is never toggled.
            if (viewHolder.groupCheckBox.isEnabled) viewHolder.groupCheckBox.toggle()
        }
    }

    /**
     * Caches the row's views so a recycled row skips findViewById.
     */
    class OrganizationViewHolder(itemView: View) {
        val rootLayout = itemView.findViewById<RelativeLayout>(R.id.rlOrgItem)
        val groupCheckBox = itemView.findViewById<CheckBox>(R.id.cbGroupName)
        val memberNumView = itemView.findViewById<TextView>(R.id.tvMemberNum)
        val deviceNumView = itemView.findViewById<TextView>(R.id.tvDeviceNum)
        val enterChildButton = itemView.findViewById<ImageButton>(R.id.ibEnterChildPage)
    }

    interface OrganizationSelectListener {
        fun onItemSelected(value: OrganizationInfo)
        fun onItemCheckChanged(value: OrganizationInfo, isChecked: Boolean)
    }
}
