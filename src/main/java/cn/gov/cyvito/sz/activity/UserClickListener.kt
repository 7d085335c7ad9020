package cn.gov.cyvito.sz.activity

import android.view.View
import cn.gov.cyvito.sz.model.User

/**
 * Forwards the tapped user to the listener of the owning adapter.
 */
class UserClickListener(val owner: SearchUserAdapter, val user: User): View.OnClickListener{
    override fun onClick(v: View?) {
        owner.listener.onSelectUser(user)
    }
}
