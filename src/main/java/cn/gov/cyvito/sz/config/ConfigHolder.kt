/*
 * Owns the single ConfigManager and starts its server check. init() takes up the kept
 * configuration, and setServerUrls fetches a newer one on a background thread, trying the primary
 * root first.
 */
package cn.gov.cyvito.sz.config

import cn.gov.cyvito.sz.ServerUrls

/**
 * Holds the configuration manager and the two config servers it is fetched from.
 */
object ConfigHolder {

    @JvmField
    val manager = ConfigManager()

    /** Takes up the configuration kept from an earlier run. */
    fun init() {
        manager.restore()
    }

    /**
     * Fetches the configuration in the background from the primary server, or from the secondary
     * one when the primary does not answer.
     */
    fun setServerUrls(primaryUrl: String, secondaryUrl: String) {
        Thread({
            // The secondary root is tried only when the primary's init returns false; the first
            // success ends the loop.
            for (root in listOf(primaryUrl, secondaryUrl)) {
                if (manager.init(root + ServerUrls.CONFIG_DOCUMENT_PATH, root + ServerUrls.CONFIG_VERSION_PATH)) break
            }
        }, "config-fetch").start()
    }
}
