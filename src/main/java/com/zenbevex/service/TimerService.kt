/*
 * Runs as a foreground service with a low-importance notification and asks the system to restart
 * it if it is killed. On each start, onStartCommand creates the notification channel on Android 8
 * and later, builds the notification and calls startForeground.
 */
package com.zenbevex.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder
import com.common.ext.AppConstants
import com.lf.camera.drawingdreams.R

/**
 * A foreground service that keeps running, with its notification, until it is stopped.
 */
class TimerService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = getSystemService(NotificationManager::class.java)
            // Creating a channel that already exists has no further effect, so repeated starts
            // need no check.
            manager.createNotificationChannel(
                NotificationChannel(AppConstants.appNotifa, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW)
            )
            Notification.Builder(this, AppConstants.appNotifa)
        } else {
            @Suppress("DEPRECATION") Notification.Builder(this)
        }
        val notification = builder.setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(getString(R.string.app_name))
            .setContentText("计时中")
            .build()
        // Id 1 is reused on each start, so later starts replace the same notification.
        startForeground(1, notification)
        return START_STICKY
    }
}
