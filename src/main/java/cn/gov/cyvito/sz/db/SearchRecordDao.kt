/*
 * Stores search-history rows (SearchRecord) through an ORMLite Dao taken from the shared
 * SzDbHelper, keyed by search text and an integer flag. addRecord first deletes what
 * queryByKeyAndFlag finds, then inserts, so repeating a search replaces its earlier row. The query
 * methods turn a SQLException into a log line and a null result; the write methods log it and
 * return.
 */
package cn.gov.cyvito.sz.db

import android.content.Context
import cn.gov.cyvito.sz.model.SearchRecord
import com.j256.ormlite.dao.Dao
import com.pelbevik.common.util.StringUtil
import com.pelbevik.common.util.LogUtil
import java.sql.SQLException

class SearchRecordDao(context: Context) {


    /**
     * Lazy, so the database helper is opened only when dao is first read.
     */
    private val helper: SzDbHelper by lazy { SzDbHelper.getOrCreate(context) }

    var dao: Dao<SearchRecord, Int>? = null
        get() {
            if (field == null) {
                field = helper.getDao(SearchRecord::class.java)
            }
            return field!!
        }

    /**
     * 先删除相同关键字和标记的旧记录，再添加新记录
     */
    fun addRecord(key: String?, flag: Int) {
        if (StringUtil.isEmpty(key)) return
        try {
            // An empty or null key has already returned above. A SQLException from either the
            // delete or the create skips the rest of this block and is only logged.
            dao?.delete(queryByKeyAndFlag(key, flag))
            val result = dao?.create(SearchRecord(key, flag))

            LogUtil.log("添加记录成功:" + result)
        } catch (e: SQLException) {
            LogUtil.log("添加记录失败:" + (e.message ?: ""))
        }

    }

    fun deleteRecord(item: SearchRecord) {
        try {
            dao?.delete(item)
            LogUtil.log("删除记录成功")
        } catch (e: SQLException) {

            LogUtil.log("删除记录失败:" + (e.message ?: ""))

        }

    }

    fun queryByKeyAndFlag(key: String?, flag: Int?): List<SearchRecord>? {
        return try {
            val map = mapOf<String, Any?>(
                    SearchRecord.SEARCHKEY to key,
                    SearchRecord.FLAG to flag
            )
            return dao?.queryForFieldValuesArgs(map)
        } catch (e: SQLException) {

            LogUtil.log("查询" + key + "记录失败:" + (e.message ?: ""))
            null
        }
    }

    fun queryByFlag(flag: Int?): List<SearchRecord>? {
        return try {

            // A null flag lists every record whatever its flag; any other value lists only the
            // rows whose FLAG column equals it.
            return when (flag) {
                null -> dao?.queryForAll()
                else -> dao?.queryForEq(SearchRecord.FLAG, flag)
            }

        } catch (e: SQLException) {
            LogUtil.log("查询所有记录失败:" + (e.message ?: ""))
            null
        }
    }


}
