/*
 * Callback that receives the one sign point chosen among overlapping points.
 */
package cn.gov.cyvito.sz.interfaces

import cn.gov.cyvito.sz.model.SignPoint

/**
 * Receives the sign point picked in the overlapping-points wheel dialog.
 */
interface OnPicketSignPointsListener {
    fun picketSignPoints(sp: SignPoint)
}
