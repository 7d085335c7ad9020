/*
 * Shows a map of online roles that the user can filter by role type, device visibility and
 * department, drawing different markers for each zoom tier. While the screen is resumed, a
 * 60-second timer runs, and refreshRolesInBackground queues RefreshRolesTask on a single-thread
 * executor. Callbacks store their results in fields such as schedulingInfo and areaClusters, then
 * call updateMarkers, which keeps only the current tier's markers on the map. These tiers are role
 * groups in smallMarkers, role groups in mediumMarkers, the one maxZoomMarkers overlay, and area
 * count bubbles, plus a single searchMarker. While roleDetailShown is true, updateMarkers clears
 * the tier markers, and queryOnlineRoles and loadSchedulingInfo return early. The first camera
 * move waits for both area data and roles, and then runs once.
 */
package cn.gov.cyvito.sz.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.widget.DrawerLayout
import android.text.TextUtils
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import cn.gov.cyvito.sz.AppConfig
import cn.gov.cyvito.sz.R
import cn.gov.cyvito.sz.dialog.RoleInfoDialog
import cn.gov.cyvito.sz.model.AreasCluster
import cn.gov.cyvito.sz.model.OnlineRolesCondition
import cn.gov.cyvito.sz.model.OrganizationInfo
import cn.gov.cyvito.sz.model.RoleInfo
import cn.gov.cyvito.sz.model.SchedulingInfo
import cn.gov.cyvito.sz.socket.WebSocketManager
import cn.gov.cyvito.sz.transfer.HttpApi
import cn.gov.cyvito.sz.utils.GpsUtil
import cn.gov.cyvito.sz.utils.SpUtils
import cn.gov.cyvito.sz.view.MapDrawerMenuView
import cn.gov.cyvito.sz.view.TitleBar
import cn.gov.cyvito.sz.view.map.MapViewWithButton
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.TileOverlay
import com.amap.api.maps.model.TileOverlayOptions
import com.livinglifetechway.k4kotlin.orFalse
import com.livinglifetechway.k4kotlin.orZero
import com.pelbevik.common.map.model.GeoSpan
import com.pelbevik.common.map.model.MarkerIconInfo
import com.pelbevik.common.map.view.PelbevikMapView
import com.pelbevik.common.mapkit.MapConfig
import com.pelbevik.common.map.geo.GeoUtil
import com.pelbevik.common.mapkit.overlay.group.GroupMarkerOverlay
import com.pelbevik.common.mapkit.overlay.group.cluster.ClusterMarkerOverlay
import com.pelbevik.common.mapkit.overlay.single.PointMarkerOverlay
import com.pelbevik.common.mapkit.overlay.tile.TrackTileProvider
import com.pelbevik.common.util.DrawableUtil
import com.pelbevik.common.util.ActivityUtil
import com.pelbevik.common.util.LogUtil
import com.pelbevik.common.util.PxUtil
import com.pelbevik.common.util.StatusBarUtil
import com.pelbevik.common.util.StorageUtil
import com.pelbevik.common.util.ToastUtil
import com.pelbevik.common.util.network.NetworkUtil
import com.yanzhenjie.permission.runtime.Permission
import common.base.android.app.util.permission.PermissionHelper
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.doAsync
import java.util.ArrayList
import java.util.HashSet
import java.util.TreeSet
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

/**
 * 综合地图页：高德地图 + 角色标记 + 各类入口按钮
 */
class MapActivity : TemplateActivity() {

    /** 是否加载切片图层标识 */
    private var showTrackTileOverlay = false
    /** 选中的角色类型 */
    val mCheckedRoles by lazy { TreeSet<Byte>() }
    /** 选中的部门 */
    val organizations = HashSet<OrganizationInfo>()
    /** 选择部门的id */
    val selectedOrganizationIds = HashSet<Int>()
    /** 筛选按钮 */
    private var filterView: TextView? = null
    /** 搜索角色的marker */
    var searchMarker: PointMarkerOverlay? = null
    /** 在线角色数据 */
    var schedulingInfo: SchedulingInfo? = null
    /** 区域数据是否可用于首次定位 */
    var areaClustersReady = false
    /** 在线角色列表是否已经加载 */
    var onlineRolesLoaded = false
    /**  是否角色弹出框显示中 */
    @Volatile var roleDetailShown = false

    /** 低分辨率的marker */
    private var smallMarkers = android.util.SparseArray<GroupMarkerOverlay<RoleInfo>>()
    /** 中等分辨率的marker */
    private var mediumMarkers = android.util.SparseArray<GroupMarkerOverlay<RoleInfo>>()
    /** 高分辨率的marker */
    private var maxZoomMarkers: ClusterMarkerOverlay<RoleInfo>? = null
    /**  分组的行政包图形 */
    private val areaClusterMarkers = ArrayList<Marker>()
    /** 区域 */
    var areaClusters: ArrayList<AreasCluster>? = null
    /** 当前用户是否按辖区汇总显示 */
    val isAggregate by lazy {
        // Evaluated once, on first access, so later changes to the stored user info are not seen;
        // a missing user, data or flag gives false.
        SpUtils.getUserInfo()?.data?.aggregate.orFalse()
    }
    /** 定时刷新 */
    private var refreshTimer: ScheduledExecutorService? = null

    /**
     * Background refresh tasks run one at a time, in the order they were queued. After onDestroy
     * shuts this executor down, it rejects new tasks, so refreshRolesInBackground must not run
     * after that point.
     */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()

    /** 控制首次居中只执行一次 */
    private var needsInitialCenter: Boolean = true

    /**
     * The request codes let onActivityResult tell a role-type filter result apart from a
     * department selection result.
     */
    companion object {
        /** 筛选类型 */
        const val RequestCodeRoleTypes = 0
        /** 部门选择 */
        const val RequestCodeDepartments = 1

        /**
         * 打开综合地图
         */
        @JvmStatic
        fun launch(context: Context, showTrackTileOverlay: Boolean) {
            val intent = Intent()
            intent.setClass(context, MapActivity::class.java)
            // onCreate reads this flag back under the same key; for aggregate users,
            // createTileOverlay then uses it to pick the track or default tile URL.
            intent.putExtra("showTrackTileOverlay", showTrackTileOverlay)
            ActivityUtil.startActivity(context, intent)
        }
    }

    /**
     * 地图监听
     */
    private val mapListener = MapViewListener(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before every findViewById call below; setupTitleAndMapButtons also assigns
        // filterView, which updateFilterButton needs.
        setContentView(R.layout.activity_map)

        StatusBarUtil.setLightStatusBar(this, false)
        StatusBarUtil.setTransparent(this)
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.black_half_transparent))
        setupTitleAndMapButtons()

        // 初始化角色资源
        mCheckedRoles.add(0)
        // The default filter is the three role types 0, 1 and 2. onActivityResult treats any set
        // size other than three as an active member filter.
        mCheckedRoles.add(1)
        mCheckedRoles.add(2)

        // Registered here and removed in onDestroy with the same listener instance.
        findViewById<MapViewWithButton>(R.id.mvMap).addListener(mapListener)
        // 申请定位权限
        PermissionHelper.request(
                this,
                Permission.Group.LOCATION,
                "权限提示",
                "没有获取到定位权限，请到手机权限管理界面开启相关设置，否则定位功能无法使用！",
                IgnoreResultCallback
        )
        // Runs off the main thread; the socket is closed again in onDestroy.
        connectWebSocket()
        // This is read after the setup steps, which is safe because only onResume uses it, and
        // onResume runs after onCreate.
        showTrackTileOverlay = intent.getBooleanExtra("showTrackTileOverlay", false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The refresh timer is not stopped here because onPause has already shut it down.
        WebSocketManager.disconnect()
        findViewById<MapViewWithButton>(R.id.mvMap).removeListener(mapListener)
        executor.shutdown()
    }

    /**
     * 后台建立websocket连接
     */
    private fun connectWebSocket() {
        // WebSocketManager.init and connect run on an Anko background thread, in that order, so
        // the connect call sees an initialised manager.
        doAsync {
            WebSocketManager.init()
            WebSocketManager.connect(MapWebSocketListener(this@MapActivity))
        }
    }

    /**
     * 地图marker点击通知，显示角色详情
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PelbevikMapView.MarkerClickEvent) {
        // Skips clicks from other map views and markers without a RoleInfo object. Area count
        // bubbles carry an AreasCluster as their object, so clicking one does not open a role
        // dialog.
        if (event.mapView != findViewById<MapViewWithButton>(R.id.mvMap) || event.marker.`object` == null || event.marker.`object` !is RoleInfo) return
        val role = event.marker.`object` as RoleInfo
        showRoleDetail(role)
    }
    /*
     * 判断是否在线
     * */
    fun isPersonOnline(roleInfo: RoleInfo): Boolean {
       // For example, a bound role with onlineType 3 or 1 counts as an online person, and a bound
       // role with onlineType 2 does not. An unbound role counts unless its roleType is 3, which
       // isDeviceRoleType treats as a device.
       return when {
            roleInfo.isBind ->
                roleInfo.onlineType == 3 || roleInfo.onlineType == 1
            else -> roleInfo.roleType != 3
        }
    }

    /**
     * 搜索通知
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SearchDevOrUserAdapter.UserWrapper) {
        // Scans the last loaded online list and opens the first role whose id matches the searched
        // user's id. If the id is null, the list is missing or nothing matches, nothing happens.
        if (schedulingInfo?.onlines != null) {
            val roleId = event.user.id
            for (item in schedulingInfo?.onlines!!) {
                if (roleId != null && item.id == roleId) {
                    showRoleDetail(item)
                    break
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A cancelled screen or an empty result intent leaves every filter unchanged.
        if (resultCode != Activity.RESULT_OK || data == null) return
        when (requestCode) {
            RequestCodeRoleTypes -> {
                // If the roles extra is absent, the current role set is kept, but the button
                // states and markers are still refreshed below.
                val roles = data.getSerializableExtra("roles") as TreeSet<Byte>?
                if (roles != null) {
                    mCheckedRoles.clear()
                    mCheckedRoles.addAll(roles)
                }
                // The member filter shows as checked whenever the set is not the three-type
                // default; for example, choosing {0, 1} gives size 2, so the filter button turns
                // highlighted.
                val allSameResult = mCheckedRoles.size != 3
                findViewById<CheckedTextView>(R.id.ctvMemberShow).isChecked = allSameResult
                updateFilterButton()
                // The current tier's markers are cleared first, so groups for role types that are
                // no longer checked do not stay on the map until the background refresh redraws.
                removeMarkersForZoom()
                refreshRolesInBackground()
            }
            RequestCodeDepartments -> {
                // The cast is non-null, so this branch expects the organisation set extra to be
                // present in every OK result.
                val list = data.getSerializableExtra(OrganizationActivity.ReturnSelectOrganizations) as HashSet<OrganizationInfo>
                // A default of 0 means no single organisation was picked, and the camera centering
                // below is skipped.
                val selectedId = data.getIntExtra(OrganizationActivity.ReturnSelectOrganizationId, 0)
                organizations.clear()
                if (list.size > 0) {
                    organizations.addAll(list)
                }
                findViewById<CheckedTextView>(R.id.ctvOrganization).isChecked = organizations.isNotEmpty()
                updateFilterButton()
                // This either expands the chosen departments into child ids or clears the
                // department filter, then reloads the roles.
                refreshOrganizationRoles()
                // 定位到选中单位的中心
                if (organizations.size > 0 && selectedId > 0) {
                    loadRoleDetail(selectedId)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (isAggregate) {
            // The tile layer is added only for aggregate users, and it is added on each resume.
            createTileOverlay(showTrackTileOverlay)
        }
        // The timer's first tick runs at once, so returning to the screen reloads the data
        // straight away.
        startRefreshTimer()
        // 检查GPS是否开启
        GpsUtil.checkGps(this)
    }

    override fun onPause() {
        super.onPause()
        // Stopping the timer here means no periodic requests run while the screen is not in the
        // foreground.
        stopRefreshTimer()
    }

    /**
     * 地图移动到点击位置
     */
    fun showRoleDetail(role: RoleInfo) {
        // The flag is set before updateMarkers(null) so every tier marker is removed, and timed
        // queries stop while the detail is shown. After that, only the single role marker from
        // showRoleMarker remains.
        roleDetailShown = true
        showRoleDialog(role)
        // This centres the camera on the role at zoom 19, which falls in the medium tier.
        findViewById<MapViewWithButton>(R.id.mvMap).moveTo(role.latLng, 19.0F)
        findViewById<MapViewWithButton>(R.id.mvMap).onCameraScroll(MapCameraScrollRunnable(this))
        updateMarkers(null)
        showRoleMarker(role)
    }

    /**
     * 添加搜索框显示角色的marker
     */
    private fun showRoleMarker(role: RoleInfo) {
        // Only one search marker exists at a time; any previous one is removed from the map first.
        removeSearchMarker()
        // A bound role with onlineType 2 is labelled by its bound device name, then its serial
        // number, and only then its name. For example, an empty device name with a non-empty
        // serial number gives the serial number. Every other role uses its name.
        val title = when {
            role.isBind && role.onlineType == 2
            -> when {
                !TextUtils.isEmpty(role.bindDeviceName)
                -> role.bindDeviceName
                !TextUtils.isEmpty(role.serialNumber)
                -> role.serialNumber
                else -> role.name
            }
            else -> role.name
        }
        val subTitle = ""
        searchMarker = RoleLocationTask(this, role, title, role.latLng, buildMarkerIcon(role), title, subTitle, 60)
        searchMarker?.setOffsetPercent(0.5f, 1.0f)
        searchMarker?.setClickable(true)
        searchMarker?.setLatLng(role.latLng)
        // The background follows handleRoleType: types 0, 1 and 2 get their own backgrounds, and
        // any other type gets the device background.
        searchMarker?.setMarkerResIcon(getTitleBackgroundResId(role.handleRoleType()))
        searchMarker?.setMap(findViewById<MapViewWithButton>(R.id.mvMap))
    }

    /**
     * 显示角色详情弹窗
     */
    private fun showRoleDialog(role: RoleInfo) {
        val dialog = RoleInfoDialog(this)
        dialog.setListener(UserInfoActionListener(this))
        dialog.showRoleInfo(role)
        dialog.show()
        // The flag is set again here, so the dialog alone also pauses the timed queries.
        roleDetailShown = true
    }

    /**
     * 初始化标题与地图按钮
     */
    private fun setupTitleAndMapButtons() {
        // 默认标题隐藏，使用浮动标题
        val titleBar = findViewById<TitleBar>(R.id.titleBar)
        // The static title bar is hidden; mapTitleBar floats over the map, which runs under the
        // transparent status bar set in onCreate.
        titleBar.visibility = android.view.View.GONE
        val titleBarLayoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                this.resources.getDimension(R.dimen.dp_42).toInt()
        )
        // The status bar height is used as the top margin, so the floating title starts below the
        // status bar rather than under it.
        titleBarLayoutParams.topMargin = StatusBarUtil.getStatusBarHeight(this)
        findViewById<TitleBar>(R.id.mapTitleBar).layoutParams = titleBarLayoutParams
        findViewById<TitleBar>(R.id.mapTitleBar).setTitleBackgroundResource(R.color.black_half_transparent)
        findViewById<TitleBar>(R.id.mapTitleBar).setTitle(R.string.map_title)
        findViewById<TitleBar>(R.id.mapTitleBar).setTitleTextColorResId(R.color.white)
        findViewById<TitleBar>(R.id.mapTitleBar).setLeftButton(
            R.mipmap.title_back,
            R.color.white,
            MapBackClickListener(this)
        )
        findViewById<DrawerLayout>(R.id.dlMenu).setScrimColor(ContextCompat.getColor(this, R.color.dark_translucent))

        findViewById<MapViewWithButton>(R.id.mvMap).initButtons()
        findViewById<MapViewWithButton>(R.id.mvMap).setMarginByBid(0, this.resources.getDimension(R.dimen.dp_130).toInt(), 0, 0)
        findViewById<MapViewWithButton>(R.id.mvMap).addPaddedButton(
            2,
            R.mipmap.btn_send_cmd,
            R.drawable.white_shape,
            CommandClickListener(this),
            "发指令",
            PxUtil.dip2pxInt(8.0f), 0, 20, 20, 0
        )
        //地图左侧顶部浮动按钮 中间一个的样式
        val userInfo = SpUtils.getUserInfo()
        // When the user's aggregateArea is "市局", a department button and a divider are added to
        // the same stack, and the filter uses the plain background. Otherwise the filter button
        // itself takes the bottom-rounded background.
        val filterBackground: Int
        if (userInfo?.data?.aggregateArea != null && !TextUtils.isEmpty(userInfo.data?.aggregateArea) && userInfo.data.aggregateArea.equals("市局")) {
            findViewById<MapViewWithButton>(R.id.mvMap).addButton(
                2,
                R.mipmap.btn_department,
                R.drawable.bg_white_bottom_radius,
                MapFunctionClickListener(this),
                "辖区", 0, 0, 20, 0
            )
            findViewById<MapViewWithButton>(R.id.mvMap).addDividerLine(
                2,
                R.drawable.bg_grey_line, 0, 0, 20, 0
            )
            filterBackground = R.drawable.bg_white
        } else {
            filterBackground = R.drawable.bg_white_bottom_radius
        }
        // The returned view is kept so that updateFilterButton can recolour its icon and text
        // later.
        filterView = findViewById<MapViewWithButton>(R.id.mvMap).addButton(
            2,
            R.mipmap.btn_filter_unchecked,
            filterBackground,
            MapMenuClickListener(this),
            "筛选", 0, 0, 20, 0
        )
        findViewById<MapViewWithButton>(R.id.mvMap).addDividerLine(
            2,
            R.drawable.bg_grey_line, 0, 0, 20, 0
        )
        // The top offset is the status bar height plus the title height, a further dimension and
        // 20. For example, a 60px status bar, a 110px title and a 65px gap give an offset of
        // 255px.
        findViewById<MapViewWithButton>(R.id.mvMap).addButton(
            2,
            R.mipmap.btn_search,
            R.drawable.bg_white_top_radius,
            SearchClickListener(this),
            "搜索", 0, titleBarLayoutParams.topMargin + this.resources.getDimension(R.dimen.dp_42).toInt() + this.resources.getDimension(R.dimen.dp_25).toInt() + 20, 20, 0
        )
        findViewById<MapViewWithButton>(R.id.mvMap).addSizedButton(
            8,
            R.mipmap.ic_heat_map, OpenMainClickListener(this), "热力图",
            this.resources.getDimensionPixelSize(R.dimen.dp_50), this.resources.getDimensionPixelSize(R.dimen.dp_50), 0, 60, 0, 0
        )

        findViewById<MapDrawerMenuView>(R.id.slideMenuContent).setListener(MapDrawerMenuListener(this))
        findViewById<TitleBar>(R.id.mapTitleBar).setRightText(getString(R.string.order_record),
                this.resources.getColor(R.color.white), MainLaunchClickListener(this))

        // Sets the initial filter colour from the three check views, using the filterView assigned
        // above.
        updateFilterButton()
    }

    /**
     * 更新浮动标题中的在岗人员与在线设备数量
     */
    fun updateFloatTitle(onlinePersons: Int, onlineDevices: Int) {
        // The float title starts hidden and becomes visible on the first count update.
        if (findViewById<LinearLayout>(R.id.llFloatTitle).visibility == View.GONE) {
            findViewById<LinearLayout>(R.id.llFloatTitle).visibility = View.VISIBLE
        }
        findViewById<TextView>(R.id.tvPersonNumber).setText("在岗人员：" + onlinePersons + " ")
        findViewById<TextView>(R.id.tvDeviceNumber).setText("在线设备：" + onlineDevices + " ")
    }

    /**
     * 更新筛选按钮
     */
    fun updateFilterButton() {
        // The filter button is highlighted when any of the department, member or device-hide check
        // views is checked.
        val btnFilter = findViewById<CheckedTextView>(R.id.ctvOrganization).isChecked ||
                findViewById<CheckedTextView>(R.id.ctvMemberShow).isChecked ||
                findViewById<CheckedTextView>(R.id.ctvDeviceHide).isChecked
        val color = if (btnFilter) R.color.blue_00B8D5 else R.color.black_474747
        val selectedFilter = resources.getDrawable(R.mipmap.btn_filter_unchecked)
        // 按颜色给图标着色
        val drawable = DrawableUtil.tintDrawable(selectedFilter, color)
        // setCompoundDrawables uses the drawable's bounds as they are, so an 18dp square is set
        // here first; without bounds, the icon would not draw.
        drawable?.setBounds(0, 0, PxUtil.dip2pxInt(18f), PxUtil.dip2pxInt(18f))
        // 设置图片位置
        filterView?.setCompoundDrawables(null, drawable, null, null)
        filterView?.compoundDrawablePadding = PxUtil.dip2pxInt(1f)
        filterView?.setTextColor(resources.getColor(color))
    }

    /**
     * 更新地图标记
     */
    fun updateMarkers(roles: List<RoleInfo>?) {
        // Area bubbles are always removed first; the code below redraws them only in the tier
        // under zoom 14.
        removeAreaClusterMarkers()
        // With no roles, or while a role detail is open, all three tiers are cleared. The search
        // marker is not touched.
        if (roles == null || roles.isEmpty() || roleDetailShown) {
            removeSmallMarkers()
            removeMediumMarkers()
            removeMaxZoomMarkers()
            return
        }
        // 是否是最大分辨率
        val showHighResolution = isMaxZoomLevel()
        // 是否是中分辨率
        val showMediumResolution = isHighZoomLevel()
        // 最大分辨率
        if (showHighResolution) {
            removeSmallMarkers()
            removeMediumMarkers()
            // The cluster overlay is created once and then reused; each refresh only replaces its
            // role list.
            if (maxZoomMarkers == null) {
                maxZoomMarkers = RoleClusterRenderer(this)
                maxZoomMarkers?.setMap(findViewById<MapViewWithButton>(R.id.mvMap))
            }
            maxZoomMarkers?.setList(roles)
        } else {
            removeMaxZoomMarkers()
            if (showMediumResolution) {
                removeSmallMarkers()
            } else {
                removeMediumMarkers()
                // Below the mid tier (zoom < 14) the area count bubbles are drawn over the rings.
                if (!isMidZoomLevel()) showAreaClusterMarkers(roles, checkedAreaRoles())
            }
            // In the medium tier, the grouping key is the icon resource from getMarkerResId. In
            // the small tier, it is the role type, with bound onlineType 2 roles folded into 3.
            // For example, a bound onlineType 2 role of type 1 lands in group 3.
            val rolesMap = SparseArray<ArrayList<RoleInfo>>()
            val signsList = ArrayList<Int>()
            for (item in roles) {
                val drawableResId = if (showMediumResolution) {
                    getMarkerResId(item)
                } else {
                    if (item.isBind.orFalse() && item.onlineType == 2) {
                        3
                    } else {
                        item.roleType
                    }
                }
                // Each key gets its list on first sight, and signsList keeps the keys in
                // first-seen order; every list therefore holds at least one role.
                var list = rolesMap.get(drawableResId)
                if (list == null) {
                    list = ArrayList()
                    signsList.add(drawableResId)
                    rolesMap.put(drawableResId, list)
                }
                list.add(item)
            }
            // 根据显示中等级别marker或最小级别marker不同，初始化
            val markerSparseArray: SparseArray<GroupMarkerOverlay<RoleInfo>> = if (showMediumResolution)
                mediumMarkers
            else
                smallMarkers
            // A group with no role left (all of its roles went off line) is taken off the map.
            for (i in markerSparseArray.size() - 1 downTo 0) {
                if (markerSparseArray.keyAt(i) !in signsList) {
                    markerSparseArray.valueAt(i).removeFromMap()
                    markerSparseArray.removeAt(i)
                }
            }
            // 更新 小 marker / 中 marker
            for (sign in signsList) {
                val signRoles = rolesMap[sign]
                val overlay = markerSparseArray[sign]
                // A new key gets a new overlay, which is put on the map and stored. An existing
                // key keeps its overlay and only has its role list replaced.
                if (overlay == null) {
                    if (signRoles != null && !signRoles.isEmpty()) {
                        val markerProvider = RoleMarkerBitmapProvider(this, showMediumResolution, signRoles, sign)
                        if (showMediumResolution) {
                            // Only medium markers get this offset; small markers keep the
                            // overlay's default.
                            markerProvider.setOffsetPercent(0.5f, 1.0f)
                        }
                        markerProvider.setList(signRoles)
                        markerProvider.setMap(findViewById<MapViewWithButton>(R.id.mvMap))
                        markerSparseArray.put(sign, markerProvider)
                    }
                } else {
                    overlay.setList(signRoles)
                }
            }
        }
    }

    /**
     * 查询当前用户信息
     */
    fun refreshAllRoles() {
        // Requests the current user; what follows is left to MapUserInfoCallback.
        HttpApi.getCurrentUser(MapUserInfoCallback(this))
    }

    /**
     * 按选中部门刷新marker数据
     */
    private fun refreshOrganizationRoles() {
        if (NetworkUtil.isNetworkAvailable()) {
            // With departments chosen, their ids are sent to fetch the child department ids, and a
            // loading indicator is shown while the request runs.
            if (!organizations.isEmpty()) {
                val orgIds = ArrayList<Int>()
                for (item in organizations) {
                    orgIds.add(item.id)
                }
                showLoading("数据获取中")
                HttpApi.getDepartChildrenIds(this@MapActivity, orgIds, DepartTreeCallback(this@MapActivity))
            } else {
                // With no department chosen, the department filter is emptied, so queryOnlineRoles
                // sends an empty id set; the current tier is cleared and roles are reloaded.
                selectedOrganizationIds.clear()
                removeMarkersForZoom()
                refreshRolesInBackground()
            }
        } else {
            // When offline, nothing is reloaded, although the department check view has already
            // been updated by the caller.
            ToastUtil.show("网络连接异常", true)
        }
    }

    /**
     * 获取行政区域数据
     * */
    fun refreshRoles() {
        // Despite its name, this requests area cluster data, not roles; AreasClusterCallback
        // receives the result.
        HttpApi.getAreasCluster(AreasClusterCallback(this))
    }

    /**
     * 行政区域数据到达：可用于首次定位，并按当前层级重画标记与区域统计
     */
    fun refreshAreas() {
        // Once set, this lets moveCameraToAreas run; the redraw reuses the last loaded online
        // roles.
        areaClustersReady = true
        updateMarkers(schedulingInfo?.onlines)
    }

    /**
     * 区域统计所计的角色类型：选中的人员类型，设备未隐藏时加上设备(3)
     */
    private fun checkedAreaRoles(): ArrayList<Byte> {
        // The check set is copied so that adding the device type never changes mCheckedRoles. For
        // example, {0, 2} with devices shown gives [0, 2, 3].
        val checked = ArrayList<Byte>(mCheckedRoles)
        if (!findViewById<CheckedTextView>(R.id.ctvDeviceHide).isChecked) checked.add(3)
        return checked
    }

    /**
     * 加载辖区数据
     * */
    fun loadDepartmentRoles() {
        if (NetworkUtil.isNetworkAvailable()) {
            showLoading("数据获取中")
            // Shows a loading indicator and requests the sub-bureau list; DepartFilterOwner
            // handles the reply.
            HttpApi.getPoliceSubBureau(this@MapActivity, DepartFilterOwner(this@MapActivity))
        } else {
            showToast("网络连接异常，请检查您的网络", true)
        }
    }

    /**
     * 后台刷新marker数据
     */
    fun refreshRolesInBackground() {
        // Each call queues one more RefreshRolesTask, and the queued tasks run one after another
        // on the single executor thread.
        executor.execute(RefreshRolesTask(this))
    }

    /**
     * 查询在线角色
     */
    fun queryOnlineRoles() {
        // Skipped while a role detail is shown, so the timer does not redraw markers under the
        // dialog.
        if (roleDetailShown) return
        val states = TreeSet<Byte>()
        // State 0 is requested only when devices are not hidden, and state 1 always. For example,
        // hiding devices gives {1}.
        if (!findViewById<CheckedTextView>(R.id.ctvDeviceHide).isChecked) {
            states.add(0)
        }
        states.add(1)

        // The selected departments with all their child departments, as DepartTreeCallback fetched them.
        val orgIds = HashSet<Int>(selectedOrganizationIds)
        val onlineCondition = OnlineRolesCondition(states, mCheckedRoles, orgIds, null, 1)
        // The loading indicator appears only while onlineRolesLoaded is false, so timed refreshes
        // after the first load do not block the screen.
        if (!onlineRolesLoaded) showLoading("")
        HttpApi.firstGetOnline(this, onlineCondition, SchedulingResultCallback(this))
    }

    /**
     * 加载分组的行政包图形实体
     */
    fun showAreaClusterMarkers(roles: List<RoleInfo>?, checkedRoles: ArrayList<Byte>) {
        LogUtil.d("------------showAreaClusterMarkers--------------")
        // Counts are taken from the given role list, filtered by the given role types.
        updateAreaClusterMarkers(roles, checkedRoles)
    }

    /**
     * 加载在线统计
     */
    fun loadSchedulingInfo() {
        // Like queryOnlineRoles, this does nothing while a role detail is shown.
        if (roleDetailShown) return
        HttpApi.getOnlineStatistics(this, StatisticsResultCallback(this))
    }

    /**
     * 移除 分组的行政包图形实体
     */
    fun removeAreaClusterMarkers() {
        LogUtil.d("------------remoerAreaClusterMarkers--------------")
        // Each bubble is removed from the map before the list is emptied, so no drawn marker is
        // lost track of.
        if (!areaClusterMarkers.isEmpty()) {
            for (item in areaClusterMarkers) {
                item.remove()
            }
            areaClusterMarkers.clear()
        }
    }

    /**
     * 根据缩放层级删除Markers
     */
    fun removeMarkersForZoom() {
        // Only the store for the current zoom tier is cleared; the other stores stay until
        // updateMarkers switches tiers.
        if (isMaxZoomLevel()) {
            removeMaxZoomMarkers()
        } else {
            if (isHighZoomLevel()) {
                removeMediumMarkers()
            } else {
                removeSmallMarkers()
            }
        }
    }

    /**
     * 移除高分辨率的marker
     */
    fun removeMaxZoomMarkers() {
        LogUtil.d("----------removeMaxZoomMarkers-----------")
        if (maxZoomMarkers != null) {
            maxZoomMarkers?.removeFromMap()
            // Setting this to null makes the next redraw at maximum zoom create a new overlay.
            maxZoomMarkers = null
        }
    }

    /**
     * 移除中分辨率的marker
     */
    fun removeMediumMarkers() {
        LogUtil.d("----------removeMediumMarkers-----------")
        if (mediumMarkers.size() > 0) {
            for (i in 0 until mediumMarkers.size()) {
                mediumMarkers.valueAt(i).removeFromMap()
            }
            // Emptying the array after removal makes updateMarkers create fresh medium groups for
            // every key.
            mediumMarkers.clear()
        }
    }

    /**
     *  移除搜索角色的marker
     */
    fun removeSearchMarker() {
        searchMarker?.removeFromMap()
        searchMarker = null
    }

    /**
     * 移除低分辨率的marker
     */
    fun removeSmallMarkers() {
        LogUtil.d("----------removeSmallMarkers-----------")
        if (smallMarkers.size() > 0) {
            for (i in 0 until smallMarkers.size()) {
                smallMarkers.valueAt(i).removeFromMap()
            }
            smallMarkers.clear()
        }
    }

    /**
     * 启动60秒定时刷新
     */
    private fun startRefreshTimer() {
        // The null check keeps repeated onResume calls from starting a second scheduler.
        if (refreshTimer == null) {
            refreshTimer = Executors.newScheduledThreadPool(1)
            // The task runs on the scheduler's own thread, not the main thread: once at once, then
            // every 60 seconds.
            refreshTimer?.scheduleAtFixedRate(MapRefreshTimerTask(this), 0L, 60L, TimeUnit.SECONDS)
        }
    }

    /**
     * 停止60秒定时刷新
     */
    fun stopRefreshTimer() {
        refreshTimer?.let {
            // shutdown stops future ticks; a tick that is already running still finishes.
            it.shutdown()
            refreshTimer = null
            LogUtil.d("-------------stopRefreshTimer--------------")
        }
    }

    /**
     * 是否是最大分辨率
     */
    fun isMaxZoomLevel(): Boolean = findViewById<MapViewWithButton>(R.id.mvMap).zoomLevel >= 20.0f

    /**
     * 是否是高分辨率
     */
    fun isHighZoomLevel(): Boolean = 17.0f <= findViewById<MapViewWithButton>(R.id.mvMap).zoomLevel &&
            findViewById<MapViewWithButton>(R.id.mvMap).zoomLevel.toInt() < 20

    /**
     * 是否是中分辨率
     */
    fun isMidZoomLevel(): Boolean = 14.0f <= findViewById<MapViewWithButton>(R.id.mvMap).zoomLevel &&
            findViewById<MapViewWithButton>(R.id.mvMap).zoomLevel < 17.0f

    /**
     * 是否是派出所分辨率
     */
    fun isLowZoomLevel(): Boolean = 13.0f <= findViewById<MapViewWithButton>(R.id.mvMap).zoomLevel &&
            findViewById<MapViewWithButton>(R.id.mvMap).zoomLevel < 14.0f

    /**
     * 是否是分局分辨率
     */
    fun isBranchZoomLevel(): Boolean = 11.0f <= findViewById<MapViewWithButton>(R.id.mvMap).zoomLevel &&
            findViewById<MapViewWithButton>(R.id.mvMap).zoomLevel < 13.0f

    /**
     * 是否是市局分辨率
     */
    fun isCityZoomLevel(): Boolean = findViewById<MapViewWithButton>(R.id.mvMap).zoomLevel < 11.0f

    /**
     * 更新分局、派出所的建筑和角色状态
     */
    private fun updateAreaClusterMarkers(roles: List<RoleInfo>?, checkedRoles: ArrayList<Byte>) {
        // schedulingInfo only decides whether anything is drawn; the counts themselves come from
        // the roles argument.
        val schedulingInfo = this.schedulingInfo
        if (schedulingInfo?.onlines == null || schedulingInfo.onlines!!.isEmpty()) return
        if (areaClusters == null || areaClusters!!.isEmpty()) return
        val areas = areaClusters
        if (areas == null) return
        for (area in areas) {
            // Each area's counts are reset before recounting, so areas that do not match the
            // current tier keep zero and get no bubble.
            area.deviceNums = 0
            area.personNums = 0
            var areaMarker: LatLng? = null
            // Police station areas ("派出所") are counted by withInPoliceStationId only at zoom from
            // 13 up to (but not including) 14.
            if (isLowZoomLevel() && "派出所" == area.type) { // (13,14)
                areaMarker = LatLng(area.centerPointY.orZero(), area.centerPointX.orZero())
                if (roles != null && checkedRoles.isNotEmpty()) {
                    // For example, with checked [0, 2, 3], a station holding one unbound type 3
                    // role and one bound onlineType 1 role of handled type 2 gets 1 device and 1
                    // person. A bound onlineType 3 role counts as both.
                    area.deviceNums = roles.count { it.withInPoliceStationId == area.id && isDeviceRoleType(it) && checkedRoles.contains(3.toByte()) }
                    area.personNums = roles.count { it.withInPoliceStationId == area.id && isPersonOnline(it) && checkedRoles.contains((it.handleRoleType().toByte())) }
                }
            } else if (isBranchZoomLevel() && "分局" == area.type) { // (11,13)
                areaMarker = LatLng(area.centerPointY.orZero(), area.centerPointX.orZero())
                if (roles != null && checkedRoles.isNotEmpty()) {
                    area.deviceNums = roles.count { it.withInPoliceBranchId == area.id && isDeviceRoleType(it) && checkedRoles.contains(3.toByte()) }
                    area.personNums = roles.count { it.withInPoliceBranchId == area.id && isPersonOnline(it) && checkedRoles.contains((it.handleRoleType().toByte())) }
                }
            } else if (isCityZoomLevel() && "市局" == area.type) { // (11)
                areaMarker = LatLng(area.centerPointY.orZero(), area.centerPointX.orZero())
                if (roles != null && checkedRoles.isNotEmpty()) {
                    area.deviceNums = roles.count { isDeviceRoleType(it) && checkedRoles.contains(3.toByte()) }
                    area.personNums = roles.count { isPersonOnline(it) && checkedRoles.contains((it.handleRoleType().toByte())) }
                }
            }
            // A bubble is drawn only when at least one count is positive and the centre, built as
            // (centerPointY, centerPointX), is a valid coordinate.
            val isFlag = (area.deviceNums.orZero() > 0 || area.personNums.orZero() > 0) && areaMarker != null && GeoUtil.isValidLatLng(areaMarker)
            if (isFlag) {
                val markerOptions = MarkerOptions().apply {
                    position(GeoUtil.toMapLatLng(areaMarker!!))
                    // The inflated count view is turned into the marker's bitmap, and the anchor
                    // at (0.5, 0.5) centres it on the area point.
                    icon(BitmapDescriptorFactory.fromView(createClusterView(area)))
                    anchor(0.5F, 0.5F)
                }
                val marker = findViewById<MapViewWithButton>(R.id.mvMap).addMarker(markerOptions)
                // The marker is tracked for removeAreaClusterMarkers, and its object is set to the
                // area so that role click handling ignores it.
                areaClusterMarkers.add(marker)
                marker.`object` = area
            }
        }
    }

    private fun isDeviceRoleType(role: RoleInfo): Boolean {
        when {
            // A bound role is a device when its onlineType is 3 or 2; an unbound role is a device
            // when its roleType is 3.
            role.isBind && (role.onlineType == 3 || role.onlineType == 2) ->
                return true
            !role.isBind && role.roleType == 3 ->
                return true
        }
        return false
    }

    private fun createClusterView(area: AreasCluster): View {
        // The view is inflated without a parent because it is only rendered into a bitmap, never
        // attached.
        val areaView = layoutInflater.inflate(R.layout.view_areas_cluster, null)
        val policeCount = areaView.findViewById<TextView>(R.id.tvPolices)
        val devicesCount = areaView.findViewById<TextView>(R.id.tvDevices)
        val policeNames = areaView.findViewById<TextView>(R.id.tvPoliceName)
        // A null count shows as "null" here, because the safe call skips orZero.
        devicesCount.text = "${area.deviceNums?.orZero()}"
        policeCount.text = "${area.personNums?.orZero()}"
        policeNames.text = area.name
        return areaView
    }

    /**
     * 添加切片图层
     */
    private fun createTileOverlay(showTrack: Boolean): TileOverlay {
        val url = if (showTrack) AppConfig.getTrackTileUrl() else AppConfig.getDefaultTileUrl()
        // The provider serves 256 by 256 tiles from the chosen URL, and the very low zIndex keeps
        // this layer below the other overlays.
        val options = TileOverlayOptions().tileProvider(TrackTileProvider(256, 256, url, showTrack))
        options.diskCacheEnabled(false).diskCacheDir(StorageUtil.getTileDir()).diskCacheSize(1024000)
                .memoryCacheEnabled(true).memCacheSize(102400).zIndex(-9999.0f)
        return findViewById<MapViewWithButton>(R.id.mvMap).addTileOverlay(options)
    }

    fun getTitleBackgroundResId(roleType: Int): Int {
        // Types 0, 1 and 2 have their own title backgrounds; every other value falls back to the
        // device background.
        return when (roleType) {
            0 -> R.mipmap.marker_bg_obligation
            1 -> R.mipmap.marker_bg_duty
            2 -> R.mipmap.marker_bg_police
            else -> R.mipmap.marker_bg_device
        }
    }

    private fun getMarkerResId(role: RoleInfo): Int {
        // Priority: a bound role with onlineType 3 gets a person icon (variant 2) for types 0 to
        // 2. onlineType 2 always gets a device icon, and onlineType 1 gets a person icon (variant
        // 1) for types 0 to 2. Everything else gets a device icon.
        return if (role.onlineType == 3 && role.isBind.orFalse()) {
            when (role.handleRoleType()) {
                0 -> R.mipmap.marker_man_obligation2
                1 -> R.mipmap.marker_man_duty2
                2 -> R.mipmap.marker_man_police2
                else -> if (role.bindPostId()) {
                    R.mipmap.marker_decive_bind_post
                } else if (role.deviceType == 11) {
                    R.mipmap.marker_device_d1
                } else {
                    R.mipmap.marker_device
                }
            }
        } else if (role.onlineType == 2) {
            if (role.bindPostId()) {
                R.mipmap.marker_decive_bind_post
            } else if (role.deviceType == 11) {
                R.mipmap.marker_device_d1
            } else {
                R.mipmap.marker_device
            }
        } else if (role.onlineType == 1) {
            when (role.handleRoleType()) {
                0 -> R.mipmap.marker_man_obligation1
                1 -> R.mipmap.marker_man_duty1
                2 -> R.mipmap.marker_man_police1
                else -> if (role.bindPostId()) {
                    R.mipmap.marker_decive_bind_post
                } else if (role.deviceType == 11) {
                    R.mipmap.marker_device_d1
                } else {
                    R.mipmap.marker_device
                }
            }
        } else {
            if (role.bindPostId()) {
                R.mipmap.marker_decive_bind_post
            } else if (role.deviceType == 11) {
                R.mipmap.marker_device_d1
            } else {
                R.mipmap.marker_device
            }
        }
    }

    /**
     * The tag defaults to 0; the label text is set to 10dp and offset by 5dp from the icon.
     */
    fun buildMarkerIcon(
        role: RoleInfo,
        tag: Int = 0
    ): MarkerIconInfo {
        return MarkerIconInfo(getMarkerResId(role), MapConfig.defaultIconStyle, tag)
                .setTextSizePx(PxUtil.dip2pxInt(10f))
                .setTextOffsetPx(PxUtil.dip2pxInt(5f))
    }

    fun moveCameraToAreas(roles: List<RoleInfo>?) {
        // Each early return leaves needsInitialCenter true, so a later call, after either roles or
        // areas arrive, tries again.
        if (!needsInitialCenter) return
        if (roles == null || roles.isEmpty()) return
        if (areaClusters == null || areaClusters!!.isEmpty() || !areaClustersReady) return
        // 汇总账号按辖区定位，否则按角色范围定位
        if (isAggregate) {
            // 根据行政包区域定位地图所在的区域
            if (areaClusters != null) {
                var areas: AreasCluster? = null
                val userinfo = SpUtils.getUserInfo()
                val userData = userinfo?.data
                for (area in areaClusters!!) {
                    // 根据 行政包的名称定位对应的行政包区域
                    if (userData?.aggregateArea?.equals(area.name).orFalse()) {
                        areas = area
                        break
                    }
                }
                var isShowAreaCenter = false
                if (areas != null) {
                    val areaCenter = LatLng(areas.centerPointY.orZero(), areas.centerPointX.orZero())
                    isShowAreaCenter = GeoUtil.isValidLatLng(areaCenter)
                }
                if (isShowAreaCenter) {
                    // The span reaches a full bounds height and width on each side of the centre.
                    // For example, centre (22.5, 114.0) with height 0.1 and width 0.2 spans
                    // latitude 22.4 to 22.6 and longitude 113.8 to 114.2.
                    val span = GeoSpan().apply {
                        this.addLatLng(LatLng(
                                areas!!.centerPointY.orZero() + areas.boundsHeight.orZero(),
                                areas.centerPointX.orZero() + areas.boundsWidth.orZero()))
                        this.addLatLng(LatLng(
                                areas.centerPointY.orZero() + areas.boundsHeight.orZero(),
                                areas.centerPointX.orZero() - areas.boundsWidth.orZero()))
                        this.addLatLng(LatLng(
                                areas.centerPointY.orZero() - areas.boundsHeight.orZero(),
                                areas.centerPointX.orZero() + areas.boundsWidth.orZero()))
                        this.addLatLng(LatLng(
                                areas.centerPointY.orZero() - areas.boundsHeight.orZero(),
                                areas.centerPointX.orZero() - areas.boundsWidth.orZero()))
                    }
                    findViewById<MapViewWithButton>(R.id.mvMap).zoomToSpan(span, PxUtil.dip2pxInt(30f), PxUtil.dip2pxInt(80f))
                    // Automatic moves to the device location are turned off so the chosen span
                    // stays in view.
                    findViewById<MapViewWithButton>(R.id.mvMap).setAutoMoveToMyLocation(false)
                } else {
                    // 默认显示的经纬度范围
                    val span = GeoSpan().apply {
                        // When no matching area has a valid centre, a fixed two-corner span is
                        // shown instead.
                        this.addLatLng(LatLng(22.397093676, 113.755261307))
                        this.addLatLng(LatLng(22.861722912, 114.62954736))
                    }
                    findViewById<MapViewWithButton>(R.id.mvMap).zoomToSpan(span, PxUtil.dip2pxInt(30f), PxUtil.dip2pxInt(80f))
                    findViewById<MapViewWithButton>(R.id.mvMap).setAutoMoveToMyLocation(false)
                }
            }
        } else {
            moveCameraToRoles(roles)
        }
        // 刷新数据
        refreshRolesInBackground()
        needsInitialCenter = false
    }

    private fun moveCameraToRoles(roles: List<RoleInfo>) {
        // With several roles, only roles with valid coordinates widen the span. If none is valid,
        // the camera and the auto-move setting stay unchanged.
        if (roles.size > 1) {
            val span = GeoSpan()
            var count = 0
            roles.forEach {
                val valid = GeoUtil.isValid(it.lat?.toDouble().orZero(),
                        it.lon?.toDouble().orZero())
                if (valid) {
                    span.addLatLng(it.latLng)
                    count++
                }
            }
            when {
                count == 1 -> {
                    // With exactly one valid role, that role is the first valid one, and the
                    // camera moves to it at zoom 16 instead of fitting a span.
                    val single = roles.first { GeoUtil.isValid(it.lat?.toDouble().orZero(), it.lon?.toDouble().orZero()) }
                    findViewById<MapViewWithButton>(R.id.mvMap).moveTo(single.latLng, 16f)
                    findViewById<MapViewWithButton>(R.id.mvMap).setAutoMoveToMyLocation(false)
                }
                count > 1 -> {
                    findViewById<MapViewWithButton>(R.id.mvMap).zoomToSpan(span, PxUtil.dip2pxInt(30f), PxUtil.dip2pxInt(80f))
                    findViewById<MapViewWithButton>(R.id.mvMap).setAutoMoveToMyLocation(false)
                }
            }
        } else {
            // A single role is moved to directly at zoom 16, without the coordinate check used
            // above.
            findViewById<MapViewWithButton>(R.id.mvMap).moveTo(roles[0].latLng, 16f)
            findViewById<MapViewWithButton>(R.id.mvMap).setAutoMoveToMyLocation(false)
        }
    }

    /**
     * 获取选中单位的中心位置
     */
    fun loadRoleDetail(selectedId: Int) {
        // Despite its name, this requests the centre location of the given department;
        // DepartCenterLocationCallback receives the result.
        if (NetworkUtil.isNetworkAvailable()) {
            HttpApi.getDepartCenterLocation(this@MapActivity, selectedId, DepartCenterLocationCallback(this@MapActivity))
        } else {
            showToast("当前网络不可用，请稍后再试", true)
        }
    }

}
