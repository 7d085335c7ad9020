/*
 * Maps pressing the talk button to toggleTalking(true) and releasing it to toggleTalking(false);
 * other actions such as MOVE are ignored.
 */
package cn.gov.cyvito.sz.activity

import android.view.MotionEvent
import android.view.View

/**
 * 对讲按钮：按下开始说话，松开（或取消）停止
 */
class TalkingTouchListener(private val activity: TalkingActivity) : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> activity.toggleTalking(true)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> activity.toggleTalking(false)
        }
        // Returning true consumes the DOWN, so the UP or CANCEL that stops talking is still
        // delivered here.
        return true
    }
}
