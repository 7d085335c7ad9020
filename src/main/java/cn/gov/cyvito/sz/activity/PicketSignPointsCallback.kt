/*
 * Passes the sign point picked in PicketSignPointsDialog to the owning adapter's activity, which
 * opens it through editSignPoints.
 */
package cn.gov.cyvito.sz.activity

import cn.gov.cyvito.sz.interfaces.OnPicketSignPointsListener
import cn.gov.cyvito.sz.model.SignPoint

class PicketSignPointsCallback(private val owner: SignPointClusterAdapter) : OnPicketSignPointsListener {
    override fun picketSignPoints(sp: SignPoint) {
        owner.activity.editSignPoints(sp)
    }
}
