/*
 * Callback receiving a result code, a message and the CmdBase command it concerns.
 */
package app.callback

import com.pelbevik.common.socket.command.CmdBase

interface ResultListener {

    fun onResult(code: Int, msg: String, cmdBase: CmdBase)
}
