/*
 * Shows a centered open prompt that the back key or an outside tap can dismiss. Cancel only closes
 * it, while open calls OnSelectButtonListener.open and then closes it.
 */
package com.zaldevik.nskleuesk

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import com.lf.camera.drawingdreams.R

/**
 * 自定义打开对话框
 */
class OpenDialog(context: Context?) : Dialog(context!!, R.style.dialog_style) {

    var listener: OnSelectButtonListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_open)
        setCanceledOnTouchOutside(true)
        setCancelable(true)
        val window = window!!
        val lp = window.attributes
        //设置居中显示
        lp.gravity = Gravity.CENTER
        initView()
    }

    private fun initView() {
        findViewById<View>(R.id.tv_cancel).setOnClickListener(mClickListener())
        findViewById<View>(R.id.tv_open).setOnClickListener(mClickListener())
    }

    /**
     * Each button gets its own instance. The clicked view's id picks the branch, and any other id
     * does nothing.
     */
    private inner class mClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            when (v.id) {
                R.id.tv_cancel -> dismiss()
                R.id.tv_open -> {
                    // The callback runs before dismiss and is skipped when no listener is set.
                    listener?.open()
                    dismiss()
                }
            }
        }
    }

    fun setOnSelectButtonListener(listener: OnSelectButtonListener?) {
        this.listener = listener
    }

    interface OnSelectButtonListener {
        fun open()
    }
}
