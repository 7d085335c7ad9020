/*
 * Search history row stored through ORMLite, with equality based on content rather than on the
 * generated database id.
 */
package cn.gov.cyvito.sz.model

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * 搜索历史
 */
@DatabaseTable(tableName = "SearchHistory")
class SearchRecord() {
    /**
     * The id is left at 0 so that ORMLite assigns it on insert.
     */
    constructor(searchKey: String?, flag: Int = 0) : this() {
        this.searchKey = searchKey
        this.flag = flag
    }

    companion object {
        /**
         * These strings match the mapped field names, so they can be used as column names in
         * queries.
         */
        val SEARCHKEY = "searchKey"//搜索的内容
        val FLAG = "flag" //标识
        val ID = "id" //数据库ID
    }

    @DatabaseField(generatedId = true)
    var id: Int = 0//数据库ID
    @DatabaseField
    var searchKey: String? = null//搜索的内容
    @DatabaseField
    var flag: Int = 0//标识

    /**
     * Two records with the same searchKey and flag are equal even if their ids differ.
     */
    override fun equals(other: Any?): Boolean {//判断两个值是否相等
        val info = other as? SearchRecord ?: return false
        return this.searchKey == info.searchKey && this.flag == info.flag
    }

    /**
     * Uses the same two fields as equals, so equal records hash alike.
     */
    override fun hashCode(): Int = (searchKey?.hashCode() ?: 0) * 31 + flag
}
