/*
 * Wraps the shared per-view throttle in clickEnable, so a tap within 500 ms of the last accepted
 * tap on that view is ignored.
 */
package com.common.utils

import android.view.View
import com.common.ext.clickEnable

object ClickUtils {

    /**
     * Runs the event on a tap, but not on a second tap of the same view that comes too soon.
     */
    fun doubleClick(view: View?, event: OnEvent) {
        view?.setOnClickListener { if (it.clickEnable()) event.onEventClick() }
    }

    interface OnEvent {
        fun onEventClick()
    }
}
