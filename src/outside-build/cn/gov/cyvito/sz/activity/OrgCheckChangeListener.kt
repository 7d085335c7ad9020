/*
 * Keeps the adapter's selection in step with a checkbox: checking selects the organization and
 * unchecking deselects it. Only after that is the selectListener, if any, told, so it sees the
 * updated selection.
 */
package cn.gov.cyvito.sz.activity

import android.widget.CompoundButton
import cn.gov.cyvito.sz.model.OrganizationInfo

class OrgCheckChangeListener(
        private val owner: OrganizationAdapter,
        private val organization: OrganizationInfo): CompoundButton.OnCheckedChangeListener{
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        if (isChecked){
            owner.selectItem(organization)
        }else{
            owner.deselectItem(organization)
        }
        owner.selectListener?.onItemCheckChanged(organization, isChecked)
    }
}
