package cn.gov.cyvito.sz.event

import cn.gov.cyvito.sz.model.MapResult

/**
 * Points were chosen on the post-area map.
 */
class EventMapResult(val mapResult: MapResult)
