/*
 * Two status-bar helpers: one moves a view below the bar by the bar's height, and the other picks
 * dark or light bar icons by toggling the light-status-bar flag on the decor view.
 */
package com.common.utils

import android.app.Activity
import android.view.View

object LayoutHelper {

    /**
     * Adds the status bar's height to the view's top padding, so a top bar stays below it, and to a
     * fixed height, so the bar's content keeps its room.
     */
    fun setPaddingSmart(activity: Activity, view: View?) {
        val id = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
        // 0 when the platform dimen is missing, which leaves padding and height unchanged.
        val height = if (id > 0) activity.resources.getDimensionPixelSize(id) else 0
        view?.setPadding(view.paddingLeft, view.paddingTop + height, view.paddingRight, view.paddingBottom)
        // Only a fixed positive height grows; match_parent and wrap_content are negative constants
        // and stay as they are.
        view?.layoutParams?.takeIf { it.height > 0 }?.let { it.height += height }
    }

    /**
     * Dark status bar icons (for light pages) when dark is true, light icons otherwise.
     */
    fun darkMode(activity: Activity, dark: Boolean = true) {
        val decor = activity.window.decorView
        decor.systemUiVisibility = if (dark) {
            decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            decor.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
    }
}
