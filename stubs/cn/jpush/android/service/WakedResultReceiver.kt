// Stand-in for a push SDK's wake receiver. A local stand-in: onReceive reads the Int extra
// "wake_type" (default 0) and hands it to onWake, which subclasses override.
package cn.jpush.android.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

open class WakedResultReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        onWake(intent?.getIntExtra("wake_type", 0) ?: 0)
    }

    /** Called once per received wake; the base does nothing. */
    open fun onWake(cont: Int) {}
}
