/*
 * Shows sign points as rows, each with a name and a check image, and marks the one chosen through
 * selectPoint. The mark is kept in selectedPoint and read again in bindItem, so a new selection
 * only shows after the full refresh that selectPoint requests.
 */
package cn.gov.cyvito.sz.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import cn.gov.cyvito.sz.R
import cn.gov.cyvito.sz.model.SignPoint
import cn.gov.cyvito.sz.view.recycleview.BaseRecyclerAdapter
import cn.gov.cyvito.sz.view.recycleview.BaseViewHolder

class SignPointsListAdapter(context: Context?, results: ArrayList<SignPoint>) :
    BaseRecyclerAdapter<SignPoint, BaseViewHolder>(context, results) {
    /**
     * At most one point is marked, matched by id rather than by reference.
     */
    var selectedPoint: SignPoint? = null
    /**
     * Every row uses the same layout and holder type, whatever viewType is.
     */
    override fun onCreateViewHolder(group: ViewGroup, viewType: Int): BaseViewHolder {
        val view = inflateItemView(R.layout.item_sign_points_list, group)
        return SignPointViewHolder(view)
    }

    override fun bindItem(holder: BaseViewHolder?, info: SignPoint?, position: Int) {
        // Holders of another type and null items are left as they were.
        if (holder is SignPointViewHolder && info != null) {
            holder.nameView.text = info.name
            // Both branches set an image, since recycled holders keep the previous one.
            if (selectedPoint != null && selectedPoint?.id == info.id) {
                holder.checkView.setImageResource(R.mipmap.ic_blue_rectange)
            } else {
                holder.checkView.setImageResource(R.mipmap.ic_grey_rectangle)
            }
        }
    }

    /**
     * Looks its two views up once, so binding only has to set text and image.
     */
    inner class SignPointViewHolder(view: View) : BaseViewHolder(view) {
        var nameView: TextView
        var checkView: ImageView

        init {
            nameView = findViewById(R.id.tvSignName) as TextView
            checkView = findViewById(R.id.ivChoose) as ImageView
        }
    }

    /**
     * Assigning selectedPoint directly skips the refresh, and the rows stay stale until they are
     * bound again.
     */
    fun selectPoint(info: SignPoint) {
        selectedPoint = info
        // A full refresh also switches the previously marked row back to grey.
        notifyDataSetChanged()
    }
}
