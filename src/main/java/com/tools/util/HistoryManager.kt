/*
 * Deletes every entry of the history preferences file; apply writes the change in the background.
 */
package com.tools.util

import android.content.Context
import com.app.main.App

/**
 * The user's history, kept in its own settings file.
 */
class HistoryManager {

    fun clearHistory() {
        App.instance.getSharedPreferences("history", Context.MODE_PRIVATE).edit().clear().apply()
    }
}
