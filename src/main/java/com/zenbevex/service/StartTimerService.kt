/*
 * Starts TimerService with startForegroundService on API 26 and above, where the platform
 * restricts background service starts, and with startService below that.
 */
package com.zenbevex.service

import android.content.Context
import android.content.Intent
import android.os.Build

fun startTimerService(context: Context) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        context.startForegroundService(Intent(context, TimerService::class.java))
    } else {
        context.startService(Intent(context, TimerService::class.java))
    }
}
