package cn.gov.cyvito.sz.cache

import com.pelbevik.common.util.ContextHolder
import com.pelbevik.common.util.LogUtil
import java.io.File

/**
 * 应用缓存：内部与外部缓存目录
 */
class CacheManager private constructor() {

    /**
     * Empties the app's cache folders (internal and external); the folders themselves stay.
     * Returns the number of bytes freed.
     */
    fun flush(): Long {
        val context = ContextHolder.getContext() ?: return 0L
        var freed = 0L
        listOfNotNull(context.cacheDir, context.externalCacheDir).forEach { dir ->
            dir.listFiles()?.forEach { freed += delete(it) }
        }
        LogUtil.d("CacheManager", "cache flushed: $freed bytes")
        return freed
    }

    private fun delete(file: File): Long {
        var size = 0L
        if (file.isDirectory) {
            file.listFiles()?.forEach { size += delete(it) }
        } else {
            size = file.length()
        }
        file.delete()
        return size
    }

    companion object {
        private val instance = CacheManager()

        @JvmStatic
        fun getInstance(): CacheManager = instance
    }
}
