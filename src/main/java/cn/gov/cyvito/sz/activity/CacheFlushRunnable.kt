/*
 * Runnable singleton that flushes the shared CacheManager instance when run.
 */
package cn.gov.cyvito.sz.activity

import cn.gov.cyvito.sz.cache.CacheManager

/**
 * 缓存清除线程
 */
object CacheFlushRunnable : Runnable {

    override fun run() {
        CacheManager.getInstance().flush()
    }
}
