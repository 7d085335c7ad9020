/*
 * Callback for a finished apk download that still waits for permission to install.
 */
package cn.gov.cyvito.sz.interfaces

/**
 * Told when the downloaded apk is ready to install but the app must first be allowed to install
 * packages: the listener opens that setting and installs once it is granted.
 */
interface AppDownloadSuccessListener {
    fun downloadSuccess()
}
