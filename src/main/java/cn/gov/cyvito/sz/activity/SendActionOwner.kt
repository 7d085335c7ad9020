package cn.gov.cyvito.sz.activity

/**
 * The send action a result belongs to; its listener leads to the command screen.
 */
class SendActionOwner(val listener: SendCommandClickListener)
