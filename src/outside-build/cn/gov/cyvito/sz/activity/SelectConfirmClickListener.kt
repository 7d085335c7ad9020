/*
 * Confirm button that returns the adapter's selected info under ExtraSelectInfo with RESULT_OK,
 * then closes the screen.
 */
package cn.gov.cyvito.sz.activity

import android.app.Activity
import android.content.Intent
import android.view.View

internal class SelectConfirmClickListener(private val activity: PersionsActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        val intent = Intent()
        intent.putExtra("ExtraSelectInfo", activity.mPersionsAdapter.getSelectInfo())
        activity.setResult(Activity.RESULT_OK, intent)
        activity.finish()
    }
}
