/*
 * Shows a full-width dialog anchored to the bottom, with hour and minute wheels; only its buttons
 * can close it. initView seeds the wheels from initialMinutes after the layout is set. Confirm
 * turns the wheels back into a minute count, passes it to OnSelectButtonListener.sure, and then
 * dismisses.
 */
package com.zaldevik.nskleuesk

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import com.lf.camera.drawingdreams.R
import com.shawnlin.numberpicker.NumberPicker

/**
 * 时（小时）、分（分钟）单位拨轮控件
 */
class HourMinuteDialog(context: Context?, private val initialMinutes: Int = 0) :
    Dialog(context!!, R.style.dialog_style) {

    private var my_time_picker_hours: NumberPicker? = null
    private var my_time_picker_minutes: NumberPicker? = null

    var listener: OnSelectButtonListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_hour_minute)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        val window = window!!
        val lp = window.attributes
        //设置居于底部显示
        lp.gravity = Gravity.BOTTOM
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        initView()
    }

    private fun initView() {
        my_time_picker_hours = findViewById(R.id.picker_hours)
        my_time_picker_minutes = findViewById(R.id.picker_minutes)
        findViewById<View>(R.id.btn_cancel).setOnClickListener(mClickListener())
        findViewById<View>(R.id.btn_sure).setOnClickListener(mClickListener())
        // Hours wrap at 24, so whole days are dropped. For example, 1500 minutes is 25 hours,
        // shown as 1 with 0 minutes, so confirming without changes returns 60, not 1500.
        my_time_picker_hours!!.value = initialMinutes / 60 % 24
        my_time_picker_minutes!!.value = initialMinutes % 60
    }

    private inner class mClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            when (v.id) {
                R.id.btn_cancel -> dismiss()
                R.id.btn_sure -> {
                    // Without a listener, confirm only dismisses, and the wheels are never read.
                    if (listener != null) {
                        val hours = my_time_picker_hours!!.value
                        val minutes = my_time_picker_minutes!!.value
                        // Example: wheels at 2 and 15 give 2 * 60 + 15 = 135 minutes.
                        listener!!.sure(hours * 60 + minutes)
                    }
                    dismiss()
                }
            }
        }
    }

    /**
     * 获取选择之后的时间(小时:分钟)
     */
    fun setOnSelectButtonListener(listener: OnSelectButtonListener?) {
        this.listener = listener
    }

    interface OnSelectButtonListener {
        fun sure(minutes: Int)
    }
}
