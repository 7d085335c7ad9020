/*
 * Search screen whose mode comes from the intent's sourceTag extra: 0 searches users and devices,
 * 1 searches departments, and 2 searches people and devices under departId. onCreate uses the mode
 * to pick the input hint and the result adapter, then loads the search history for that mode.
 * performSearch sends the matching HttpApi request with a callback object that holds this
 * activity, and showResults later swaps the history list for the result list or the empty tip.
 * History reads, adds and deletes run on a background thread through doAsync, and every change
 * reloads the history, whose rows are posted back to the UI thread.
 */
package cn.gov.cyvito.sz.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import cn.gov.cyvito.sz.R
import cn.gov.cyvito.sz.db.SearchRecordDao
import cn.gov.cyvito.sz.model.SearchRecord
import cn.gov.cyvito.sz.transfer.HttpApi
import cn.gov.cyvito.sz.utils.http.OkHttpUtil
import com.pelbevik.common.util.ActivityUtil
import kotlinx.android.synthetic.main.activity_search.*
import org.jetbrains.anko.doAsync

class SearchActivity : TemplateActivity() {
    private val searchRecordDao by lazy { SearchRecordDao(this) }
    internal val devUserAdapter by lazy { SearchDevOrUserAdapter(this, DevUserAdapterCallback(this)) }
    internal val departAdapter by lazy { SearchDepartmentAdapter(this, DepartAdapterCallback(this)) }
    val mPersionsAdapter by lazy { SearchDepartmentDevOrUserAdapter(this, DepartDevUserAdapterCallback(this)) }
    internal lateinit var historyAdapter: SearchHistoryAdapter
    @SourceTag
    private var sourceTag: Int = 0
    internal var searchKeyword: String? = null
    internal val refreshHistoryRunnable: Runnable = RefreshHistoryRunnable(this)
    var departId: Int = 0

    @Retention(AnnotationRetention.SOURCE)
    annotation class SourceTag

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        titleBar.setLeftButton(R.mipmap.title_back, R.color.black_474747, SearchBackClickListener(this))
        titleBar.setTitle(R.string.search)
        // Both extras default to 0, so an intent without SOURCE_TAG searches users and devices,
        // and one without SearchDepartId searches under id 0.
        sourceTag = intent.getIntExtra(SOURCE_TAG, 0)
        departId = intent.getIntExtra(SearchDepartId, 0)
        searchView.setSearchCallback(SearchViewCallback(this))
        // Modes 0 and 2 share the user/device hint, while mode 1 or any other value gets the
        // department hint.
        if (sourceTag == TAG_DEV_USER || sourceTag == TAG_ORGANIZATION_DEV_USER) {
            searchView.setInputHintText(resources.getString(R.string.input_username_or_devicename))
        } else {
            searchView.setInputHintText(resources.getString(R.string.input_departmentname))
        }
        searchView.setOnlySearchByButtonClick(false)
        historyAdapter = SearchHistoryAdapter(this, HistoryItemClickListener(this))
        lvSearchHistory.adapter = historyAdapter
        // A sourceTag outside 0..2 leaves lvSearchResult with no adapter.
        if (sourceTag == TAG_DEV_USER) {
            lvSearchResult.adapter = devUserAdapter
        } else if (sourceTag == TAG_ORGANIZATION) {
            lvSearchResult.adapter = departAdapter
        } else if (sourceTag == TAG_ORGANIZATION_DEV_USER) {
            lvSearchResult.adapter = mPersionsAdapter
        }
        setHistoryData()
    }

    /**
     * A null or empty key returns without a request, which is why key is known to be non-null at
     * the !! calls. Mode 0 calls searchUsers and mode 1 calls searchDepartments, passing the
     * current time in milliseconds as a string. Any other mode, including 2, loads page 1 of up to
     * 1000 entries under departId.
     */
    internal fun performSearch(key: String?) {
        if (TextUtils.isEmpty(key)) {
            return
        }
        //设备搜索
        if (sourceTag == TAG_DEV_USER) {
            HttpApi.searchUsers(key!!, "true", System.currentTimeMillis().toString(), "true", DevUserSearchCallback(this))
        } else if (sourceTag == TAG_ORGANIZATION) {
            HttpApi.searchDepartments(key!!, System.currentTimeMillis().toString(), DepartSearchCallback(this))
        } else {
            searchOrganization(departId, key ?: "", 1, 1000)
        }
    }


    internal fun setHistoryData() {
        doAsync {
            // History is filtered by the current mode, so each search type keeps its own records.
            val results = searchRecordDao.queryByFlag(sourceTag)
            // The query runs on the background thread, but the rows are handed to the UI thread
            // because views may only be changed there.
            runOnUiThread(ShowHistoryRunnable(this@SearchActivity, results))
        }
    }


    internal fun saveSearchRecord(keyword: String) {
        doAsync {
            // The add finishes before setHistoryData starts its own background load, so the
            // reloaded list includes the new keyword.
            searchRecordDao.addRecord(keyword, sourceTag)
            //保存之后重新加载历史数据
            setHistoryData()
        }
    }


    private fun searchOrganization(parentId: Int, keyword: String, pageIndex: Int, pageSize: Int) {
        // The value given to cancelRequest is pageIndex, the same value passed first to
        // getPersonAndDevices.
        OkHttpUtil.cancelRequest(pageIndex)
        // The same pageIndex is passed both as the first argument and as the page number, so each
        // new search first cancels the previous request for page 1.
        HttpApi.getPersonAndDevices(pageIndex, parentId, keyword, pageIndex, pageSize, OrgSearchCallback(this))
    }

    private fun doNothing() {
    }

    internal fun delSearchRecord(record: SearchRecord) {
        doAsync {
            // As with adding a record, the delete finishes before the history reloads, so the
            // removed row no longer appears.
            searchRecordDao.deleteRecord(record)
            //删除之后重新加载历史数据
            setHistoryData()
        }
    }

    /** Shows the result list in place of the history, or the empty tip when nothing was found. */
    internal fun showResults(count: Int) {
        // History is always hidden. For example, a count of 0 shows only tvEmpty, and a count of 3
        // shows only lvSearchResult.
        lvSearchHistory.visibility = View.GONE
        lvSearchResult.visibility = if (count > 0) View.VISIBLE else View.GONE
        tvEmpty.visibility = if (count > 0) View.GONE else View.VISIBLE
        updateEmptyView()
    }

    internal fun updateEmptyView() {
        // Mode 0 uses the string resource, while modes 1 and 2 both show the fixed organization
        // message.
        if (sourceTag == TAG_DEV_USER) {
            tvEmpty.setText(resources.getString(R.string.search_fail_tips))
        } else {
            tvEmpty.setText("未搜索到相关的组织机构")
        }
    }

    companion object {
        /** 按什么类别搜索时，所用的键  */
        const val SOURCE_TAG = "sourceTag"
        /** 在组织架构中搜索人时所用的键  */
        const val SearchDepartId = "SearchDepartId"
        /** 搜索回来操作时所用的键  */
        const val RetureSearchDepart = "returnSearchDepart"
        /** 搜索设备所用的标签  */
        const val TAG_DEV_USER = 0
        /** 搜索组织机构所用的标签  */
        const val TAG_ORGANIZATION = 1
        /** 搜索组织机构下的设备所用的标签  */
        const val TAG_ORGANIZATION_DEV_USER = 2

        /**
         * 启动搜索界面，默认按设备搜索
         */
        fun start(context: Context, @SourceTag tag: Int = TAG_DEV_USER) {
            val intent = Intent(context, SearchActivity::class.java)
            // Only the mode is set, so the activity reads departId as 0.
            intent.putExtra(SOURCE_TAG, tag)
            ActivityUtil.startActivity(context, intent)
        }

        /**
         * 启动搜索界面，并指定组织机构id
         * @param departId 组织机构id
         */
        fun startWithDepart(context: Context, @SourceTag tag: Int = TAG_DEV_USER, departId: Int) {
            // departId comes after the defaulted tag, so a caller can leave out tag only by naming
            // departId.
            val intent = Intent(context, SearchActivity::class.java)
            intent.putExtra(SOURCE_TAG, tag)
            intent.putExtra(SearchDepartId, departId)
            ActivityUtil.startActivity(context, intent)
        }
    }
}
