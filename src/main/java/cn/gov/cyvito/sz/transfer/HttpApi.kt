/*
 * Builds and sends HTTP requests to the server's user, patrol and message endpoints. Every method
 * in the singleton follows the same path: it starts from a fresh parameter set made by
 * buildCommonParams, adds its own fields, and forms the URL with buildApiUrl. It then hands URL,
 * parameters and a transfer object to OkHttpUtil. That transfer object receives the caller's
 * listener twice and is the only way results go back. The object holds no state of its own; the
 * session id is read from SpUtils on every call. uploadImage returns its result directly through
 * postSync, and runInBackground passes work to AsyncUtil instead of OkHttpUtil.
 */
package cn.gov.cyvito.sz.transfer

import android.text.TextUtils
import android.util.Log
import cn.gov.cyvito.sz.ServerUrls
import cn.gov.cyvito.sz.interfaces.OnResultListener
import cn.gov.cyvito.sz.model.AreasCluster
import cn.gov.cyvito.sz.model.DepartCenterLocationResult
import cn.gov.cyvito.sz.model.DepartIdResult
import cn.gov.cyvito.sz.model.DepartmentResult
import cn.gov.cyvito.sz.model.GraphMsg
import cn.gov.cyvito.sz.model.HttpResult
import cn.gov.cyvito.sz.model.OnlineRolesCondition
import cn.gov.cyvito.sz.model.OrganizationInfo
import cn.gov.cyvito.sz.model.PersonAndDeviceResult
import cn.gov.cyvito.sz.model.PostResult
import cn.gov.cyvito.sz.model.PushResult
import cn.gov.cyvito.sz.model.RedlistResult
import cn.gov.cyvito.sz.model.ResSearchAncestorDepartment
import cn.gov.cyvito.sz.model.ResSearchDepartment
import cn.gov.cyvito.sz.model.ResSearchDevOrUser
import cn.gov.cyvito.sz.model.ResUserInfo
import cn.gov.cyvito.sz.model.SchedulingInfo
import cn.gov.cyvito.sz.model.SignPointResult
import cn.gov.cyvito.sz.model.StartVoiceResult
import cn.gov.cyvito.sz.model.Statistics
import cn.gov.cyvito.sz.model.TrackPointData
import cn.gov.cyvito.sz.utils.SpUtils
import cn.gov.cyvito.sz.utils.http.OkHttpUtil
import com.livinglifetechway.k4kotlin.orZero
import com.pelbevik.common.async.AsyncUtil
import com.pelbevik.common.util.LogUtil
import com.pelbevik.common.util.RegexUtil
import com.pelbevik.common.util.TimeUtil
import com.lzy.okgo.model.HttpParams
import java.io.File
import java.util.ArrayList

object HttpApi {

    /**
     * Joins the base URL and the endpoint path with exactly one slash and trims nothing, so a base
     * of "base" and "mpmt-user/user/currentUser" give "base/mpmt-user/user/currentUser". A baseUrl
     * ending in "/" would yield a double slash.
     */
    fun buildApiUrl(interfaceName: String): String {
        return ServerUrls.baseUrl + "/" + interfaceName
    }

    fun getAppVersion(listener: HttpResult<String>) {
        // This uses the full SIGNATURE_URL rather than an API path from buildApiUrl.
        OkHttpUtil.getAsync(null, ServerUrls.SIGNATURE_URL, buildCommonParams(), TextResultTransfer(listener, listener))
    }

    /**
     * Unlike the API calls, this goes to the full ServerUrls.versionUrl rather than a path under
     * baseUrl, and its response is handled by StringTransfer instead of the TextResultTransfer
     * used by getAppVersion.
     */
    fun getAppConfig(listener: HttpResult<String>) {
        OkHttpUtil.getAsync(null, ServerUrls.versionUrl, buildCommonParams(), StringTransfer(listener, listener))
    }

    /**
     * Creates a new HttpParams on every call, so each request can add fields without touching any
     * other request's parameters. The version fields are fixed literals here, not read from the
     * installed package.
     */
    fun buildCommonParams(): HttpParams {
        val params = HttpParams()
        params.put("terminalType", "android")
        params.put("versionCode", 82)
        params.put("versionName", "4.1.6")
        // sessionId is read at call time, so requests built before a session is stored go out
        // without it; a null or empty id is skipped rather than sent as an empty field.
        SpUtils.sessionId?.let {
            if (!TextUtils.isEmpty(it)) {
                params.put("sessionId", it)
            }
        }
        return params
    }

    /**
     * department list
     */
    fun getAllDepartments(departmentId: Int, showOnline: Boolean = true, listener: HttpResult<ArrayList<OrganizationInfo>>) {
        val params = buildCommonParams()
        // showOnline defaults to true and is sent under the server's name isShowOnlineData.
        params.put("isShowOnlineData", showOnline)
        params.put("departId", departmentId)
        OkHttpUtil.postAsync(null, buildApiUrl("mpmt-user/department/all"), params, OrganizationListTransfer(listener, listener))
    }

    /**
     * current department list
     */
    fun getCurrentDepart(departmentId: Int, showOnline: Boolean = true, listener: HttpResult<ArrayList<OrganizationInfo>>) {
        // Sends the same fields as getAllDepartments and differs only in endpoint and in the
        // transfer that handles the response.
        val params = buildCommonParams()
        params.put("isShowOnlineData", showOnline)
        params.put("departId", departmentId)
        OkHttpUtil.postAsync(null, buildApiUrl("mpmt-user/department/currentDepart"), params, CurrentDepartTransfer(listener, listener))
    }

    /**
     * user info
     */
    fun getCurrentUser(listener: HttpResult<ResUserInfo>) {
        OkHttpUtil.getAsync(null, buildApiUrl("mpmt-user/user/currentUser"), buildCommonParams(), UserInfoTransfer(listener, listener))
    }

    /**
     * start push
     */
    fun startPush(tag: Any? = null, userId: String, listener: HttpResult<PushResult>) {
        val params = buildCommonParams()
        params.put("userId", userId)
        // The optional tag is passed through to OkHttpUtil unchanged; callers that leave it null
        // send an untagged request.
        OkHttpUtil.postAsync(tag, buildApiUrl("mpmt-user/scheduling/start_push"), params, PushResultTransfer(listener, listener))
    }

    /**
     * get online
     */
    fun getOnline(tag: Any? = null, condition: OnlineRolesCondition, listener: HttpResult<SchedulingInfo>) {
        // The coordinate type is always sent as the fixed value "WGS-84", whatever the condition
        // holds.
        val params = buildCommonParams()
        params.put("coordinateType", "WGS-84")
        val genderTypes = condition.genderTypes
        // Null or empty lists are skipped, so the field is absent rather than sent empty; this
        // also ensures the trailing-comma trims below never run on an empty buffer.
        if (!genderTypes.isNullOrEmpty()) {
            // Gender and role lists are wrapped in commas at both ends: genderTypes [1, 2] become
            // ",1,2,". The user and depart id lists below keep no leading or trailing comma.
            val genders = StringBuffer()
            genders.append(",")
            for (i in genderTypes) {
                genders.append(i.toString() + ",")
            }
            params.put("checkGenderTypes", genders.toString())
        }
        val roleTypes = condition.roleTypes
        if (!roleTypes.isNullOrEmpty()) {
            val roles = StringBuffer()
            roles.append(",")
            for (i in roleTypes) {
                roles.append(i.toString() + ",")
            }
            params.put("checkRoleTypes", roles.toString())
        }
        val userIds = condition.userIds
        if (!userIds.isNullOrEmpty()) {
            val idBuffer = StringBuffer()
            for (userId in userIds) {
                idBuffer.append(userId.toString() + ",")
            }
            // The last character is always the trailing comma added in the loop, so userIds [5, 7]
            // become "5,7".
            val ids = idBuffer.toString().substring(0, idBuffer.toString().length - 1)
            LogUtil.log(ids)
            params.put("userIds", ids)
        }
        val departIds = condition.departIds
        if (!departIds.isNullOrEmpty()) {
            val ids = StringBuffer()
            for (departId in departIds) {
                ids.append(departId.toString() + ",")
            }
            // Removes the trailing comma in place, which gives the same result as the substring
            // used for userIds: departIds [3, 9] become "3,9".
            ids.deleteCharAt(ids.length - 1)
            params.put("departIds", ids.toString())
        }
        params.put("isGetSimpleData", condition.isGetSimpleData)
        val url = buildApiUrl("mpmt-user/scheduling/get_online")
        Log.d("HttpApi", url + condition.toString())
        OkHttpUtil.postAsync(tag, url, params, SchedulingInfoTransfer(listener, listener))
    }

    /**
     * Encodes the condition exactly as getOnline does and differs only in endpoint and transfer. A
     * change to one encoding must be repeated in the other, or the two requests will disagree.
     */
    fun firstGetOnline(tag: Any? = null, condition: OnlineRolesCondition, listener: HttpResult<SchedulingInfo>) {
        val params = buildCommonParams()
        params.put("coordinateType", "WGS-84")
        val genderTypes = condition.genderTypes
        if (!genderTypes.isNullOrEmpty()) {
            val genders = StringBuffer()
            genders.append(",")
            for (i in genderTypes) {
                genders.append(i.toString() + ",")
            }
            params.put("checkGenderTypes", genders.toString())
        }
        val roleTypes = condition.roleTypes
        if (!roleTypes.isNullOrEmpty()) {
            val roles = StringBuffer()
            roles.append(",")
            for (i in roleTypes) {
                roles.append(i.toString() + ",")
            }
            params.put("checkRoleTypes", roles.toString())
        }
        val userIds = condition.userIds
        if (!userIds.isNullOrEmpty()) {
            val idBuffer = StringBuffer()
            for (userId in userIds) {
                idBuffer.append(userId.toString() + ",")
            }
            val ids = idBuffer.toString().substring(0, idBuffer.toString().length - 1)
            LogUtil.log(ids)
            params.put("userIds", ids)
        }
        val departIds = condition.departIds
        if (!departIds.isNullOrEmpty()) {
            val ids = StringBuffer()
            for (departId in departIds) {
                ids.append(departId.toString() + ",")
            }
            ids.deleteCharAt(ids.length - 1)
            params.put("departIds", ids.toString())
        }
        params.put("isGetSimpleData", condition.isGetSimpleData)
        val url = buildApiUrl("mpmt-user/scheduling/first_get_online")
        Log.d("HttpApi", url + condition.toString())
        OkHttpUtil.postAsync(tag, url, params, FirstOnlineTransfer(listener, listener))
    }

    /**
     * get red list
     */
    fun getRedlist(tag: Any? = null, userId: String, listener: HttpResult<RedlistResult>) {
        val params = buildCommonParams()
        params.put("userId", userId)
        // The userId travels both in the URL path and as a parameter, and the path also carries a
        // fixed fnType=1 query.
        OkHttpUtil.getAsync(tag, buildApiUrl("mpmt-user/video/scheduling/redlist/" + userId + "?fnType=1"), params, RedlistTransfer(listener, listener))
    }

    /**
     * start voice
     */
    fun startVoice(tag: Any? = null, type: Int, userId: Long, userIds: String, listener: HttpResult<StartVoiceResult>) {
        // voiceType and clientUserId are sent as strings, not numbers.
        val params = buildCommonParams()
        params.put("voiceType", type.toString())
        params.put("clientUserId", userId.toString())
        var ids = userIds
        // The caller's own id is put first: userId 3 with userIds "8,9" gives "3,8,9". An empty
        // userIds gives "3," with a trailing comma.
        ids = userId.toString() + "," + ids
        params.put("userIds", ids)
        OkHttpUtil.postAsync(tag, buildApiUrl("mpmt-user/group/start_voice"), params, StartVoiceTransfer(listener, listener))
    }

    /**
     * stop voice
     */
    fun stopVoice(tag: Any? = null, groupId: Int, listener: HttpResult<String>) {
        val params = buildCommonParams()
        // groupId is converted to a string before it is added, the same way startVoice converts
        // its ids.
        params.put("groupId", groupId.toString())
        OkHttpUtil.postAsync(tag, buildApiUrl("mpmt-user/group/stop_voice"), params, RawStringTransfer(listener, listener))
    }

    /**
     * stop push
     */
    fun stopPush(tag: Any? = null, userId: String, httpResult: HttpResult<PushResult>?) {
        // The listener may be null here, unlike the other calls, and the same nullable value is
        // passed as both constructor arguments of StopPushTransfer.
        val params = buildCommonParams()
        params.put("userId", userId)
        OkHttpUtil.postAsync(tag, buildApiUrl("mpmt-user/scheduling/stop_push"), params, StopPushTransfer(httpResult, httpResult))
    }

    /**
     * get live url
     */
    fun getLiveStreamUrl(tag: Any? = null, imei: String, listener: HttpResult<String>) {
        // The imei is sent twice, once as a path segment of the URL and once as a parameter.
        val params = buildCommonParams()
        params.put("imei", imei)
        OkHttpUtil.postAsync(
            tag,
            buildApiUrl("mpmt-user/video/scheduling/live/stream/url/" + imei),
            params,
            TextTransfer(listener, listener)
        )
    }

    fun setStreamDefinition(tag: Any? = null, streamId: String, definition: String, listener: HttpResult<PushResult>) {
        val params = buildCommonParams()
        params.put("streamId", streamId)
        params.put("definition", definition)
        // streamId and definition are passed through as given, with no check of their values.
        OkHttpUtil.postAsync(tag, buildApiUrl("mpmt-user/scheduling/set_stream_definition"), params, StreamDefinitionTransfer(listener, listener))
    }

    /**
     * search device or user
     */
    fun searchUsers(
        nickName: String,
        isFuzzySearch: String = "true",
        timestamp: String,
        isOnlineOnly: String = "false",
        listener: HttpResult<ResSearchDevOrUser>,
    ) {
        // The flags are sent as the strings "true"/"false" rather than Booleans, and the defaults
        // ask for fuzzy search over all users, not only online ones.
        val params = buildCommonParams()
        params.put("nickName", nickName)
        params.put("isFuzzySearch", isFuzzySearch)
        params.put("timestamp", timestamp)
        params.put("isOnlineOnly", isOnlineOnly)
        OkHttpUtil.postAsync(
            null,
            buildApiUrl("mpmt-user/video/scheduling/get/user/list/json"),
            params,
            SearchDevOrUserTransfer(listener, listener)
        )
    }

    /**
     * search department
     */
    fun searchDepartments(departName: String, timestamp: String, listener: HttpResult<ResSearchDepartment>) {
        val params = buildCommonParams()
        // The timestamp is supplied by the caller and passed through as given, the same way
        // searchUsers passes its timestamp.
        params.put("departName", departName)
        params.put("timestamp", timestamp)
        OkHttpUtil.postAsync(
            null,
            buildApiUrl("mpmt-user/department/departments"),
            params,
            SearchDepartmentTransfer(listener, listener)
        )
    }

    /**
     * query ancestor department
     */
    fun getParentDepartChain(departId: Int, listener: HttpResult<ResSearchAncestorDepartment>) {
        val params = buildCommonParams()
        params.put("departId", departId)
        // Uses GET, where the other department lookups above use POST, so departId goes out along
        // with the common parameters of a GET request.
        OkHttpUtil.getAsync(
            null,
            buildApiUrl("mpmt-user/department/departments/parentDepartChainList"),
            params,
            SearchAncestorDepartmentTransfer(listener, listener)
        )
    }

    // 统计在线人数
    fun getOnlineStatistics(tag: Any? = null, listener: HttpResult<Statistics>) {
        val url = buildApiUrl("mpmt-user/scheduling/online_statistics_json")
        Log.d("HttpApi",url)
        // Sends only the common parameters; the URL is logged before the request is made.
        OkHttpUtil.getAsync(tag, url, buildCommonParams(), StatisticsTransfer(listener, listener))
    }
    /**
     * upload image
     */
    fun uploadImage(tag: Any? = null, file: File): Long {
        val params = buildCommonParams()
        params.put("file", file)
        val urlPath = buildApiUrl("mpmt-user/weChatUserController/uploadImage")
        // The response comes back as the return value of postSync rather than through a listener,
        // so the caller waits for it.
        val response = OkHttpUtil.postSync(tag, urlPath, params)
        // 0 is the result for any response that is null, empty or not numeric: "1024" yields 1024,
        // while "error" yields 0. Callers can only tell failure apart by that 0.
        var imageId = 0L
        response?.let { res ->
            if (res.isNotEmpty()) {
                if (RegexUtil.isNumeric(res)) {
                    imageId = res.toLong()
                }
            }
        }
        return imageId
    }

    /**
     * send graphic message
     */
    fun sendGraphMessage(tag: Any? = null, graphMsg: GraphMsg, listener: HttpResult<Boolean>) {
        val params = buildCommonParams()
        params.put("message", graphMsg.message)
        // Photo ids are joined without a trailing comma: [11, 12] become "11,12". A null or empty
        // list leaves photoIds out.
        if (graphMsg.photoIds != null) {
            if (graphMsg.photoIds != null && !graphMsg.photoIds!!.isEmpty()) {
                val buffer = StringBuffer()
                for (l in graphMsg.photoIds!!) {
                    buffer.append(l.toString() + ",")
                }
                val photoIds = buffer.toString().substring(
                    0, buffer
                        .toString().length - 1
                )
                params.put("photoIds", photoIds)
            }
        }
        // Joins the depart ids the same way as the photo ids, and leaves departList out when the
        // list is null or empty.
        if (graphMsg.departList != null) {
            if (graphMsg.departList != null && !graphMsg.departList!!.isEmpty()) {
                val buffer = StringBuffer()
                for (departLong in graphMsg.departList!!) {
                    buffer.append(departLong.toString() + ",")
                }
                val departList = buffer.toString().substring(
                    0, buffer
                        .toString().length - 1
                )
                params.put("departList", departList)
            }
        }

        if (graphMsg.infos != null) {
            if (graphMsg.infos != null &&
                graphMsg.infos!!.isNotEmpty()
            ) {
                val infos = graphMsg.infos
                if (infos != null) {
                    val buffer = StringBuffer()
                    val deviceBuffer = StringBuffer()
                    // A device contributes only its deviceId. A person always contributes personId
                    // to receiverIds and, when bound, also its deviceId to deviceIds. For example,
                    // a device with id 4 and a bound person with personId 10 and deviceId 6 give
                    // receiverIds "10" and deviceIds "4,6".
                    for (info in infos) {
                        if (info.isDevice) {
                            deviceBuffer.append(
                                info.deviceId.toString() + ","
                            )
                        } else {
                            if (info.isBind) {
                                deviceBuffer.append(
                                    info.deviceId.toString() + ","
                                )
                            }
                            buffer.append(
                                info.personId.toString() + ","
                            )
                        }
                    }
                    val infosStr = buffer.toString()
                    // The trailing comma is trimmed only when something was added, so a list of
                    // devices alone sends deviceIds and no receiverIds.
                    if (!TextUtils.isEmpty(infosStr)) {
                        params.put(
                            "receiverIds",
                            infosStr.substring(0, infosStr.length - 1)
                        )
                    }
                    val deviceIds = deviceBuffer.toString()
                    if (!TextUtils.isEmpty(deviceIds)) {
                        params.put(
                            "deviceIds",
                            deviceIds.substring(0, deviceIds.length - 1)
                        )
                    }
                }
            }
        }

        // The mapping is inverted: isSendOnlines true sends isAllSend 0, and false sends 1.
        if (graphMsg.isSendOnlines) {
            params.put("isAllSend", 0)
        } else {
            params.put("isAllSend", 1)
        }
        // These single receiver, device and audio fields are sent in addition to any lists built
        // above.
        params.put("receiverId", graphMsg.receiverId)
        params.put("deviceId", graphMsg.deviceId)
        // The sender is the stored user's id; when user info or its id is missing, orZero makes it
        // "0".
        params.put("sendId", "" + SpUtils.getUserInfo()?.data?.id.orZero().toString())
        params.put("audioId", graphMsg.audioId)
        val urlPath = buildApiUrl("mpmt-patrol/weiChatGraphicMessage/appSendGraphMsg")
        OkHttpUtil.postAsync(tag, urlPath, params, SuccessTransfer(listener, listener))
    }

    /**
     * track
     */
    fun getTrackPoints(tag: Any? = null, userId: Int, type: Int, startTime: Long, endTime: Long, listener: HttpResult<ArrayList<TrackPointData>>) {
        val params = buildCommonParams()
        params.put("userId", userId)
        params.put("type", type)
        // Times arrive as Long values and are turned into text by TimeUtil.formatTime before
        // sending.
        params.put("startTime", TimeUtil.formatTime(startTime))
        params.put("endTime", TimeUtil.formatTime(endTime))
        val url = buildApiUrl("mpmt-user/track/get_track_point_list")
        OkHttpUtil.postAsync(tag, url, params, TrackPointListTransfer(listener, listener))
    }

    /**
     * register push token
     */
    fun registerPushToken(deviceToken: SpUtils.DeviceToken, listener: HttpResult<PostResult>) {
        val params: HttpParams = buildCommonParams()
        // The token and its type are sent under the server's field names registId and productType.
        params.put("registId", deviceToken.deviceToken)
        params.put("productType", deviceToken.tokenType)
        OkHttpUtil.postAsync(null, buildApiUrl("mpmt-message/push/pushRegistId"), params, PostResultTransfer(listener, listener))
    }

    /**
     * area
     */
    fun getAreasCluster(listener: HttpResult<ArrayList<AreasCluster>>) {
        var params = buildCommonParams()
        // No fields beyond the common parameters are added.
        OkHttpUtil.getAsync(null, buildApiUrl("mpmt-user/policeArea/areasCluster"), params, AreasClusterListTransfer(listener, listener))
    }

    fun getDepartChildrenIds(tag: Any?, ids: ArrayList<Int>, listener: HttpResult<DepartIdResult>) {
        var params = buildCommonParams()
        // An empty list sends no departIds at all; [1, 2, 3] is sent as "1,2,3".
        if (!ids.isEmpty()) {
            val buffer = StringBuffer()
            for (l in ids) {
                buffer.append(l.toString() + ",")
            }
            val departIds = buffer.toString().substring(
                0, buffer
                    .toString().length - 1
            )
            params.put("departIds", departIds)
        }
        val urlPath = buildApiUrl("mpmt-user/department/getDepartChildrenIdList")
        OkHttpUtil.getAsync(tag, urlPath, params, DepartChildrenIdTransfer(listener, listener))
    }

    fun getPersonAndDevices(
        tag: Any?,
        deptId: Int,
        userName: String,
        page: Int,
        rows: Int,
        listener: HttpResult<PersonAndDeviceResult>,
    ) {
        val params = buildCommonParams()
        params.put("deptId", deptId)
        params.put("userName", userName)
        // page and rows are sent as given, so the paging convention is set by the caller.
        params.put("page", page)
        params.put("rows", rows)
        OkHttpUtil.postAsync(tag, buildApiUrl("mpmt-user/scheduling/getPersonAndDevice"), params, PersonAndDeviceTransfer(listener, listener))
    }

    fun getDepartCenterLocation(tag: Any?, deptId: Int, listener: HttpResult<DepartCenterLocationResult>) {
        // Params are null here, so unlike most calls this request carries no common parameters
        // such as sessionId or version; deptId goes only in the path.
        OkHttpUtil.getAsync(tag, buildApiUrl("mpmt-user/department/depart/center/" + deptId), null, DepartCenterLocationTransfer(listener, listener))
    }

    fun getPoliceSubBureau(tag: Any?, listener: HttpResult<DepartmentResult>) {
        // Also sends null params, so no common parameters go with this request.
        OkHttpUtil.getAsync(tag, buildApiUrl("mpmt-user/department/police_sub_bureau"), null, DepartmentTransfer(listener, listener))
    }

    fun querySignPoints(listener: HttpResult<SignPointResult>) {
        // Sends only the common parameters, and handles the response with SignPointTransfer.
        OkHttpUtil.getAsync(null, buildApiUrl("mpmt-patrol/signpoint/appQuery"), buildCommonParams(), SignPointTransfer(listener, listener))
    }

    fun runInBackground(listener: OnResultListener) {
        // The listener is wrapped in ResultCallbackContinuation and run with HeadSyncCaller
        // through AsyncUtil, not through OkHttpUtil like the other methods.
        AsyncUtil.execute(HeadSyncCaller, ResultCallbackContinuation(listener))
    }

}
