// Stand-in for an ad/marketing platform SDK's activity tracker. A local stand-in: it keeps every
// open activity so popAllActivity() can finish them all.
package com.androidx.utils

import android.app.Activity
import android.app.Application
import android.os.Bundle

class PlateInsideActivityUtil private constructor() {

    private val activities = mutableListOf<Activity>()
    private var app: Application? = null

    /** Registers lifecycle callbacks (once per app) that track each activity from created to destroyed. */
    fun init(app: Application) {
        if (this.app === app) return
        this.app = app
        activities.clear()
        app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                activities.add(activity)
            }
            override fun onActivityDestroyed(activity: Activity) {
                activities.remove(activity)
            }
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        })
    }

    /** Finishes every tracked activity that is not already finishing, then forgets them all. */
    fun popAllActivity() {
        for (activity in activities.toList()) {
            if (!activity.isFinishing) activity.finish()
        }
        activities.clear()
    }

    companion object {
        private val shared by lazy { PlateInsideActivityUtil() }

        @JvmStatic
        fun getInstance(): PlateInsideActivityUtil = shared
    }
}
