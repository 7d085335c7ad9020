/*
 * which is the tapped row; it indexes departs directly because names was built in the same order,
 * and a department without an id passes 0.
 */
package cn.gov.cyvito.sz.activity

import android.content.DialogInterface
import cn.gov.cyvito.sz.model.Departments

/** Passes the id of the department picked in the jurisdiction list to the owner's filter listener. */
internal class DepartmentChoiceClickListener(
    private val owner: DepartFilterOwner,
    private val departs: List<Departments>
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        owner.listener.getFilterDepartmentId(departs[which].id ?: 0)
    }
}
