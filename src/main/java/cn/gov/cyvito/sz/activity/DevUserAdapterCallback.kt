/*
 * Closes the search only on a non-null pick; a null pick keeps it open.
 */
package cn.gov.cyvito.sz.activity

import cn.gov.cyvito.sz.model.User

/**
 * A user or device picked from the results (tag 0): the search closes, back to the map, which
 * shows that role.
 */
class DevUserAdapterCallback(private val activity: SearchActivity) : SearchDevOrUserAdapter.OnUserClickListener {
    override fun onSelect(user: User?) {
        if (user != null) activity.finish()
    }
}
