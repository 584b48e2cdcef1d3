/*
 * Writes on/off switches into the user_switches preferences file through one shared instance; each
 * put is applied asynchronously.
 */
package com.tools.util

import android.content.Context
import com.app.main.App

/**
 * User switches (such as "push"), in their own settings file.
 */
class PreferencesHelper private constructor() {

    companion object {
        private val instance = PreferencesHelper()

        fun getInstance() = instance
    }

    /**
     * Looked up on every access rather than held.
     */
    private val prefs get() = App.instance.getSharedPreferences("user_switches", Context.MODE_PRIVATE)

    fun put(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()

}
