package cn.gov.cyvito.sz.model

import java.io.Serializable

/**
 * A picture the web page asks to save into the album.
 */
data class SaveToAlbumBean(var url: String? = null) : Serializable
