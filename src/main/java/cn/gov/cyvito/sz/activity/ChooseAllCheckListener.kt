/*
 * Reacts to the receiver-scope checkbox: unchecking opens a confirmation dialog warning that the
 * command goes to all persons of the chosen organizations (offline included) and online devices,
 * while checking refreshes the receivers at once.
 */
package cn.gov.cyvito.sz.activity

import android.widget.CompoundButton
import cn.gov.cyvito.sz.dialog.ConfirmDialog

class ChooseAllCheckListener(val activity: CommandActivity): CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        if (!isChecked) {
            ConfirmDialog(activity, "您将发送指令给所选组织下所有的人员(含离线人员)与在线设备", "取消", "确定",false,ChooseAllConfirmCallback(this)).show()
        }else {
            activity.refreshReceivers()
        }
    }
}
