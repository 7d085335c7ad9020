/*
 * The rename dialog attaches this watcher to its name field. After each edit it passes the text to
 * InputUtil.limitTextLength with MAX_COUNT and shows a toast when the returned value reaches the
 * cap.
 */
package cn.gov.cyvito.sz.dialog

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import com.pelbevik.common.util.InputUtil
import com.pelbevik.common.util.ToastUtil

/**
 * 名称长度达到上限时提示
 */
class NameLengthWatcher : TextWatcher {
    override fun afterTextChanged(s: Editable?) {
        // Null or empty text skips the limit call and the toast.
        if (!TextUtils.isEmpty(s) && InputUtil.limitTextLength(s, MAX_COUNT) >= MAX_COUNT) {
            ToastUtil.show("名称不能超过" + MAX_COUNT + "个字符", true)
        }
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    }

    companion object {
        /**
         * The 50-character cap, used both for the limit call and in the toast text.
         */
        private const val MAX_COUNT = 50
    }
}
