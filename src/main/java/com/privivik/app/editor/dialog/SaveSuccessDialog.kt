/*
 * A confirmation dialog built on BaseDialog: its layout is edt_dialog_save_success, its one button
 * dismisses it, it gives no enter or exit AnimatorSet, and its width scale is 0.8.
 */
package com.privivik.app.editor.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.widget.TextView
import com.common.ext.click
import com.lf.camera.drawingdreams.R
import com.zaldevik.nskleuesk.BaseDialog

class SaveSuccessDialog(activity: Activity) : BaseDialog(activity) {

    /**
     * The 确定 button only closes the dialog.
     */
    override fun init() {
        findViewById<TextView>(R.id.edt_save_ok).click {
            this.dismiss()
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
        return R.layout.edt_dialog_save_success
    }
}
