/*
 * Stores itself in instance at launch so helpers without a context can reach one, then starts
 * PlateInsideActivityUtil.
 */
package com.app.main

import android.app.Application
import com.androidx.utils.PlateInsideActivityUtil

/**
 * The application: keeps the context that the utilities read and hands the platform's activity
 * tracker the app to watch.
 */
class App : Application() {

    companion object {
        lateinit var instance: App
    }

    override fun onCreate() {
        super.onCreate()
        // Must run before any read of App.instance, such as in PrefUtils or ToastUtils, because
        // reading the lateinit earlier throws.
        instance = this
        PlateInsideActivityUtil.getInstance().init(this)
    }
}
