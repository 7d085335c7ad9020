package cn.gov.cyvito.sz.event

/**
 * The WeChat mini program returned; jsString is the JSON argument for the page's callback.
 */
class EventWxMinmiAuth(val jsString: String?)
