package cn.gov.cyvito.sz.interfaces

/**
 * Download progress of the new apk, as DownloadManager reports it.
 */
interface OnUpdateListener {
    /** [downloaded] bytes so far of [total] (total is -1 or 0 while unknown). */
    fun update(downloaded: Int, total: Int)
}
