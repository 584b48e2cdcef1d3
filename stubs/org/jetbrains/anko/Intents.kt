// Stand-in for a Kotlin Android helper library's Context.startActivity<T>(vararg extras) (no registry
// this build can use serves that library). A small local replacement, not the library itself.
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Parcelable
import java.io.Serializable

/** Starts activity [T] with each pair put as an extra; a null value is skipped. */
inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) {
    val intent = Intent(this, T::class.java)
    fillIntentArguments(intent, params)
    // Unlike the library, adds NEW_TASK when the context is not an activity.
    if (this !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    startActivity(intent)
}

@PublishedApi
internal fun fillIntentArguments(intent: Intent, params: Array<out Pair<String, Any?>>) {
    for ((key, value) in params) {
        when (value) {
            // The library puts null as a Serializable extra rather than skipping.
            null -> Unit
            is Int -> intent.putExtra(key, value)
            is Long -> intent.putExtra(key, value)
            is String -> intent.putExtra(key, value)
            is Boolean -> intent.putExtra(key, value)
            is Float -> intent.putExtra(key, value)
            is Double -> intent.putExtra(key, value)
            is Parcelable -> intent.putExtra(key, value)
            is Serializable -> intent.putExtra(key, value)
            else -> throw IllegalArgumentException("Intent extra $key has wrong type ${value.javaClass.name}")
        }
    }
}
