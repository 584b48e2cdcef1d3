/*
 * Shows a full-width dialog anchored to the bottom, with minute and second wheels. Only its
 * buttons can close it, not the back key or an outside tap. initView splits initialSeconds across
 * the two wheels. Confirm joins them back into seconds, passes that to
 * OnSelectButtonListener.sure, and then dismisses.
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
 * 分（分钟）、秒（秒）单位拨轮控件
 */
class MinuteSecondDialog(context: Context?, private val initialSeconds: Int = 0) :
    Dialog(context!!, R.style.dialog_style) {

    private var my_time_picker_minutes: NumberPicker? = null

    private var my_time_picker_seconds: NumberPicker? = null

    var listener: OnSelectButtonListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_minute_second)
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
        my_time_picker_minutes = findViewById(R.id.picker_minutes)
        my_time_picker_seconds = findViewById(R.id.picker_seconds)
        findViewById<View>(R.id.btn_cancel).setOnClickListener(mClickListener())
        findViewById<View>(R.id.btn_sure).setOnClickListener(mClickListener())
        // Unlike the hour dialog, minutes do not wrap. 125 seconds shows 2 minutes and 5 seconds,
        // and 3725 seconds asks the minute wheel for 62.
        my_time_picker_minutes!!.value = initialSeconds / 60
        my_time_picker_seconds!!.value = initialSeconds % 60
    }

    private inner class mClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            when (v.id) {
                R.id.btn_cancel -> dismiss()
                R.id.btn_sure -> {
                    // With no listener, the wheels are not read and confirm just closes the
                    // dialog.
                    if (listener != null) {
                        val minutes = my_time_picker_minutes!!.value
                        val seconds = my_time_picker_seconds!!.value
                        // Round trip: 2 minutes and 5 seconds give 2 * 60 + 5 = 125, the same
                        // value the wheels were seeded from.
                        listener!!.sure(minutes * 60 + seconds)
                    }
                    dismiss()
                }
            }
        }
    }

    /**
     * 获取选择之后的时间（分钟:秒）
     */
    fun setOnSelectButtonListener(listener: OnSelectButtonListener?) {
        this.listener = listener
    }

    interface OnSelectButtonListener {
        fun sure(seconds: Int)
    }
}
