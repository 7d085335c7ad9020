/*
 * Opens the ORMLite-backed SQLite database szga.db at version 2, and getOrCreate hands out one
 * cached helper that SearchRecordDao uses to get its Dao. A new database gets the SearchRecord
 * table in onCreate. An existing database at version 1 or lower gets a flag column in onUpgrade.
 */
package cn.gov.cyvito.sz.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import cn.gov.cyvito.sz.model.SearchRecord
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper
import com.j256.ormlite.support.ConnectionSource
import com.j256.ormlite.table.TableUtils
import com.pelbevik.common.util.LogUtil
import java.sql.SQLException

/**
 *
 *db file : szga.db
 */
class SzDbHelper

/**
 * 构造函数
 * @param context 上下文
 */
(context: Context) : OrmLiteSqliteOpenHelper(context, DATABASE_NAME, null,
        DATABASE_VERSION) {

    /**
     * 创建SearchRecord表
     */
    override fun onCreate(db: SQLiteDatabase?, connectionSource: ConnectionSource?) {
        // 对数据库进行操作
        try {
            TableUtils.createTable(connectionSource, SearchRecord::class.java)
        } catch (e: SQLException) {
            LogUtil.log( (e.message ?: "数据库创建失败"))
        }

    }

    /**
     * 升级数据库
     */
    override fun onUpgrade(sqLiteDatabase: SQLiteDatabase?, connectionSource: ConnectionSource?, oldV: Int, newV: Int) {

        LogUtil.log("oldV:$oldV, newV:$newV")
        // Example: an upgrade from oldV 1 to newV 2 runs the ALTER, and default 0 gives every
        // existing row a flag of 0.
        if (oldV <= 1 && sqLiteDatabase != null) {// 旧版本的表缺少flag字段
            try {
                sqLiteDatabase.execSQL("ALTER TABLE SearchHistory ADD COLUMN flag INTEGER default 0")
            } catch (e: android.database.SQLException) {
                LogUtil.log( e.message ?: "数据库更新失败")
            }
        }
    }


    companion object {
        /**
         * 数据库名
         */
        const val DATABASE_NAME = "szga.db"
        private var instance: SzDbHelper? = null

        /**
         * 版本号
         */
        private const val DATABASE_VERSION = 2

        /**
         * The first caller's context builds the instance; later calls return that same instance
         * whatever context they pass.
         */
        fun getOrCreate(context: Context): SzDbHelper {
            if (instance == null) {
                instance = SzDbHelper(context)
            }
            return instance!!
        }
    }

}
