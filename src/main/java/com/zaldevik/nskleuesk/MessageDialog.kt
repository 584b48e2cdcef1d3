/*
 * BaseDialog that shows a message string at 80% of its base width with no animations; a single
 * text view closes it.
 */
package com.zaldevik.nskleuesk

import android.animation.AnimatorSet
import android.content.Context
import android.widget.TextView
import com.lf.camera.drawingdreams.R
import com.common.ext.click

/**
 * message is a var but is only read in init, so changing it after init does not update the shown
 * text.
 */
class MessageDialog(context: Context, private var message: String) : BaseDialog(context) {

    override fun init() {
        val msgTxt: TextView = this.findViewById(R.id.pjbujww_taujvay)
        msgTxt.text = message
        findViewById<TextView>(R.id.ldcqu).click {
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
        return R.layout.eyfnaur_skzknw_bnatcik
    }
}
