/*
 * Holds one configured Jackson mapper and small helpers around it. readClass and readList parse
 * text into objects, getJsonString writes objects, and getValue reads one key of an org.json
 * JSONObject. A configured ObjectMapper is thread-safe, so the helpers can be called from any
 * thread.
 */
package cn.gov.cyvito.sz.utils

import com.fasterxml.jackson.annotation.JsonAutoDetect
import com.fasterxml.jackson.annotation.PropertyAccessor
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.SerializationFeature
import com.pelbevik.common.util.LogUtil
import org.json.JSONObject

/**
 * JSON reading and writing with Jackson. Objects map through their fields, so a JSON key is the
 * field's name as declared (isBind stays "isBind"); unknown keys are ignored. Null or unreadable
 * input gives null instead of throwing.
 */
object JsonUtil {

    private val mapper: ObjectMapper = ObjectMapper().apply {
        // With getters, setters and is-methods hidden, a computed method such as
        // RoleInfo.getLatLng adds no "latLng" key.
        setVisibility(PropertyAccessor.ALL, JsonAutoDetect.Visibility.NONE)
        // Private fields count too, which lets classes without setters, such as TrackPointData, be
        // filled.
        setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY)
        // New keys from the server do not break parsing.
        configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
        // An empty string where an object is expected reads as null instead of failing.
        configure(DeserializationFeature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT, true)
        // An object with no visible fields is written as {} instead of throwing.
        configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
    }

    @JvmStatic
    fun <T> readClass(json: String?, clazz: Class<T>): T? {
        // Blank text is rejected before it reaches Jackson, so it returns null without logging.
        if (json.isNullOrBlank()) return null
        return try {
            mapper.readValue(json, clazz)
        } catch (e: Exception) {
            // Any parse or mapping error, including a type mismatch, ends here and is logged with
            // the target class name.
            LogUtil.e("JsonUtil", "readClass ${clazz.simpleName}: ${e.message}")
            null
        }
    }

    @JvmStatic
    fun <T> readList(json: String?, clazz: Class<T>): ArrayList<T>? {
        if (json.isNullOrBlank()) return null
        return try {
            // The collection type carries clazz, so elements become T rather than maps. Example: a
            // two-element array with OrganizationInfo gives two OrganizationInfo objects.
            mapper.readValue(json, mapper.typeFactory.constructCollectionType(ArrayList::class.java, clazz))
        } catch (e: Exception) {
            LogUtil.e("JsonUtil", "readList ${clazz.simpleName}: ${e.message}")
            null
        }
    }

    /**
     * The value under key as text: a string as is, a nested object or array as its JSON; null when
     * the key is missing or JSON null.
     */
    @JvmStatic
    fun getValue(json: JSONObject?, key: String): String? {
        val value = json?.opt(key)
        // opt returns JSONObject.NULL for an explicit JSON null, so both a missing key and a null
        // value give null. A number 5 comes back as "5".
        return if (value == null || value == JSONObject.NULL) null else value.toString()
    }

    /** The object as JSON, or null for null or an object Jackson cannot write. */
    @JvmStatic
    fun getJsonString(obj: Any?): String? {
        if (obj == null) return null
        return try {
            mapper.writeValueAsString(obj)
        } catch (e: Exception) {
            LogUtil.e("JsonUtil", "getJsonString ${obj.javaClass.simpleName}: ${e.message}")
            null
        }
    }
}
