package cn.gov.cyvito.sz.event

import cn.gov.cyvito.sz.model.H5BackFromDepart

/**
 * The department page closed with a chosen department.
 */
class EventH5BackFromDepart(val h5BackFromDepart: H5BackFromDepart?)
