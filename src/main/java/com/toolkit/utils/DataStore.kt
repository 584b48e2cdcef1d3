/*
 * Stores lists in one shared-preferences file as JSON text, one key per list, through a single
 * shared instance. getDataList is inline with a reified type so Gson knows the element type when
 * reading back, and setDataList serialises whatever list it is given.
 */
package com.toolkit.utils

import android.content.Context
import android.content.SharedPreferences
import com.app.main.App
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Lists kept as Gson JSON in the "data_store" preferences file, one key per list.
 */
class DataStore private constructor() {

    /**
     * PublishedApi lets the public inline getDataList reach these internal members once it is
     * inlined into callers.
     */
    @PublishedApi
    internal val gson = Gson()

    @PublishedApi
    internal val prefs: SharedPreferences
        get() = App.instance.getSharedPreferences("data_store", Context.MODE_PRIVATE)

    /**
     * The list stored under key, or a new empty list when there is none or it cannot be read.
     * The result is a fresh copy: changing it changes nothing stored until setDataList.
     */
    inline fun <reified T> getDataList(key: String): MutableList<T> {
        val json = prefs.getString(key, null) ?: return mutableListOf()
        return try {
            // The anonymous TypeToken subclass captures MutableList with the real T, since T is
            // reified; JSON text "null" yields null and so an empty list.
            gson.fromJson<MutableList<T>>(json, object : TypeToken<MutableList<T>>() {}.type)
                ?: mutableListOf()
        } catch (e: Exception) {
            mutableListOf()
        }
    }

    fun <T> setDataList(key: String, list: List<T>) {
        prefs.edit().putString(key, gson.toJson(list)).apply()
    }

    companion object {
        private val sInstance = DataStore()

        fun getInstance(): DataStore = sInstance
    }
}
