package cn.gov.cyvito.sz.event

/**
 * A QR code was scanned; methodName is the page function that receives it.
 */
class EventScan(val methodName: String?, val scanResult: String?)
