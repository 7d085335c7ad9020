/*
 * Callback that carries a single text result, which may be null.
 */
package cn.gov.cyvito.sz.interfaces

/**
 * Receives one text result: a name typed in a dialog, or the socket address read in the background.
 */
interface OnResultListener {
    fun onResult(s: String?)
}
