/*
 * Lets the user draw a post area on the map. The passed MapResult's points seed a DistanceMeasurer
 * overlay. The add and clear listeners change that overlay, and refreshPointsState keeps the
 * count, the clear button and the distance label in step with it. The confirm listener is chosen
 * from postAreaType, and point areas hide every control except confirm. The overlay is removed
 * from the map in onDestroy.
 */
package cn.gov.cyvito.sz.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import cn.gov.cyvito.sz.R
import cn.gov.cyvito.sz.model.MapResult
import com.amap.api.maps.model.LatLng
import com.pelbevik.common.map.layer.measure.DistanceMeasurer
import com.pelbevik.common.util.ActivityUtil
import common.base.android.app.util.permission.PermissionHelper
import kotlinx.android.synthetic.main.activity_points_select_map.*

/**
 * @desc 岗区绘制/查看：以地图中心添加点，清除，确认后把线、多边形或中心点发回页面
 */
class PointsSelectMapActivity : TemplateActivity() {
    /**
     * 已选的点（GPS），画在地图上并测量总长
     */
    var mEditPointsOverlay: DistanceMeasurer? = null

    /**
     * 页面传入的岗区，确认时写入所选的点
     */
    var mMapResult = MapResult()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_points_select_map)
        // A missing or wrongly typed extra falls back to an empty MapResult, so later code never
        // deals with null.
        mMapResult = intent.getSerializableExtra(EXTRA_MAP_RESULT) as? MapResult ?: MapResult()
        // The mode changes only the title; without the extra it defaults to MODE_CREATE.
        mTitleBar.setTextCenter(if (intent.getIntExtra(EXTRA_MODE, MODE_CREATE) == MODE_CHECK) "查看岗区" else "绘制岗区")
        PermissionHelper.requestLocationPermission(this, LocationPermissionDeniedCallback)
        mMapView.initButtons()

        // The overlay must exist and be on the map before the starting points are added to it.
        mEditPointsOverlay = DistanceMeasurer(DistanceListener(this)).also { it.addToMap(mMapView) }
        // The area the page passed in is shown as the starting selection.
        val points = mMapResult.points.orEmpty().map { LatLng(it.latitude, it.longitude, false) }
        // Each passed point goes through addPoint, so the count and distance include it.
        points.forEach { mEditPointsOverlay?.addPoint(it) }
        if (points.isNotEmpty()) {
            // With starting points, auto-move is off and the camera fits all of them.
            mMapView.setAutoMoveToMyLocation(false)
            mMapView.zoomToSpan(points)
        }
        mMapView.setupMap()

        // A point area is the map centre alone; a line needs 2 points and a polygon 3.
        val type = mMapResult.postAreaType
        // The type helpers are converted with toInt to compare with the Int postAreaType.
        val pointOnly = type == CreateOrEditSignPointsActivity.getTypeMarker().toInt()
        tvConfirmPoints.setOnClickListener(
            when {
                // Marker areas use ConfirmPointsClickListener, polygons use
                // PointsSelectConfirmClickListener, and any other type, lines included, uses
                // PointsConfirmClickListener.
                pointOnly -> ConfirmPointsClickListener(this)
                type == CreateOrEditSignPointsActivity.getTypePolygon().toInt() -> PointsSelectConfirmClickListener(this)
                else -> PointsConfirmClickListener(this)
            }
        )
        tvAddPoint.setOnClickListener(PointsAddClickListener(this))
        tvClearPoints.setOnClickListener(PointsResetClickListener(this))
        // A point area needs only the map centre, so adding, clearing, the count and the distance
        // are hidden.
        if (pointOnly) {
            tvAddPoint.visibility = View.GONE
            tvClearPoints.visibility = View.GONE
            tvPointsCount.visibility = View.GONE
            tvDistance.visibility = View.GONE
        }
        // Run once so the labels match the points loaded above.
        refreshPointsState()
    }

    /**
     * 显示已选点数，没有点时不能清除
     */
    fun refreshPointsState() {
        // A null overlay counts as 0 points and a distance of 0.0.
        val count = mEditPointsOverlay?.gpsPoints?.size ?: 0
        tvPointsCount.text = "已选${count}个点"
        tvClearPoints.isEnabled = count > 0
        setDistance(mEditPointsOverlay?.distance ?: 0.0)
    }

    /**
     * 显示所选路径的长度（米）
     */
    fun setDistance(distance: Double) {
        // Example: 1234.5 gives 距离：1.23公里 and 850.4 gives 距离：850米, while 999.6 is below 1000 and
        // rounds to 距离：1000米.
        tvDistance.text = if (distance >= 1000) String.format("距离：%.2f公里", distance / 1000) else String.format("距离：%.0f米", distance)
    }

    override fun onDestroy() {
        // The overlay leaves the map before the activity is torn down.
        mEditPointsOverlay?.removeFromMap()
        super.onDestroy()
    }

    companion object {
        private const val EXTRA_MAP_RESULT = "EXTRA_MAP_RESULT"
        private const val EXTRA_MODE = "EXTRA_MODE"
        /** 绘制岗区（createPostArear） */
        const val MODE_CREATE = 0
        /** 查看岗区（checkPostArear） */
        const val MODE_CHECK = 1

        /**
         * From a context that is not an activity (the bridge passes the application) it opens in a new task.
         */
        fun launch(context: Context, mapResult: MapResult?, mode: Int) {
            // The MapResult may be null; onCreate then starts from an empty one.
            val intent = Intent(context, PointsSelectMapActivity::class.java)
            intent.putExtra(EXTRA_MAP_RESULT, mapResult)
            intent.putExtra(EXTRA_MODE, mode)
            ActivityUtil.startActivity(context, intent)
        }
    }
}
