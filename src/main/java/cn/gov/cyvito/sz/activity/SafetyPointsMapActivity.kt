/*
 * Lets the user pick a location at the map centre. After the map is set up,
 * CenterLocationClickListener calls onCenterLocationSelected. That method fills the page's
 * SafetyPoints JSON with the point, posts an EventSafetyPoints on the event bus and closes the
 * screen.
 */
package cn.gov.cyvito.sz.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import cn.gov.cyvito.sz.R
import cn.gov.cyvito.sz.event.EventSafetyPoints
import cn.gov.cyvito.sz.model.SafetyPoints
import cn.gov.cyvito.sz.utils.JsonUtil
import com.amap.api.maps.model.LatLng
import com.pelbevik.common.util.ActivityUtil
import com.pelbevik.common.util.ContextHolder
import com.pelbevik.common.util.EventBusUtil
import common.base.android.app.util.permission.PermissionHelper
import kotlinx.android.synthetic.main.activity_safety_points_map.*

/**
 * @desc 通用选点：把地图中心点发回页面的回调方法
 */
class SafetyPointsMapActivity : TemplateActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_safety_points_map)
        mTitleBar.setTextCenter("选择位置")
        // Location permission is asked for first; a denial goes to
        // LocationPermissionDeniedCallback.
        PermissionHelper.requestLocationPermission(this, LocationPermissionDeniedCallback)
        mMapView.initButtons()
        mMapView.setupMap()
        tvConfirmLocation.setOnClickListener(CenterLocationClickListener(this))
    }

    /**
     * Sends the chosen GPS point with the page's callback name; JSON the page sent that cannot be read
     * goes back as no result, which the page's side reports as a failure.
     */
    fun onCenterLocationSelected(point: LatLng) {
        // Only the coordinates are overwritten; every other field of the page's JSON goes back as
        // it was sent.
        val safetyPoints = JsonUtil.readClass(intent.getStringExtra(EXTRA_RESULT), SafetyPoints::class.java)?.apply {
            longitude = point.longitude
            latitude = point.latitude
        }
        // The event is posted before finish, whether or not the JSON could be read.
        EventBusUtil.post(EventSafetyPoints(safetyPoints))
        finish()
    }

    companion object {
        private const val EXTRA_RESULT = "EXTRA_RESULT"

        /**
         * [json] is the page's SafetyPoints JSON (callbackmethodName). Without an activity it opens from
         * the application in a new task.
         */
        fun launch(activity: Activity?, json: String) {
            // A null activity falls back to the application context from ContextHolder.
            val context: Context = activity ?: ContextHolder.getAppContext()
            val intent = Intent(context, SafetyPointsMapActivity::class.java)
            intent.putExtra(EXTRA_RESULT, json)
            ActivityUtil.startActivity(context, intent)
        }
    }
}
