/*
 * Offers an update: init fills the version line and notes, and the update button opens url with an
 * ACTION_VIEW intent. When mustUpdate is true the dialog cannot be cancelled, its cancel button is
 * hidden, and the update button leaves it open, so it stays on screen.
 */
package com.zaldevik.nskleuesk

import android.animation.AnimatorSet
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.common.ext.click
import com.lf.camera.drawingdreams.R

/**
 * A newer version: its number and notes, and a button that opens the download. A required update
 * can't be dismissed and has no cancel.
 */
class VersionDialog(
    activity: Activity,
    private val version: String,
    private val body: String,
    private val url: String,
    private val mustUpdate: Boolean
) : BaseDialog(activity) {

    override fun init() {
        setCancelable(!mustUpdate)
        findViewById<TextView>(R.id.tv_version).text = "发现新版本 V$version"
        findViewById<TextView>(R.id.tv_body).text = body
        findViewById<TextView>(R.id.tv_update).click {
            mcontext.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            if (!mustUpdate) dismiss()
        }
        val cancel = findViewById<TextView>(R.id.tv_cancel)
        // GONE rather than INVISIBLE, so the hidden button takes no room.
        cancel.visibility = if (mustUpdate) View.GONE else View.VISIBLE
        cancel.click { dismiss() }
    }

    override fun setEnterAnim(): AnimatorSet? = null

    override fun setExitAnim(): AnimatorSet? = null

    override fun setWidthScale(): Float = 0.8f

    override fun getContentViewId(): Int = R.layout.dialog_version
}
