package cn.gov.cyvito.sz.model

import java.io.Serializable

/**
 * The text of a scanned QR code, sent to the web page.
 */
data class ScanResult(var result: String? = null) : Serializable
