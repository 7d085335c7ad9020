/*
 * Supplies the bitmap for role markers. A single marker reuses MapActivity's icon for the first
 * role. A group is drawn as a small two-ring drawable whose inner colour depends on type.
 */
package cn.gov.cyvito.sz.activity

import android.graphics.Bitmap
import android.graphics.Color
import cn.gov.cyvito.sz.model.RoleInfo
import com.pelbevik.common.overlay.marker.render.MarkerBitmapProvider
import com.pelbevik.common.overlay.util.RingDrawable
import com.pelbevik.common.util.BitmapUtils
import com.pelbevik.common.util.PxUtil

/**
 * 角色标记位图提供者
 */
class RoleMarkerBitmapProvider(
        private val activity: MapActivity,
        private val single: Boolean,
        private val roles: ArrayList<RoleInfo>,
        private val type: Int?
) : MarkerBitmapProvider<RoleInfo>() {

    override fun createBitmap(): Bitmap {
        val bitmap: Bitmap
        if (single) {
            // roles must hold at least one item here; any further roles are not used.
            bitmap = activity.buildMarkerIcon(roles[0]).icon
        } else {
            // Types 0, 1 and 2 each get a fixed ARGB colour, and null or any other type falls to
            // the last one.
            val color = when (type) {
                0 -> {
                    0xFF9658FF
                }
                1 -> {
                    0xFFFFCB48
                }
                2 -> {
                    0xFF3DC5FF
                }
                else -> {
                    0xFF1E955B
                }
            }
            val radius = PxUtil.dip2pxInt(5f)
            // The colour literals are Long, and toInt keeps their low 32 bits as the ARGB int. The
            // white ring uses the 5 dp radius and the coloured ring a radius 1 dp smaller.
            val ring = RingDrawable(radius * 2, RingDrawable.Ring(radius, Color.WHITE), RingDrawable.Ring(radius - PxUtil.dip2pxInt(1f), color.toInt()))
            bitmap = BitmapUtils.getFromDrawable(ring)
        }
        return bitmap
    }
}
