/*
 * Dialog showing the given content text, with a close image, a cancel text and a confirm text.
 * Back presses and outside touches are turned off, so those views are how the user closes it.
 * Close and cancel only dismiss; confirm calls the optional Linsten first, then dismisses.
 */
package com.zaldevik.nskleuesk

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.lf.camera.drawingdreams.R

class ContentDialog(private val context: Activity, val content: String) : Dialog(context, R.style.rzkxvrt), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.fmss_alodee)
        this.setCanceledOnTouchOutside(false)
        this.setCancelable(false)
        initView()
    }

    private fun initView() {
        val contentText = findViewById<TextView>(R.id.jjrvia)
        findViewById<ImageView>(R.id.jopfnq).setOnClickListener(this)
        findViewById<TextView>(R.id.nepu_bxddzk).setOnClickListener(this)
        findViewById<TextView>(R.id.pwuv_uvma).setOnClickListener(this)
        // Content is shown exactly as passed in, set once here after the listeners.
        contentText.text = content
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Close image and cancel text share one branch, so both behave the same and skip the
            // listener.
            R.id.nepu_bxddzk, R.id.jopfnq -> dismiss()
            R.id.pwuv_uvma -> {
                mLinsten?.onClick()
                dismiss()
            }
        }
    }

    private var mLinsten: Linsten? = null

    fun setSuListen(listener: Linsten?) {
        mLinsten = listener
    }

    interface Linsten {
        fun onClick()
    }
}
