/*
 * Keeps CommandActivity's tvWordCount label in step with the command text, counting against a
 * limit of 150.
 */
package cn.gov.cyvito.sz.activity

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.TextView
import cn.gov.cyvito.sz.R
import com.pelbevik.common.util.InputUtil

class CommandWordCountWatcher(private val activity: CommandActivity) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {
        if (!TextUtils.isEmpty(s)) {
            // The editable and the cap of 150 go to InputUtil.limitTextLength, and its return
            // value is shown over 150. For example, 42 shows "42/150".
            val count = InputUtil.limitTextLength(s, 150)
            activity.findViewById<TextView>(R.id.tvWordCount).text = "${count}/150"
        } else {
            // Null or empty text shows "0/150" without calling InputUtil.
            activity.findViewById<TextView>(R.id.tvWordCount).text = "0/150"
        }
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    }
}
