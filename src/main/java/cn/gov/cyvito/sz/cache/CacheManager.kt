/*
 * Deletes everything inside the app's internal and external cache directories through one shared
 * instance.
 */
package cn.gov.cyvito.sz.cache

import com.pelbevik.common.util.ContextHolder

/**
 * 应用缓存：内部与外部缓存目录
 */
class CacheManager private constructor() {

    /**
     * Empties the app's cache folders (internal and external); the folders themselves stay.
     */
    fun flush() {
        // Does nothing while no application context is held.
        val context = ContextHolder.getContext() ?: return
        // externalCacheDir is null when external storage is unavailable, and then only the
        // internal directory is cleared.
        listOfNotNull(context.cacheDir, context.externalCacheDir).forEach { dir ->
            dir.listFiles()?.forEach { it.deleteRecursively() }
        }
    }

    companion object {
        private val instance = CacheManager()

        @JvmStatic
        fun getInstance(): CacheManager = instance
    }
}
