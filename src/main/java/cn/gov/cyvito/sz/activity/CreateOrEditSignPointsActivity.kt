/*
 * Shows, adds and edits sign points on a map, starting from an H5SignPoint parsed from a JSON
 * intent extra. onCreate parses that extra and fills mSignPoints from its pointList. It then picks
 * editable or read-only mode from isSet, centres the map, draws the post area and renders the
 * markers. The add and edit actions set editingPoint; the confirm and finish methods then move it
 * into mSignPoints and refresh the marker layer while toggling the panels. saveAndFinish writes
 * mSignPoints back into the H5SignPoint and posts it on the event bus before closing.
 */
package cn.gov.cyvito.sz.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import cn.gov.cyvito.sz.R
import cn.gov.cyvito.sz.dialog.ConfirmDialog
import cn.gov.cyvito.sz.dialog.SignPointNameDialog
import cn.gov.cyvito.sz.event.EventH5SignPoint
import cn.gov.cyvito.sz.model.H5SignPoint
import cn.gov.cyvito.sz.model.SignPoint
import cn.gov.cyvito.sz.utils.GpsUtil
import cn.gov.cyvito.sz.utils.JsonUtil

import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.PolygonOptions
import com.amap.api.maps.model.PolylineOptions
import com.livinglifetechway.k4kotlin.orFalse
import com.livinglifetechway.k4kotlin.orZero
import com.pelbevik.common.map.interfaces.MapEventListener
import com.pelbevik.common.map.model.CoordinateCorrectType
import com.pelbevik.common.map.model.MarkerIconInfo
import com.pelbevik.common.maps.MapConstants
import com.pelbevik.common.maps.coordinate.CoordinateConverter
import com.pelbevik.common.maps.layer.marker.base.MarkerLayer
import com.pelbevik.common.util.ActivityUtil
import com.pelbevik.common.util.ClickUtil
import com.pelbevik.common.util.EventBusUtil
import com.pelbevik.common.util.PxUtil
import com.pelbevik.common.util.ToastUtil
import com.yanzhenjie.permission.runtime.Permission

import common.base.android.app.util.permission.PermissionHelper

import kotlinx.android.synthetic.main.activity_create_update_sign_points.*

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

/**
 * @desc 创建或编辑签到点
 */
class CreateOrEditSignPointsActivity : TemplateActivity() {
    /**
     * Set only in onCreate: true exactly when isSet equals TITLETYPE_SELECT, false for every other
     * value including null.
     */
    var editable = false
    private var h5SignPoint: H5SignPoint? = null
    /**
     * Created on the first addSignPointsMarkers call and reused afterwards, so later calls only
     * replace its data.
     */
    private var signPointLayer: MarkerLayer<SignPoint>? = null
    /**
     * Size of mSignPoints right after parsing in onCreate, or 0 when pointList was null or empty;
     * it is not updated as points are added.
     */
    var mOriginalSignPointsNum:Int =0
    /**
     * 当前编辑的marker
     */
    var editingPoint: SignPoint? = null

    /**
     * 签到点列表
     */
    var mSignPoints: ArrayList<SignPoint>? = null


    /**
     * Only requestCode 0 with RESULT_OK and non-null data is handled. The SignPoint picked on the
     * list screen is marked isUpdate = 1 and appended to mSignPoints. The map then centres on it,
     * the markers are redrawn, and the finish button and edit-name hint appear. Nothing happens
     * when mSignPoints is null.
     */
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && data != null) { if (requestCode == 0) {
            val point = data.getSerializableExtra(SignPointsListActivity.ExtraSelectInfo) as SignPoint
            if (point != null ) {
                mSignPoints?.let {
                    point.isUpdate = 1
                    it.add(point)
                    mMapView.moveTo(LatLng(point.latitude.orZero(),  point.longitude.orZero(), false))
                    addSignPointsMarkers(it)
                    tvFinish.visibility = View.VISIBLE
                    tvInfo.text = getString(R.string.edit_sign_points_name)
                    tvInfo.visibility = View.VISIBLE
                }
            }

        } }
    }
    /**
     * Gathers the post-area and sign-point coordinates into one list, with null latitude or
     * longitude becoming 0 through orZero. Example: 3 area points and 2 sign points give 5 LatLngs
     * for zoomToSpan, and auto-move to the user's location is turned off. With none, auto-move is
     * turned back on.
     */
    private fun showPointsOnMap() {
        //尽量移动到这些点的中心并显示全部
        val latLngList = arrayListOf<LatLng>()
        if (h5SignPoint?.postArea.orEmpty().isNotEmpty()) {
            h5SignPoint?.postArea?.apply {
                //设置标注后地图不要移动到定位点
                mMapView.setAutoMoveToMyLocation(false)
                forEach { point ->
                    latLngList += (LatLng(point.latitude.orZero(), point.longitude.orZero()) )
                }
            }
        }
        if (mSignPoints.orEmpty().isNotEmpty()){
            mSignPoints?.apply {
                //设置标注后地图不要移动到定位点
                mMapView.setAutoMoveToMyLocation(false)
                forEach { point ->
                    latLngList+=(LatLng(point.latitude.orZero(), point.longitude.orZero()))
                }
            }
        }

        if(latLngList.isNotEmpty()){
            mMapView.zoomToSpan(latLngList)
        }else{
            mMapView.setAutoMoveToMyLocation(true)
        }

    }

    /**
     * 显示确认对话框
     */
    fun showDialog(msg: String, btnLeft: String, btnRight: String) {
        // The user's choice in the dialog is handled by SignPointsDialogListener, which holds this
        // activity.
        ConfirmDialog(this, msg, btnLeft, btnRight, false, SignPointsDialogListener(this)).show()

    }

    /**
     * 确认当前选中的签到点
     */
    fun confirmAddPoint() {
        // Repeated taps within ClickUtil's interval are ignored, so one tap cannot append the same
        // point twice.
        if (ClickUtil.isFastClick()) {
            return
        }
        // editingPoint is appended but not cleared here, so getMarkerResId keeps giving it the
        // editing icon until finishEditPoint clears it.
        if (editingPoint != null) {
            mSignPoints?.add(editingPoint!!)
            addSignPointsMarkers(mSignPoints)
            lySureAndCancel.visibility = View.GONE
            flCreateSignPoints.visibility = View.GONE
            lyHandler.visibility = View.VISIBLE
        } else {
            // With no editing point, the hint text depends on whether any points exist yet, and
            // the create panels give way to the list/map panel.
            if (mSignPoints.orEmpty().isEmpty()) {
                tvInfo.text = getString(R.string.drag_the_map_to_select_points)
                tvInfo.visibility = View.GONE
            } else {
                tvInfo.text = getString(R.string.edit_sign_points_name)
                tvInfo.visibility = View.VISIBLE
            }
            editingPoint = null
            flCreateSignPoints.visibility = View.GONE
            lySureAndCancel.visibility = View.GONE
            lyListAndMap.visibility = View.VISIBLE
        }
    }


    /**
     * 根据签到区域类型绘制折线或多边形
     */
    private fun drawPostArea() {
        // A null or empty postArea draws nothing. Otherwise the type decides the shape: typeLine
        // (2) draws a polyline, typePolygon (4) a filled polygon, and any other type draws
        // nothing.
        if (h5SignPoint?.postArea.orEmpty().isNotEmpty()) {
            h5SignPoint?.postArea?.apply {
                val list = ArrayList<LatLng>()
                forEach { point ->
                    
                    list += (LatLng(point.latitude.orZero(), point.longitude.orZero(), false))
                }
    
                if (h5SignPoint?.postAreaType == typeLine) {
                    //划线
                    drawLine(list)
                } else {
                    if (h5SignPoint?.postAreaType == typePolygon) {
                        //多边形
                        addPolygonFill(list)
    
                    }
                }

    
    
            }
        }
    }

    /**
     * 结束编辑当前签到点
     */
    fun finishEditPoint() {
        // Returns early when nothing is being edited. The point is added only if mSignPoints does
        // not already contain it (by equals), so a point edited in place is not duplicated.
        if (ClickUtil.isFastClick()) {
            return
        }
        val ep = editingPoint ?: return
        if (!(mSignPoints?.contains(ep)).orFalse()){
            mSignPoints?.add(ep)
        }
        // Must be cleared before addSignPointsMarkers, because the icon choice compares each point
        // with editingPoint; clearing afterwards would leave the editing icon shown.
        editingPoint = null
        
        addSignPointsMarkers(mSignPoints)
        if (mSignPoints.orEmpty().isEmpty()) {
            tvInfo.text = getString(R.string.drag_the_map_to_select_points)
            tvInfo.visibility = View.GONE
        } else {
            tvInfo.text = getString(R.string.edit_sign_points_name)
            tvInfo.visibility = View.VISIBLE
        }
        tvFinish.visibility = View.VISIBLE
        lyEditSignPoints.visibility = View.GONE
        lyHandler.visibility = View.GONE
        lySureAndCancel.visibility = View.GONE
        flCreateSignPoints.visibility = View.GONE
        lyListAndMap.visibility = View.VISIBLE
    }

    /**
     * 弹出签到点名称编辑对话框
     */
    fun showEditDialog() {
        // The dialog gets both the edited point and the whole list; its result goes to
        // SignPointNameListener.
        SignPointNameDialog(this, editingPoint, mSignPoints).setResultListener(
            SignPointNameListener(this)
        ).show()
    }

    /**
     * 保存签到点并结束本页面
     */
    fun saveAndFinish() {
        // pointList is set to the mSignPoints list itself before posting. If h5SignPoint is null
        // nothing is posted, but the activity still finishes.
        h5SignPoint?.apply {
            pointList = mSignPoints
            EventBusUtil.post(EventH5SignPoint(this))
        }
        finish()
    }

    /**
     * 初始化点击事件
     */
    private fun initClickListeners() {
        mMapView.initButtons()
        tvFinish.setOnClickListener(SignPointSaveClickListener(this))
        // A listener that does nothing still makes the overlay clickable, so taps on it are
        // consumed rather than reaching the views beneath.
        flCreateSignPoints.setOnClickListener(NoOpClickListener)
        lyEditSignPoints.setOnClickListener(EditSignPointsClickListener(this))
        rlListAdd.setOnClickListener(SignPointsAddClickListener(this))
        rlMapAdd.setOnClickListener(CreateSignPointsClickListener(this))
        rlCancel.setOnClickListener(CreateSignPointsCancelListener(this))
        rlSure.setOnClickListener(SignPointConfirmListener(this))
        rlDelete.setOnClickListener(SignPointDeleteClickListener(this))
        rlEditSignPointsName.setOnClickListener(EditSignPointNameClickListener(this))
        rlReselectLocation.setOnClickListener(AddSignPointClickListener(this))
        rlReturn.setOnClickListener(ReturnClickListener(this))
    }

    /**
     * 地图监听器
     */
    private val mapClickListener = MapZoomListener(this)
    /**
     * Removed from the map in onDestroy.
     */
    private val mapEventListener: MapEventListener = SignPointMapClickCallback(this)

    /**
     * 初始化地图监听器
     */
    private fun initMapListeners() {
        mMapView.addListener(mapClickListener)
        mMapView.setupMap()
        mMapView.addListener(mapEventListener)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_update_sign_points)
        //检查GPS并申请定位权限
        GpsUtil.checkGps(this)
        PermissionHelper.request(
            this,
            Permission.Group.LOCATION, "权限提示", "没有获取到定位权限，请到手机权限管理界面开启相关设置，否则定位功能无法使用！",
            LocationPermissionDeniedCallback
        )

        mTitleBar.setOnBackListener(SaveOrExitClickListener(this))
        // A missing or empty extra, or JSON that parses to null, shows a toast and calls finish().
        // finish() does not leave onCreate, so the setup below still runs with h5SignPoint and
        // mSignPoints null.
        if (!TextUtils.isEmpty(intent.getStringExtra(EXTRA_RESULT))) {
            h5SignPoint = JsonUtil.readClass<H5SignPoint>(intent.getStringExtra(EXTRA_RESULT), H5SignPoint::class.java)
            if(h5SignPoint!=null){
                // A null or empty pointList becomes a new empty list, so mSignPoints is non-null
                // whenever parsing succeeded and later add calls take effect.
                mSignPoints= if(h5SignPoint?.pointList.orEmpty().isNotEmpty()){
                    h5SignPoint?.pointList
                }else{
                    arrayListOf()
                }
                // For example, a pointList of 4 points gives 4 here, and an absent pointList gives
                // 0.
                mOriginalSignPointsNum=mSignPoints?.size.orZero()
            }else{
                ToastUtil.show("数据解析有误", false)
                finish()
            }

        } else {
            ToastUtil.show(  "数据解析有误", false)
            finish()
        }
        initMapListeners()
        initClickListeners()

        // isSet is compared with TITLETYPE_CHECK (1) and TITLETYPE_SELECT (0). A null isSet matches
        // neither, so it gets the setting title and the else branch below.
        val isSet = h5SignPoint?.isSet
        mTitleBar.setTextCenter(
            if (isSet == TITLETYPE_CHECK) {
                getString(R.string.check_sign_points)
            } else {
                getString(R.string.setting_sign_points)
            }
        )
        // Any isSet other than TITLETYPE_SELECT gives read-only mode, which shows lyEditSignPoints
        // and hides the list/map panel.
        if (isSet == TITLETYPE_SELECT) {
            //自己可以编辑
            editable = true
            if (mSignPoints.orEmpty().isNotEmpty()) {
                tvInfo.text = getString(R.string.edit_sign_points_name)
            } else {
                tvInfo.text = getString(R.string.drag_the_map_to_select_points)
                tvInfo.visibility=View.GONE
            }
            lyEditSignPoints.visibility = View.GONE
            lyListAndMap.visibility = View.VISIBLE
        } else {
            //自己不能编辑
            editable = false
            tvInfo.visibility = View.GONE
            lyEditSignPoints.visibility = View.VISIBLE
            lyListAndMap.visibility = View.GONE
        }
        /* 这里属于重置状态 使界面不显示之前的状态 */
        lyHandler.visibility = View.GONE
        lySureAndCancel.visibility = View.GONE
        flCreateSignPoints.visibility = View.GONE
        // The finish button stays hidden until a point is added from the list or an edit is
        // finished.
        tvFinish.visibility = View.GONE

        //显示签到点在地图上
        showPointsOnMap()

        // Shapes are added asynchronously after coordinate conversion, while markers are set right
        // away through the marker layer.
        drawPostArea()
        addSignPointsMarkers(mSignPoints)
    }

    override fun onDestroy() {
        super.onDestroy()
        mMapView.removeListener(mapEventListener)
    }

    /**
     * 编辑选中的签到点
     * @param point 要编辑的签到点
     */
    fun editSignPoints(point: SignPoint) {
        // editingPoint is set before the redraw so that this point gets the editing icon. The map
        // animates to zoom level 18 on it.
        editingPoint = point
        mMapView.moveTo(point.latLng)
        mMapView.zoomTo(18f, true)
        addSignPointsMarkers(mSignPoints)
        tvFinish.visibility = View.GONE
        lyListAndMap.visibility = View.GONE
        lyHandler.visibility = View.VISIBLE
    }

    /**
     * 根据签到点状态确定marker图标
     */
    fun createMarkerIcon(point: SignPoint, markerLevel: Int = 0): MarkerIconInfo {
        // The icon is 10 dp wide with a 5 dp offset, both converted to pixels; the image comes
        // from getMarkerResId.
        return MarkerIconInfo(
            getMarkerResId(point),
            MapConstants.MARKER_TYPE,
            markerLevel
        ).setSizePx(PxUtil.dip2pxInt(10f)).setOffsetPx(PxUtil.dip2pxInt(5f))
    }

    /**
     * 添加签到点
     */
    fun addSignPointsMarkers(points: ArrayList<SignPoint>?) {
        // The layer is built once with a SignPointClusterAdapter, enabled and attached to
        // mMapView; every call then passes the given list, null included, to setData.
        if (signPointLayer == null) {
            signPointLayer =
                SignPointClusterAdapter(this)
            //设置Layer对象的相关信息
            signPointLayer?.setEnabled(true)
            //最后将该图层对象添加到地图控件中
            signPointLayer?.addToMap(mMapView)
        }
        signPointLayer?.setData(points)
    }

    /**
     * 绘制多边形填充
     */
    private fun addPolygonFill(latLngPoints: ArrayList<LatLng>) {
        // Converts the GPS coordinates to the map's coordinate type on a background thread. The
        // polygon is added back on the UI thread with a 2-pixel stroke and a translucent fill.
        doAsync {
            val latLngList = CoordinateConverter.convert(
                latLngPoints,
                CoordinateCorrectType.gps,
                mMapView.getCoordinateType(null, null)
            )
            uiThread {
                var options =
                    PolygonOptions().apply {
                        addAll(latLngList)
                        strokeWidth(2f).strokeColor(
                            resources.getColor(
                                R.color.blue_30A1F2
                            )
                        ).fillColor(resources.getColor(R.color.blue_1130A1F2))
                    }

                mMapView.addPolygon(options)
            }
        }
    }
    /**
     * 绘制折线
     */
    private fun drawLine(latLngPoints: ArrayList<LatLng>) {
        // Same conversion path as addPolygonFill, but adds a 15-pixel-wide polyline instead of a
        // polygon.
        doAsync {
            var latLngList: List<LatLng> = CoordinateConverter.convert(
                latLngPoints,
                CoordinateCorrectType.gps,
                mMapView.getCoordinateType(null, null)
            )
            uiThread {
                mMapView.addPolyline(
                    PolylineOptions().addAll(latLngList).width(15f)
                        .color(resources.getColor(R.color.blue_30A1F2))
                )
            }

        }
    }


    /**
     * Compares with == (equals), so any point equal to editingPoint gets the create-marker image
     * and all others get the normal one.
     */
    private fun getMarkerResId(point: SignPoint): Int {
        return if (point == editingPoint) {
            R.mipmap.marker_create_sign_points
        } else R.mipmap.marker_sign_points
    }

    /**
     * Returns the same background for every point; the argument is not used.
     */
    fun getTitleBackgroundResId(point: SignPoint): Int {
        return R.mipmap.marker_bg_sign_points
    }

    /**
     * The type codes are private vars exposed through getters. drawPostArea compares typeLine (2)
     * and typePolygon (4) against postAreaType, and isSet is compared with TITLETYPE_SELECT (0)
     * and TITLETYPE_CHECK (1).
     */
    companion object {
        /**
         * 传递签到点数据的Intent参数键
         */
        const val EXTRA_RESULT = "EXTRA_RESULT"

        const val TITLETYPE_SELECT: Byte = 0
        const val TITLETYPE_CHECK: Byte = 1
        private var typeDefault: Byte = 1
        private var typeLine: Byte = 2
        private var typeMarker: Byte = 3
        private var typePolygon: Byte = 4
        private var typeOther: Byte = 5
        fun getTypeMarker(): Byte {
            return typeMarker
        }

        fun getTypeLine(): Byte {
            return typeLine
        }


        fun getTypePolygon(): Byte {
            return typePolygon
        }


        fun getTypeDefault(): Byte{
            return typeDefault
        }


        fun getTypeOther(): Byte{
            return typeOther
        }

        /**
         * pointList should be H5SignPoint JSON; a null or empty value makes onCreate show a toast
         * and finish.
         */
        fun start(context: Context, pointList: String?) {
            val intent = Intent()
            intent.setClass(context, CreateOrEditSignPointsActivity::class.java)
            intent.putExtra(EXTRA_RESULT, pointList)
            ActivityUtil.startActivity(context, intent)
        }
    }
}
