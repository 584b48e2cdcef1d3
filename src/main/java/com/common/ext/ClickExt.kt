package com.common.ext

import android.os.SystemClock
import android.view.View
import java.util.WeakHashMap

private const val CLICK_INTERVAL = 500L

/**
 * The last accepted tap of each view (a view tag would need an app resource id as its key).
 */
private val lastClicks = WeakHashMap<View, Long>()

/**
 * False for a second tap of this view within CLICK_INTERVAL ms of the last accepted one.
 */
fun View.clickEnable(): Boolean {
    val now = SystemClock.uptimeMillis()
    val last = lastClicks[this]
    if (last != null && now - last < CLICK_INTERVAL) return false
    lastClicks[this] = now
    return true
}

fun click(view: View?, action: (View) -> Unit) {
    view?.setOnClickListener(object : OnLazyClickListener {
        override fun onLazyClick(v: View) = action(v)
    })
}

@JvmName("clickOn")
fun View.click(action: (View) -> Unit) = click(this, action)
