package cn.gov.cyvito.sz.model

/**
 * A file attached to a command: type 0 a voice clip, 1 a photo.
 */
data class FileIdPath(val type: Int, val filePath: String)
