package cn.gov.cyvito.sz.activity

import android.view.View
import cn.gov.cyvito.sz.model.User
import org.greenrobot.eventbus.EventBus

/**
 * Posts the tapped user on the default EventBus (the map shows that role), then forwards it to
 * the listener of the owning adapter.
 */
class UserClickListener(val owner: SearchDevOrUserAdapter, val user: User?): View.OnClickListener{
    override fun onClick(v: View?) {
        user?.let { EventBus.getDefault().post(SearchDevOrUserAdapter.UserWrapper(it)) }
        owner.listener.onSelect(user)
    }
}
