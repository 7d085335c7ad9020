/*
 * Shows the first returned organization's name in tvOrganization on PersionsActivity. Error codes
 * and null or empty lists leave the text as it was and show no message.
 */
package cn.gov.cyvito.sz.activity

import android.widget.TextView
import cn.gov.cyvito.sz.R
import cn.gov.cyvito.sz.model.HttpResult
import cn.gov.cyvito.sz.model.OrganizationInfo

class OrganizationListCallback(val activity: PersionsActivity):HttpResult<ArrayList<OrganizationInfo>>(){
    override fun onAfterUIThread(result: ArrayList<OrganizationInfo>?, errorCode: Int, errorMsg: String?, exception: Exception?) {
        if(errorCode == 0){
            if (result != null && !result.isEmpty()) {
                var tvOrganization=activity.findViewById<TextView>(R.id.tvOrganization)
                // Only index 0 is shown; any later organizations are ignored.
                tvOrganization.text=result[0].name
            }
        }
    }
}
