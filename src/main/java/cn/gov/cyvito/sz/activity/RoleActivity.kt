/*
 * Sets up the person-type filter. The title bar gets a back button handled by
 * RoleFinishClickListener and a 确定 button handled by RoleSelectClickListener. Each of the three
 * checkboxes starts from the incoming roles set.
 */
package cn.gov.cyvito.sz.activity

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.widget.CheckBox
import cn.gov.cyvito.sz.R

/**
 * 人员类型筛选：义警(0)、辅警(1)、民警(2)。打开时按传入的 "roles" 勾选，确定后以 "roles" 返回选中的类型
 */
class RoleActivity : TemplateActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_role)
        mTitleBar.setTitle("人员类型")
        mTitleBar.setLeftButton(R.mipmap.title_back, R.color.black_474747, RoleFinishClickListener(this))
        mTitleBar.setRightText("确定", ContextCompat.getColor(this, R.color.blue_00B8D5), RoleSelectClickListener(this))
        // Without the extra every type starts checked.
        val roles = intent.getSerializableExtra("roles") as? Set<*>
        findViewById<CheckBox>(R.id.cbObligation).isChecked = roles?.contains(0.toByte()) ?: true
        findViewById<CheckBox>(R.id.cbDuty).isChecked = roles?.contains(1.toByte()) ?: true
        findViewById<CheckBox>(R.id.cbPolice).isChecked = roles?.contains(2.toByte()) ?: true
    }
}
