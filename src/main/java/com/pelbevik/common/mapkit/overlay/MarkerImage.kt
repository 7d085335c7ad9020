/*
 * Builds the image and vertical anchor for a map marker from a MarkerIcon. Without a title it uses
 * the icon bitmap alone; with one, it stacks a single-line title above the icon in a vertical view
 * and turns that view into one descriptor. In both cases anchorV is set so that the point
 * anchorOffsetPx pixels above the image's bottom edge lands on the marker position. SingleMarker
 * and ClusterDrawer pass that value to MarkerOptions.anchor.
 */
package com.pelbevik.common.mapkit.overlay

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.pelbevik.common.map.model.MarkerIcon

/**
 * A marker's image and the vertical anchor that puts the icon's anchor point on the position.
 */
internal class MarkerImage(val descriptor: BitmapDescriptor, val anchorV: Float) {

    companion object {
        /**
         * The [icon], with [title] (if any) in a bubble above it on the drawable [titleBackgroundResId]
         * (0 for none).
         */
        fun compose(context: Context, icon: MarkerIcon, title: String?, titleBackgroundResId: Int): MarkerImage {
            // Without a title the bitmap is used as is, so the anchor is measured against the
            // icon's own height.
            if (TextUtils.isEmpty(title)) {
                val bitmap = icon.icon
                return MarkerImage(BitmapDescriptorFactory.fromBitmap(bitmap),
                        anchor(bitmap.height, icon.anchorOffsetPx))
            }
            val density = context.resources.displayMetrics.density
            val layout = LinearLayout(context)
            layout.orientation = LinearLayout.VERTICAL
            layout.gravity = Gravity.CENTER_HORIZONTAL
            val titleView = TextView(context)
            titleView.text = title
            titleView.setTextColor(Color.parseColor("#333333"))
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            titleView.setSingleLine(true)
            // The padding is 4dp top and bottom and twice that left and right; at density 2 this
            // is 8px and 16px.
            val padding = (4 * density).toInt()
            titleView.setPadding(2 * padding, padding, 2 * padding, padding)
            if (titleBackgroundResId != 0) {
                titleView.setBackgroundResource(titleBackgroundResId)
            }
            layout.addView(titleView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT))
            val iconView = ImageView(context)
            val bitmap = icon.icon
            iconView.setImageBitmap(bitmap)
            // The icon view is sized to the bitmap's pixels, so the icon keeps its size under the
            // title and sits at the bottom of the stack.
            layout.addView(iconView, LinearLayout.LayoutParams(bitmap.width, bitmap.height))
            val descriptor = BitmapDescriptorFactory.fromView(layout)
            // The anchor uses the whole composed height, so the offset is still counted up from
            // the icon's bottom edge: a 30px title over a 60px icon with offset 6 gives (90 - 6) /
            // 90 ≈ 0.93.
            return MarkerImage(descriptor, anchor(descriptor.height, icon.anchorOffsetPx))
        }

        /**
         * This is the fraction of the height, from the top, of the point offsetPx above the
         * bottom: height 100 and offset 10 give 0.9. A non-positive height gives 1 (the bottom),
         * and results outside 0..1 are clamped into it.
         */
        private fun anchor(height: Int, offsetPx: Int): Float =
                if (height <= 0) 1f else ((height - offsetPx).toFloat() / height).coerceIn(0f, 1f)
    }
}
