/*
 * Mutable pair of an attachment type code and file path, defaulting to 0 and empty.
 */
package cn.gov.cyvito.sz.activity

data class SelectFilePath(var type: Int = 0, var filePath: String = "")
