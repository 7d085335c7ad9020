/*
 * Click listener on the role screen that collects the checked boxes into a set of role codes,
 * returns it as the "roles" extra with RESULT_OK and finishes.
 */
package cn.gov.cyvito.sz.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import cn.gov.cyvito.sz.R
import java.util.TreeSet

/**
 * 角色点击回调
 */
internal class RoleSelectClickListener(private val activity: RoleActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        // TreeSet keeps codes ascending, so duty and police checked give [1, 2], and none checked
        // returns an empty set.
        val set = TreeSet<Byte>()
        if (activity.findViewById<CheckBox>(R.id.cbObligation).isChecked) {
            set.add(0)
        }
        if (activity.findViewById<CheckBox>(R.id.cbDuty).isChecked) {
            set.add(1)
        }
        if (activity.findViewById<CheckBox>(R.id.cbPolice).isChecked) {
            set.add(2)
        }
        val intent = Intent()
        intent.putExtra("roles", set)
        activity.setResult(Activity.RESULT_OK, intent)
        activity.finish()
    }
}
