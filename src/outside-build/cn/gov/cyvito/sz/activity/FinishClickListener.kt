/*
 * Finishes PersionsActivity whichever view was clicked.
 */
package cn.gov.cyvito.sz.activity

import android.view.View

class FinishClickListener(private val activity: PersionsActivity): View.OnClickListener {
    override fun onClick(p0: View?) {
       activity.finish()
    }
}
