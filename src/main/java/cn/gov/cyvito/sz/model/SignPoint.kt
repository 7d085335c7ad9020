/*
 * Sign-in point read by Jackson that also serves as an IndexedMapPoint. Its coordinates live in
 * the nullable latitude and longitude fields. getLatLng builds a LatLng from them and caches it,
 * and setLatLng writes the coordinates back and clears the cache so that the next read rebuilds
 * it.
 */
package cn.gov.cyvito.sz.model

import com.amap.api.maps.model.LatLng
import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.livinglifetechway.k4kotlin.orZero
import com.pelbevik.common.extensions.orZero
import com.pelbevik.common.map.interfaces.IndexedMapPoint

import java.io.Serializable

@JsonIgnoreProperties("mLatLng")
data class SignPoint(//签到点
    var id: Long? = 0,//id
    var name: String? = "",//签到点名称
    var longitude: Double? = 0.0,//经度
    var latitude: Double? = 0.0,//纬度
    var isUpdate: Byte? = 0     //是否作废修改
) : Serializable, IndexedMapPoint {
    @JsonIgnore
    private var mLatLng: LatLng? = null
    /**
     * Every sign point reports index 0.
     */
    override fun getIndex(): Long = 0L
    fun getIsUpdate(): Byte = isUpdate.orZero()


    /**
     * 获取位置信息
     */
    override fun getPositionId(): Int {
        return id.orZero().toInt()
    }

    /**
     * 获取位置信息
     */
    @JsonIgnore
    override fun getLatLng(): LatLng {
        // A null latitude or longitude becomes 0.0; the cache is cleared only through setLatLng.
        if (mLatLng == null) mLatLng = LatLng(latitude ?: 0.0, longitude ?: 0.0, false)
        return mLatLng!!
    }


    /**
     * isUpdate is not compared, so points that differ only in that flag are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (other != null && other is SignPoint) {
            return (id == other.id   && name == other.name && longitude == other.longitude && latitude == other.latitude)
        }
        return false
    }

    /**
     * Hashes only the id, which equals also compares, so equal points land in the same bucket.
     */
    override fun hashCode(): Int {

        return id.orZero().toInt()
    }

    fun setIsUpdate(isUpdate: Byte) {
        this.isUpdate = isUpdate
    }

    /**
     * 设置位置信息
     */
    @JsonIgnore
    override fun setLatLng(latLng: LatLng?) {
        mLatLng = null
        latitude = latLng?.latitude
        longitude = latLng?.longitude
    }
}
