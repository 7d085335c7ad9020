/*
 * Shows one role's movement track on a map for a chosen time range. onCreate reads the RoleInfo
 * extra and builds the views, and the first onResume calls requestTrackData, which sends startTime
 * and endTime to HttpApi with TrackQueryCallback. setTrackData sums the segment distances off the
 * UI thread, then fills the counters and calls setTrackLine. setTrackLine converts trackPoints to
 * linePoints, draws the line and start marker, and zooms the map to fit. The date pickers opened
 * by selectDate use startTime and endTime as each other's limits.
 */
package cn.gov.cyvito.sz.activity

import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.gov.cyvito.sz.R
import cn.gov.cyvito.sz.model.RoleInfo
import cn.gov.cyvito.sz.model.TrackPointData
import cn.gov.cyvito.sz.transfer.HttpApi

import com.amap.api.maps.model.LatLng
import com.livinglifetechway.k4kotlin.orZero
import com.pelbevik.common.amap.overlay.line.LineOverlay
import com.pelbevik.common.amap.overlay.marker.MarkerOverlay
import com.pelbevik.common.amap.util.DistanceUtil
import com.pelbevik.common.map.model.CoordinateCorrectType
import com.pelbevik.common.map.model.GeoSpan
import com.pelbevik.common.map.model.MarkerIconInfo
import com.pelbevik.common.util.PxUtil
import com.pelbevik.common.util.StringUtil
import com.pelbevik.common.util.TimeUtil
import com.pelbevik.common.util.ToastUtil
import com.pelbevik.tbulu.tools.ui.views.TrackPlaybackView

import kotlinx.android.synthetic.main.activity_track_map.*

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class TrackMapActivity : TemplateActivity() {

    private lateinit var mRoleInfo: RoleInfo
    /**
     * Range bounds in epoch milliseconds: initView sets them to the start of today and to now.
     */
    internal var startTime = 0L
    internal var endTime = 0L
    private var lineOverlay: LineOverlay? = null
    internal var startMarker: MarkerOverlay? = null
    internal var mTrackPlaybackView: TrackPlaybackView? = null
    /**
     * Measured heights of rlDatas and the playback view added together; setTrackLine passes it to
     * zoomToSpan, falling back to 508 when it is 0.
     */
    private var mapPaddingTop = 0

    /**
     * trackPoints holds the queried points, and setTrackLine rebuilds linePoints from it for
     * drawing.
     */
    internal var trackPoints = arrayListOf<TrackPointData>()
    internal var linePoints = arrayListOf<LatLng>()

    companion object {

        val roleInfoExtraKey: String = "EXTRA_ROLE_INFO"

        // A null info still starts the screen, but onCreate then toasts and finishes.
        fun start(context: Context, info: RoleInfo?) {
            val intent = Intent()
            intent.setClass(context, TrackMapActivity::class.java)
            intent.putExtra(roleInfoExtraKey, info)
            context.startActivity(intent)
        }
    }

    private fun formatTime(millis: Long):String = TimeUtil.formatDate(millis)

    /**
     * Type 1 edits the end date and any other value edits the start date. The end date may range
     * from startTime to now, and the start date from 0 to endTime, so the range cannot be
     * inverted; for example, with startTime at today's start, the end picker cannot go before
     * today.
     */
    internal fun selectDate(type: Int) {
        val date = TimeUtil.toDateParts(if (type == 1) endTime else startTime)
        // The picker opens on the current bound, and 1 is subtracted from date.month for the
        // picker's zero-based month.
        val datePickerDialog = DatePickerDialog(
                this,
                TrackDateSetListener(this, type), date.year, date.month - 1, date.day)
        if (type == 1) {
            datePickerDialog.datePicker.maxDate = System.currentTimeMillis()
            datePickerDialog.datePicker.minDate = startTime
        } else {
            datePickerDialog.datePicker.maxDate = endTime
            datePickerDialog.datePicker.minDate = 0
        }
        datePickerDialog.show()
    }

    // 测量控件的宽高，返回 [宽, 高]
    private fun measureView(view: View?): IntArray {
        // UNSPECIFIED with size 0 lets the view report its natural size before layout, and a null
        // view gives [0, 0].
        val widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        view?.measure(widthSpec, heightSpec)
        return intArrayOf(view?.measuredWidth.orZero(), view?.measuredHeight.orZero())
    }

    private fun initView() {
        //设置标题
        mTitleBar.setTitle("轨迹查询")
        mTitleBar.setLeftButton(R.mipmap.title_back, R.color.black_474747, CloseTrackMapListener(this))
        // The playback view reports progress to TrackPlaybackProgressListener and is attached at
        // the bottom of mvMap.
        mTrackPlaybackView = TrackPlaybackView(this, TrackPlaybackProgressListener(this))
        // The two date fields use different listener classes, and tvDateEnd's opens the end-date
        // picker.
        tvDateStart.setOnClickListener(DateSelectClickListener(tvDateStart, this))
        tvDateEnd.setOnClickListener(TrackDateClickListener(tvDateEnd, this))
        mvMap.addBottomView(mTrackPlaybackView!!)


        tvName.text = mRoleInfo.name
        val today = TimeUtil.toDateParts(System.currentTimeMillis())
        // The first query therefore covers today from its start up to now.
        startTime = TimeUtil.dayStartMillis(today.year, today.month, today.day)

        endTime = System.currentTimeMillis()

        tvDateStart.text = formatTime(startTime)
        tvDateEnd.text = formatTime(endTime)
        // The playback view is hidden until setTrackData has points, and measure() still measures
        // it while it is hidden.
        mTrackPlaybackView?.visibility = View.GONE
        val mapPadding = measureView(rlDatas)
        val playPadding = measureView(mTrackPlaybackView)
        mapPaddingTop = mapPadding[1].orZero() + playPadding[1].orZero()
        // The info panel covers the top of the map: the map's buttons go below it.
        val margin = (10 * resources.displayMetrics.density).toInt()
        mvMap.setMarginByBid(0, mapPadding[1] + margin, 0, margin)
    }

    internal fun requestTrackData() {
        showLoading("")
        // A bound role is queried by bebindId (0 when null), any other role by its own id; the
        // second argument is 1 only when handleRoleType() returns 3.
        HttpApi.getTrackPoints(this,
                if (!mRoleInfo.isBind()) mRoleInfo.id else mRoleInfo.bebindId.orZero(),
                if (mRoleInfo.handleRoleType() == 3) 1 else 0,
                startTime,
                endTime,
                TrackQueryCallback(this))
    }

    private fun drawTrackLine() {
        // Nothing is drawn until the map has loaded, and the old line is removed first so that
        // redraws do not stack.
        if (mvMap != null && mvMap.isMapLoaded()){
            clearLineOverlay()
            val color = 0xFFE83410.toInt()
            val width = PxUtil.dip2pxInt(2f)
            lineOverlay = LineOverlay(color, width, 40)
            lineOverlay?.addToMap(mvMap)
            lineOverlay?.setLinePoints(linePoints, CoordinateCorrectType.gps)
            lineOverlay?.setLevel(0)
            lineOverlay?.setVisible(true)
            if (linePoints.size > 0) {
                // 起点标记
                if (startMarker == null) {
                    startMarker = MapPointItem(linePoints[0],
                            MarkerIconInfo(R.mipmap.ic_red_point,
                                    PxUtil.dip2pxInt(30f), 0), "", "", 0.5f, 1.0f)
                    startMarker?.addToMap(mvMap)
                }
                startMarker?.setPosition(linePoints[0])
            }
        }
    }

    /**
     * Both clear methods remove the overlay and null the field, so they are no-ops when called
     * twice.
     */
    private fun clearLineOverlay() {
        if (lineOverlay != null) {
            lineOverlay!!.removeFromMap()
            lineOverlay = null
        }
    }

    private fun clearStartMarker() {
        if (startMarker != null) {
            startMarker!!.removeFromMap()
            startMarker = null
        }
    }

    internal fun setTrackData() {
        // A copy: a new result clears and replaces the list while the sum below may still run.
        val trackPoints = ArrayList(this.trackPoints)
        if(!trackPoints.isEmpty()){
            doAsync {
                var previousLat = trackPoints[0].getLatitude()
                var previousLon = trackPoints[0].getLongitude()

                var distance = 0.0
                // With a single point, size is 0 and the range 1..0 is empty, so the distance
                // stays 0.
                val size = trackPoints.size - 1
                for (i in 1..size) {
                    // Distances between consecutive points are summed; points A, B and C give
                    // d(A,B) + d(B,C).
                    distance += DistanceUtil.getDistance(previousLat, previousLon, trackPoints[i].getLatitude(), trackPoints[i].getLongitude())
                    previousLat = trackPoints[i].getLatitude()
                    previousLon = trackPoints[i].getLongitude()
                }
                uiThread {
                    // The distance is truncated to an Int before formatting. setTrackLine reads
                    // this.trackPoints, not the local copy.
                    tvTrackLength.text = StringUtil.formatDistance(distance.toInt()).toString()
                    setTrackLine()
                    tvTrackPoint.text = trackPoints.size.toString()
                    mTrackPlaybackView?.visibility = View.VISIBLE
                    mTrackPlaybackView?.setDatas(trackPoints)
                }
            }
        }else {
            // With no points only the counters show placeholders, and overlays and playback stay
            // as they are.
            tvTrackLength.text = "--"
            tvTrackPoint.text = "--"
        }
    }

    /**
     * Unlike the empty branch of setTrackData, this also removes the line and marker and hides
     * playback.
     */
    internal fun clearTrack() {
        clearLineOverlay()
        clearStartMarker()
        tvTrackLength.text = "--"
        tvTrackPoint.text = "--"
        mTrackPlaybackView?.visibility = View.GONE

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_track_map)
        // as? turns a missing or wrong-typed extra into null, which finishes the screen before the
        // lateinit mRoleInfo is read.
        val info = intent.getSerializableExtra(roleInfoExtraKey) as? RoleInfo
        if (info == null) {
            ToastUtil.show("信息获取失败！", false)
            finish()
            return
        } else {
            mRoleInfo = info
        }
        // The map is set up before initView, which adds the playback view and margins to mvMap.
        mvMap.setupMap()
        mvMap.initButtons()
        initView()
    }

    override fun onResume() {
        super.onResume()
        // The query runs only while isFirstResume is true, so later resumes keep the loaded track.
        if (isFirstResume) {
            requestTrackData()
        }
    }

    fun setTrackLine() {
        linePoints = toLatLngs(trackPoints)
        // With no points nothing is drawn or zoomed, and any previous line stays on the map.
        if (mvMap != null && linePoints.size > 0) {
            drawTrackLine()

            mvMap.zoomToSpan(GeoSpan(linePoints), 0, if (mapPaddingTop > 0) mapPaddingTop else 508)
        }

    }



    /**
     * Builds a list of the same size and order, mapping each point's latitude and longitude to a
     * LatLng.
     */
    fun toLatLngs(linePoints: List<TrackPointData>): ArrayList<LatLng> = ArrayList<LatLng>(linePoints.size).apply {
        linePoints.forEach {
            add(LatLng(it.getLatitude(), it.getLongitude(), false))
        }
    }

}
