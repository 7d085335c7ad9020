/*
 * A list adapter for User search results: each row shows the nickname and department name. A click
 * on a row's layout goes to a UserClickListener built with this adapter and that user. Each row is
 * inflated once, and its ViewHolder is kept in the view's tag for reuse.
 */
package cn.gov.cyvito.sz.activity

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import cn.gov.cyvito.sz.R
import cn.gov.cyvito.sz.adapter.BaseListAdapter
import cn.gov.cyvito.sz.model.User

class SearchDevOrUserAdapter(context: Context, val listener: OnUserClickListener) : BaseListAdapter<User>(context) {

    interface OnUserClickListener{
        fun onSelect(user: User?)
    }


    class UserWrapper(val user: User)

    class ViewHolder(view: View){
        val layout = view.findViewById<LinearLayout>(R.id.llSearchResult)
        val tvUserOrDevName = view.findViewById<TextView>(R.id.tvUserOrDevName)
        val tvOrganizationName = view.findViewById<TextView>(R.id.tvOrganizationName)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view: View
        val holder: ViewHolder
        // A recycled row already holds its ViewHolder in tag, so its views are looked up only
        // once.
        if (convertView == null){
            view = mInflater.inflate(R.layout.item_search_result, null, false)
            holder = ViewHolder(view)
            view.tag = holder
        }else{
            view = convertView
            holder = view.tag as ViewHolder
        }
        val user = getItem(position)
        // A null user or field shows as the text "null", because toString() is called on the
        // nullable value.
        holder.tvUserOrDevName.text = user?.nickName.toString()
        holder.tvOrganizationName.text = user?.departName.toString()
        // The listener is replaced on each bind, so a reused row sends its current user.
        holder.layout.setOnClickListener(UserClickListener(this, user))



        return view
    }


}
