/*
 * When clicked, flips the checkbox of the OrganizationViewHolder held in a Ref.ObjectRef, and
 * leaves disabled checkboxes untouched. The element is cast on every access, so it must hold that
 * holder type.
 */
package cn.gov.cyvito.sz.activity

import android.view.View
import kotlin.jvm.internal.Ref

class ToggleCheckClickListener(
        private val viewHoler: Ref.ObjectRef<*>) : View.OnClickListener{
    override fun onClick(v: View?) {
        if((viewHoler.element as OrganizationAdapter.OrganizationViewHolder).cbGroupName.isEnabled){
            (viewHoler.element as OrganizationAdapter.OrganizationViewHolder).cbGroupName.isChecked = !(viewHoler.element as OrganizationAdapter.OrganizationViewHolder).cbGroupName.isChecked
        }

    }
}
