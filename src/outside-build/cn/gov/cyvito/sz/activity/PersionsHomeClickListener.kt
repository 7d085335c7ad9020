/*
 * Opens MainActivity with ServerUrls.organizationUrl on click. PersionsActivity is not finished
 * here.
 */
package cn.gov.cyvito.sz.activity

import android.view.View
import cn.gov.cyvito.sz.ServerUrls

class PersionsHomeClickListener(private val activity: PersionsActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        MainActivity.launch(activity, ServerUrls.organizationUrl)
    }

}
