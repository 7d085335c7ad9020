/*
 * Stores a picked date as the start or the end of the track range and shows it in the matching
 * TextView. It then resets the playback view. If the range now spans more than 7 days, it clears
 * the track and shows a message; otherwise it requests track data.
 */
package cn.gov.cyvito.sz.activity

import android.app.DatePickerDialog
import android.text.format.DateUtils
import android.widget.DatePicker
import android.widget.TextView

import cn.gov.cyvito.sz.R

import com.pelbevik.common.dialog.DialogHelper
import com.pelbevik.common.util.DateUtil

/**
 * 选择日期时间监听器
 *
 */
internal class TrackDateSetListener(
        val activity: TrackMapActivity,
        /**
         * 设置的目标时间 1 结束时间，0开始时间
         */
        private val pickTarget: Int) : DatePickerDialog.OnDateSetListener {

    override fun onDateSet(datePicker: DatePicker, year: Int, month: Int, day: Int) {
        // Built from the picker's own fields, with the 0-based month shifted by one and no zero
        // padding: month index 2 and day 5 become the parts 3 and 5.
        val selectDate = "${datePicker.year}-${datePicker.month + 1}-${datePicker.dayOfMonth}"
        // Any pickTarget other than 1 sets the start time.
        when (pickTarget) {
            1 -> {
                //结束时间
                activity.endTime = DateUtil.parseDate(selectDate, "yyyy-MM-dd") + DateUtils.DAY_IN_MILLIS - 1
                activity.findViewById<TextView>(R.id.tvDateEnd).text = selectDate
            }
            else -> {
                //开始时间
                activity.startTime = DateUtil.parseDate(selectDate, "yyyy-MM-dd")
                activity.findViewById<TextView>(R.id.tvDateStart).text = selectDate
            }
        }
        activity.mTrackPlaybackView?.reset()
        // The range is checked after either end changes, so picking a start too far from the
        // current end also clears the track.
        if (DateUtil.getDaysBetween(activity.startTime, activity.endTime) > 7) {
            activity.clearTrack()
            DialogHelper.showMessage(activity, "提示", "时间范围选择不能超过7天！", null)
        } else {
            activity.requestTrackData()
        }
    }
}
