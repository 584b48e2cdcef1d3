/*
 * Shows a centered copy prompt that the back key or an outside tap can dismiss. The close icon and
 * cancel only dismiss it, while copy calls the registered OnCopyButtonListener and then dismisses.
 */
package com.zaldevik.nskleuesk

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import com.lf.camera.drawingdreams.R

/**
 * 自定义复制对话框
 */
class CopyDialog(context: Context?) : Dialog(context!!, R.style.dialog_style) {

    var listener: OnCopyButtonListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_copy)
        setCanceledOnTouchOutside(true)
        setCancelable(true)
        val window = window!!
        val lp = window.attributes
        //设置居中显示
        lp.gravity = Gravity.CENTER
        initView()
    }

    private fun initView() {
        findViewById<ImageView>(R.id.iv_close).setOnClickListener(mClickListener())
        findViewById<View>(R.id.tv_cancel).setOnClickListener(mClickListener())
        findViewById<View>(R.id.tv_copy).setOnClickListener(mClickListener())
    }

    /**
     * Each of the three views gets its own instance. The clicked view's id picks the action, and
     * any id not listed does nothing.
     */
    private inner class mClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            when (v.id) {
                R.id.iv_close, R.id.tv_cancel -> dismiss()
                R.id.tv_copy -> {
                    // With no listener set, copy just closes the dialog.
                    listener?.copy()
                    dismiss()
                }
            }
        }
    }

    fun setOnCopyButtonListener(listener: OnCopyButtonListener?) {
        this.listener = listener
    }

    interface OnCopyButtonListener {
        fun copy()
    }
}
