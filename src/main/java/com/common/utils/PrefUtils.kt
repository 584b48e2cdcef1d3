/*
 * Each call looks up the same private preferences file through App.instance, so it works only
 * after App.onCreate. Writes use apply, which updates memory at once and writes to disk in the
 * background.
 */
package com.common.utils

import android.content.Context
import android.content.SharedPreferences
import com.app.main.App

/**
 * The app's settings, in one SharedPreferences file. Unset keys read as false, 0 or null.
 */
object PrefUtils {

    /**
     * A getter rather than a cached value, so the file is looked up on every call.
     */
    private val prefs: SharedPreferences
        get() = App.instance.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)

    fun set(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()

    fun set(key: String, value: Int) = prefs.edit().putInt(key, value).apply()

    fun set(key: String, value: Long) = prefs.edit().putLong(key, value).apply()

    fun set(key: String, value: String) = prefs.edit().putString(key, value).apply()

    fun getBoolean(key: String): Boolean = prefs.getBoolean(key, false)

    fun getString(key: String): String? = prefs.getString(key, null)

    fun getInt(key: String): Int = prefs.getInt(key, 0)
}
