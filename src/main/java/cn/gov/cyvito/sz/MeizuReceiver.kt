/*
 * Subclasses MeizuPushReceiver unchanged, so it keeps all inherited push-message handling.
 */
package cn.gov.cyvito.sz

import org.android.agoo.mezu.MeizuPushReceiver

class MeizuReceiver : MeizuPushReceiver()
