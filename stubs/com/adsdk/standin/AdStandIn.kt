// Stand-in for an ad SDK (interstitial, full-screen and native ads). A local stand-in built from
// plain android views: it shows a dialog or a text view reading "广告" and counts what it showed.
package com.adsdk.standin

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

object AdStandIn {

    @JvmStatic var interstitialShown = 0
    @JvmStatic var fullShown = 0
    @JvmStatic var nativeLoaded = 0

    /** Shows an interstitial ad dialog; [onClose] runs once when it closes (at once if it cannot show). */
    @JvmStatic
    fun showInterstitial(activity: Activity, onClose: () -> Unit) {
        if (showDialog(activity, onClose)) interstitialShown++
    }

    /** Shows a full-screen ad dialog; [onClose] runs once when it closes (at once if it cannot show). */
    @JvmStatic
    fun showFull(activity: Activity, onClose: () -> Unit) {
        if (showDialog(activity, onClose)) fullShown++
    }

    /** Replaces the container's views with one text view reading "广告" on a light background. */
    @JvmStatic
    fun loadNative(container: ViewGroup) {
        container.removeAllViews()
        val ad = TextView(container.context)
        ad.text = "广告"
        ad.gravity = Gravity.CENTER
        ad.setBackgroundColor(Color.parseColor("#FFF2F2F2"))
        container.addView(ad, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        nativeLoaded++
    }

    private fun showDialog(activity: Activity, onClose: () -> Unit): Boolean {
        var closed = false
        val closeOnce: () -> Unit = {
            if (!closed) {
                closed = true
                onClose()
            }
        }
        if (activity.isFinishing) {
            closeOnce()
            return false
        }
        val dialog = Dialog(activity)
        val body = LinearLayout(activity)
        body.orientation = LinearLayout.VERTICAL
        body.setPadding(48, 48, 48, 48)
        val text = TextView(activity)
        text.text = "广告"
        val close = TextView(activity)
        close.text = "关闭"
        close.setOnClickListener { dialog.dismiss() }
        body.addView(text)
        body.addView(close)
        dialog.setContentView(body)
        dialog.setOnDismissListener { closeOnce() }
        return try {
            dialog.show()
            true
        } catch (e: RuntimeException) {
            closeOnce()
            false
        }
    }
}
