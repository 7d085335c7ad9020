/*
 * Screen for choosing sign points, which arrives holding the points that were already checked.
 * onCreate builds the title bar, the confirm button and a RecyclerView whose adapter starts with
 * an empty list. It then shows a loading state, parses the checked points from a JSON string
 * extra, and passes them to the callback of querySignPoints. Item events go to
 * SignPointsViewHolderBinder, and confirming goes to SignPointSelectClickListener.
 */
package cn.gov.cyvito.sz.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import cn.gov.cyvito.sz.R
import cn.gov.cyvito.sz.adapter.SignPointsListAdapter
import cn.gov.cyvito.sz.model.SignPoint
import cn.gov.cyvito.sz.transfer.HttpApi
import cn.gov.cyvito.sz.utils.JsonUtil
import cn.gov.cyvito.sz.view.recycleview.DividerItemDecoration
import com.pelbevik.common.util.LogUtil
import kotlinx.android.synthetic.main.activity_sign_points_list.*

class SignPointsListActivity : TemplateActivity() {
    val mSignPointsListAdapter by lazy { SignPointsListAdapter(this, ArrayList()) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_points_list)
        // setupViews runs first, so rvView already has its adapter when loading starts.
        setupViews()
        loadSignPoints()
    }

    /** 加载签到点数据，更新UI  */
    private fun loadSignPoints() {
        showLoading(null)
        // The extra must be present and must be a String, because the cast to non-null String
        // fails otherwise.
        val checkList = intent.getSerializableExtra(ExtraSelectInfo) as String
        LogUtil.log("SignPointsListActivity", checkList)

        // If readList returns null, the list falls back to an empty one, so no point starts out
        // checked.
        val list = JsonUtil.readList(checkList, SignPoint::class.java) ?: arrayListOf()
        HttpApi.querySignPoints(SignPointsLoadCallback(this, list))

    }

    private fun setupViews() {
        titleBar.setTitle("选择签到点")
        titleBar.setLeftButton(R.mipmap.title_back, R.color.black_474747, SignPointsListBackClickListener(this))
        btnConfirm.setOnClickListener(SignPointSelectClickListener(this))
        rvView.layoutManager = LinearLayoutManager(this)
        rvView.addItemDecoration(DividerItemDecoration(this, LinearLayoutManager.VERTICAL, 1, resources.getColor(R.color.gray_e5e5e5)))
        rvView.adapter = mSignPointsListAdapter
        mSignPointsListAdapter.setItemListener(SignPointsViewHolderBinder(this))
    }

    companion object {
        /** 从进入页面之前获取已勾选的签到点，通过Intent传递  */
        const val ExtraSelectInfo = "ExtraSelectInfo"

    }
}
