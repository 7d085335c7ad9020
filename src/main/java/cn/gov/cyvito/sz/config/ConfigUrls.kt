/*
 * Builds the primary server's configuration document URL and version URL from ServerUrls when the
 * object loads.
 */
package cn.gov.cyvito.sz.config

import cn.gov.cyvito.sz.ServerUrls

/**
 * Configuration document and its version on the primary config server.
 */
object ConfigUrls {

    @JvmField
    val BASE_URL = ServerUrls.PRIMARY_URL + ServerUrls.CONFIG_DOCUMENT_PATH

    @JvmField
    val VERSION_URL = ServerUrls.PRIMARY_URL + ServerUrls.CONFIG_VERSION_PATH
}
