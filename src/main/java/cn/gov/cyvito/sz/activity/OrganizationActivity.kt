/*
 * Activity for browsing departments and picking organizations. onCreate reads the source page tag
 * and any preselected set from the intent, then starts one first load. With no saved user it loads
 * the current user's root; otherwise it loads either the ancestor chain of a preselected item or
 * the user's own department. Each loader shows loading, records currentDepartId and passes a
 * callback built on this activity to HttpApi. showOrganizations puts a list in the adapter and
 * brings the choose-all box in line with it.
 */
package cn.gov.cyvito.sz.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import cn.gov.cyvito.sz.R
import cn.gov.cyvito.sz.model.OrganizationInfo
import cn.gov.cyvito.sz.transfer.HttpApi
import cn.gov.cyvito.sz.utils.SpUtils
import com.livinglifetechway.k4kotlin.orZero
import com.pelbevik.common.util.LogUtil
import kotlinx.android.synthetic.main.activity_organization.*

class OrganizationActivity : TemplateActivity() {

    companion object {
        const val ExtraSelectOrganizations = "ExtraSelectOrganizations"
        const val ExtraOnlyOnlines = "ExtraOnlyOnlines"
        const val ReturnSelectOrganizations = "ReturnSelectOrganizations"
        const val ReturnSelectOrganizationId = "ReturnSelectOrganizationId"
        const val ExtraSourcePage = "sourcePage"
        const val REQ_CODE_SEARCH = 0
    }

    internal var adapter: OrganizationAdapter? = null
    // Taken from the saved user info. If it stays null, no initial load happens at all.
    internal var userDepartId: Int? = null
    internal var fromSearch = false
    // Holds the id passed to the most recent loader, whichever one that was.
    internal var currentDepartId = 0
    // Set to -1 when the extra is absent. Tags 0 and 2 take a preselected set; tag 2 also turns on
    // strict mode and loosens the choose-all rule.
    private var sourcePageTag = -1

    internal fun openSearch() {
        startActivityForResult(Intent(this, SearchActivity::class.java).apply {
            putExtra(SearchActivity.SOURCE_TAG, SearchActivity.TAG_ORGANIZATION)
        }, REQ_CODE_SEARCH)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A cancelled search, or one that returns no data, leaves the current list unchanged.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return
        }
        when (requestCode) {
            REQ_CODE_SEARCH -> {
                // The picked department is sent to two requests at once, its own load and its
                // ancestor chain. Both set currentDepartId to the same id.
                data.getSerializableExtra(SearchActivity.RetureSearchDepart)?.let {
                    val departInfo = it as OrganizationInfo
                    fromSearch = true
                    loadOrganizations(departInfo.id)
                    getAncestorDepart(departInfo.id)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_organization)
        titleBar.setTitle(R.string.organization)
        titleBar.setLeftButton(R.mipmap.title_back, R.color.black_474747, TitleBackClickListener(this))
        titleBar.setRightButton(R.mipmap.icon_search, TitleSearchClickListener(this))

        cbChooseAll.setOnCheckedChangeListener(OrganizationChooseAllListener(this))
        btnConfirm.setOnClickListener(ConfirmClickListener(this))
        cspvPathView.setManualRefresh(true)
        cspvPathView.setListener(PathChangeListener(this))

        adapter = OrganizationAdapter(this, AdapterItemClickListener(this))
        lvOrganization.adapter = adapter

        sourcePageTag = intent.getIntExtra(ExtraSourcePage, -1)
        adapter?.setStrictModeEnabled(sourcePageTag == 2)

        // The cast is unchecked, and a missing extra is passed on as null.
        val extraSelectData = intent.getSerializableExtra(ExtraSelectOrganizations) as HashSet<OrganizationInfo>?
        if (sourcePageTag == 0 || sourcePageTag == 2) {
            LogUtil.debug("extraSelectData", "-----------------${extraSelectData?.size}")
            adapter?.replaceSelection(extraSelectData)
        }

        // A saved user with null data or a null departId starts no load.
        if (SpUtils.getUserInfo() == null) {
            loadRootOrganizations()
        } else {
            SpUtils.getUserInfo()?.data?.let { data ->
                userDepartId = data.departId
                if (userDepartId != null) {
                    if (sourcePageTag == 0 || sourcePageTag == 2) {
                        // When a selection exists, the first selected item's ancestor chain is
                        // opened. An empty or null selection falls back to the user's department.
                        if (adapter?.selectedSet != null && adapter?.selectedSet?.size.orZero() > 0) {
                            adapter?.selectedSet?.first()?.let {
                                getAncestorDepart(it.id)
                            }
                        } else {
                            loadOrganizations(userDepartId.orZero())
                        }
                    } else {
                        loadOrganizations(userDepartId.orZero())
                    }
                }
            }
        }
    }

    // Adds the department to the path bar before loading its children, so the path grows by one
    // level per entry. A null argument does nothing.
    internal fun enterChildPage(departmentInfo: OrganizationInfo?) {
        departmentInfo?.let {
            cspvPathView.addPathNode(it)
            getChildData(departmentInfo)
        }
    }

    private fun getChildData(departmentInfo: OrganizationInfo?) {
        departmentInfo?.let {
            loadChildOrganizations(it.id)
        }
    }

    // Enables choose-all only if the list is non-empty and every item qualifies. Under tag 2 an
    // item needs an online device or any person; otherwise it needs an online device or an online
    // person. For example, devices 0, persons 3 and online persons 0 passes under tag 2 but
    // disables the box on other pages. Null counts are treated as 0, and the first failing item
    // returns at once.
    private fun isAllCheckable(departmentInfoList: ArrayList<OrganizationInfo>?) {
        if (departmentInfoList.isNullOrEmpty()) {
            cbChooseAll.isEnabled = false
            return
        }
        departmentInfoList.forEach {
            when (sourcePageTag) {
                2 -> {
                    if (it.onlineDeviceCount.orZero() <= 0 && it.personCount.orZero() <= 0) {
                        cbChooseAll.isEnabled = false
                        return
                    }
                }
                else -> {
                    if (it.onlineDeviceCount.orZero() <= 0 && it.onlinePersonCount.orZero() <= 0) {
                        cbChooseAll.isEnabled = false
                        return
                    }
                }
            }
        }
        cbChooseAll.isEnabled = true
    }

    /** Shows a loaded list: choose-all is enabled as isAllCheckable decides and checked to match. */
    internal fun showOrganizations(list: ArrayList<OrganizationInfo>?) {
        adapter?.replaceItems(list)
        isAllCheckable(list)
        refreshChooseAll()
    }

    /** Checks choose-all when every row shown is selected, without running its listener. */
    internal fun refreshChooseAll() {
        cbChooseAll.setOnCheckedChangeListener(null)
        // With a null adapter, the box is left unchecked.
        cbChooseAll.isChecked = adapter?.isAllSelected() == true
        cbChooseAll.setOnCheckedChangeListener(OrganizationChooseAllListener(this))
    }

    private fun loadRootOrganizations() {
        showLoading(null)
        HttpApi.getCurrentUser(RootLoadCallback(this))
    }

    internal fun loadOrganizations(departId: Int) {
        showLoading(null)
        currentDepartId = departId
        HttpApi.getCurrentDepart(departId, true, DepartLoadCallback(this))
    }

    // currentDepartId records the parent id here, not any child's id.
    internal fun loadChildOrganizations(parentDepartId: Int) {
        showLoading(null)
        currentDepartId = parentDepartId
        HttpApi.getAllDepartments(parentDepartId, true, ChildLoadCallback(this))
    }

    // currentDepartId records the id itself, even though the reply covers its ancestors.
    private fun getAncestorDepart(parentDepartId: Int) {
        showLoading(null)
        currentDepartId = parentDepartId
        HttpApi.getParentDepartChain(parentDepartId, AncestorLoadCallback(this))
    }
}
