/*
 * Cancelable confirm dialog with a sure view and a cancel view. The sure view calls the optional
 * Linstener and then dismisses; cancel, back or an outside touch only dismiss.
 */
package com.zaldevik.nskleuesk

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.lf.camera.drawingdreams.R

class ConfirmDialog(private val activity: Activity) : Dialog(activity, R.style.rzkxvrt), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.cvopqx_bjfe_pcqplki)
        this.setCanceledOnTouchOutside(true)
        this.setCancelable(true)
        initView()
    }

    private fun initView() {
        findViewById<TextView>(R.id.hggiq_rwsdjv).setOnClickListener(this)
        findViewById<TextView>(R.id.pfjcuv).setOnClickListener(this)
    }

    /**
     * v is nullable, so a null view matches neither id and nothing happens.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.hggiq_rwsdjv -> {
                mLinstener?.onClick()
                dismiss()
            }
            R.id.pfjcuv -> dismiss()
        }
    }

    /**
     * Stays null until setSureListener is called; the safe call then skips the callback.
     */
    private var mLinstener: Linstener? = null

    fun setSureListener(listener: Linstener?) {
        mLinstener = listener
    }

    interface Linstener {
        fun onClick()
    }
}
