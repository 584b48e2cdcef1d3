/*
 * Dialog, 80% of its base width with no enter or exit animation, that shows a native ad inside a
 * frame when both PlateTools switches are on. The close image dismisses it, and every dismiss goes
 * through the override, which notifies an optional DismissListener before BaseDialog closes.
 */
package com.zaldevik.nskleuesk

import android.animation.AnimatorSet
import android.app.Activity
import android.widget.FrameLayout
import android.widget.ImageView
import com.androidx.plate.PlateTools
import com.lf.camera.drawingdreams.R
import com.common.ext.loadGGNative

class AdDialog(mcontext: Activity) : BaseDialog(mcontext) {


    override fun init() {

        findViewById<ImageView>(R.id.mvqw).setOnClickListener {
            dismiss()
        }
        //模板view
        if (PlateTools.isTotalOnoff() && PlateTools.isInsideOnoff()) {
            loadGGNative(getMcontext() as Activity, findViewById<FrameLayout>(R.id.lhclsz), 1)
        } else {
            dismiss()
        }
    }

    override fun setEnterAnim(): AnimatorSet? {
        return null
    }

    override fun setExitAnim(): AnimatorSet? {
        return null
    }

    override fun setWidthScale(): Float {
        return 0.8f
    }

    override fun getContentViewId(): Int {
        return R.layout.wsheso_tyyuvbf_djveawn
    }

    fun setDismissListener(listener: DismissListener) {
        this.mListener = listener
    }

    private var mListener: DismissListener? = null

    /**
     * Listener is called before super.dismiss, so it runs while the dialog is still showing.
     */
    override fun dismiss() {
        mListener?.onDismiss()
        super.dismiss()
    }

    interface DismissListener {
        fun onDismiss()
    }
}
