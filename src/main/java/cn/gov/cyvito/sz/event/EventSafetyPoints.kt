package cn.gov.cyvito.sz.event

import cn.gov.cyvito.sz.model.SafetyPoints

/**
 * A location was chosen on the common select map.
 */
class EventSafetyPoints(val safetyPoints: SafetyPoints?)
