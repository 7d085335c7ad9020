/*
 * Turns the jurisdiction answer into a list dialog on MapActivity. Sub-bureaus and their stations
 * are flattened into two parallel lists, names for display and departs for lookup, so a row's
 * index finds its department. The picked id goes on to listener.
 */
package cn.gov.cyvito.sz.activity

import android.support.v7.app.AlertDialog
import cn.gov.cyvito.sz.interfaces.OnFilterDepartmentListener
import cn.gov.cyvito.sz.model.DepartmentResult
import cn.gov.cyvito.sz.model.Departments
import cn.gov.cyvito.sz.model.HttpResult
import com.pelbevik.common.util.ToastUtil

/**
 * 辖区数据回调：列出分局及其下属派出所供选择，选中的部门交给 [MapFilterDepartmentListener]
 */
class DepartFilterOwner(val activity: MapActivity) : HttpResult<DepartmentResult>() {

    internal val listener: OnFilterDepartmentListener = MapFilterDepartmentListener(this)

    override fun onAfterUIThread(result: DepartmentResult?, code: Int, msg: String?, exception: Exception?) {
        activity.dismissLoading()
        // Each sub-bureau is followed by its stations, which are indented.
        val departs = ArrayList<Departments>()
        val names = ArrayList<String>()
        result?.data?.forEach { bureau ->
            departs.add(bureau)
            names.add(bureau.name ?: "")
            bureau.children?.forEach {
                departs.add(it)
                // Stations get a leading ideographic space. Example: bureau A with stations a1 and
                // a2, then bureau B, gives rows 0 A, 1 a1, 2 a2 and 3 B.
                names.add("\u3000" + (it.name ?: ""))
            }
        }
        if (code != HttpResult.CODE_SUCCESS || departs.isEmpty()) {
            ToastUtil.show("辖区数据获取失败", false)
            return
        }
        AlertDialog.Builder(activity)
                .setTitle("辖区")
                .setItems(names.toTypedArray<CharSequence>(), DepartmentChoiceClickListener(this, departs))
                .show()
    }
}
