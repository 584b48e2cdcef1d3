/*
 * Centered alarm tip dialog with a checkbox and two buttons that back presses and outside touches
 * cannot close. Either button first writes the checkbox state to the ddnz_alarm_tip_switch
 * preference, storing "close" when checked and overwriting it otherwise. It then calls sure() or
 * setting() on the optional listener and dismisses.
 */
package com.zaldevik.nskleuesk

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.CheckBox
import com.lf.camera.drawingdreams.R
import com.common.utils.PrefUtils

/**
 * The context must be non-null; the !! throws on null before the dialog is built.
 */
class AlarmTipDialog(context: Activity?, val name: String?) : Dialog(context!!, R.style.rzkxvrt) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.ubuww_uuvvcw)
        this.setCanceledOnTouchOutside(false)
        this.setCancelable(false)
        val window = this.window
        val lp = window!!.attributes
        lp.gravity = Gravity.CENTER
        initView()
    }

    private fun initView() {
        // The checkbox is registered too, but onClick has no branch for its id, so tapping it only
        // toggles its checked state.
        findViewById<CheckBox>(R.id.ypsdwjl).setOnClickListener(mClickListener())
        findViewById<View>(R.id.ijtlwi_xksnh).setOnClickListener(mClickListener())
        findViewById<View>(R.id.pubsqa_utbn).setOnClickListener(mClickListener())
    }

    private inner class mClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            when (v.id) {
                R.id.ijtlwi_xksnh -> {
                    // The preference is written before the callback runs, so the listener already
                    // sees the new value.
                    if (findViewById<CheckBox>(R.id.ypsdwjl).isChecked) {
                        PrefUtils.set("ddnz_alarm_tip_switch", "close")
                    } else {
                        PrefUtils.set("ddnz_alarm_tip_switch", "")
                    }
                    listener?.sure()
                    dismiss()
                }
                R.id.pubsqa_utbn -> {
                    if (findViewById<CheckBox>(R.id.ypsdwjl).isChecked) {
                        PrefUtils.set("ddnz_alarm_tip_switch", "close")
                    } else {
                        PrefUtils.set("ddnz_alarm_tip_switch", "")
                    }
                    // The same preference write as the first button is repeated here; the two
                    // branches differ only in calling setting() instead of sure().
                    listener?.setting()
                    dismiss()
                }
            }
        }
    }

    var listener: OnSelectButtonListener? = null

    fun setOnSelectButtonListener(listener: OnSelectButtonListener?) {
        this.listener = listener
    }

    interface OnSelectButtonListener {
        fun sure()
        fun setting()
    }
}
