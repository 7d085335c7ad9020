/*
 * Passes the row's person, which may be null, to the adapter's OnPersonClickListener when the row
 * is clicked.
 */
package cn.gov.cyvito.sz.activity

import android.view.View
import cn.gov.cyvito.sz.model.PersonAndDevice

class PersonClickListener(
        private val adapter: SearchDepartmentDevOrUserAdapter,
        private val person: PersonAndDevice?): View.OnClickListener{
    override fun onClick(v: View?) {
        adapter.listener.onSelect(person)
    }
}
