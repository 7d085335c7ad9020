package cn.gov.cyvito.sz.event

import cn.gov.cyvito.sz.model.H5SignPoint

/**
 * Sign points were edited for the web page.
 */
class EventH5SignPoint(val h5SignPoint: H5SignPoint)
