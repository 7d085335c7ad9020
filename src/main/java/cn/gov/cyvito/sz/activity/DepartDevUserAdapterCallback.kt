/*
 * The pick travels over the event bus wrapped in PersonWrapper rather than as an activity result;
 * a null pick is ignored and the search stays open.
 */
package cn.gov.cyvito.sz.activity

import cn.gov.cyvito.sz.model.PersonAndDevice
import com.pelbevik.common.util.EventBusUtil

/**
 * A person or device picked from a department's results (tag 2) is posted to the person picker,
 * and the search closes.
 */
class DepartDevUserAdapterCallback(private val activity: SearchActivity) : SearchDepartmentDevOrUserAdapter.OnPersonClickListener {
    override fun onSelect(person: PersonAndDevice?) {
        if (person == null) return
        EventBusUtil.post(SearchDepartmentDevOrUserAdapter.PersonWrapper(person))
        activity.finish()
    }
}
