/*
 * Confirms leaving the editor with two buttons: sure calls the one stored listener, if any, and
 * then closes, while cancel only closes. BaseDialog shows it without animation at 80% of the
 * screen width.
 */
package com.studio.app.editor.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.widget.TextView
import com.common.ext.click
import com.lf.camera.drawingdreams.R
import com.zaldevik.nskleuesk.BaseDialog

/**
 * Asks whether to give up the current edit. Only the sure button notifies the listener; cancel
 * just closes.
 */
class QuitTipDialog(activity: Activity) : BaseDialog(activity) {

    private var mListener: OnSelectQuitListener? = null

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    fun setOnSelectButtonListener(l: OnSelectQuitListener) {
        mListener = l
    }

    interface OnSelectQuitListener {
        fun sure()
    }

    override fun init() {
        findViewById<TextView>(R.id.edt_quit_sure).click {
            // The listener runs before dismiss; with no listener set, sure only closes the dialog.
            mListener?.sure()
            this.dismiss()
        }
        findViewById<TextView>(R.id.edt_quit_cancel).click {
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
        return R.layout.edt_dialog_quit_tip
    }
}
