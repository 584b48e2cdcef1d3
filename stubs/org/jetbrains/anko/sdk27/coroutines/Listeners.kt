// Stand-in for a Kotlin Android helper library's coroutine listener helpers, which no registry this
// build can use serves. A small local replacement written for this app, not the library itself.
package org.jetbrains.anko.sdk27.coroutines

import android.widget.CompoundButton
import android.widget.SeekBar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

/** Sets an OnCheckedChangeListener that runs [handler] at once (undispatched) in [context]. */
fun CompoundButton.onCheckedChange(
    context: CoroutineContext = Dispatchers.Main,
    handler: suspend CoroutineScope.(buttonView: CompoundButton?, isChecked: Boolean) -> Unit
) {
    // Unlike the library, which launches with default start, the handler runs inside the callback
    // until its first suspension, on the calling thread.
    setOnCheckedChangeListener { buttonView, isChecked ->
        CoroutineScope(context).launch(start = CoroutineStart.UNDISPATCHED) {
            handler(this, buttonView, isChecked)
        }
    }
}

/** Sets a listener built by [init]; each callback set there runs at once (undispatched) in [context]. */
fun SeekBar.onSeekBarChangeListener(
    context: CoroutineContext = Dispatchers.Main,
    init: __SeekBar_OnSeekBarChangeListener.() -> Unit
) {
    val listener = __SeekBar_OnSeekBarChangeListener(context)
    listener.init()
    setOnSeekBarChangeListener(listener)
}

@Suppress("ClassName")
class __SeekBar_OnSeekBarChangeListener(private val context: CoroutineContext) : SeekBar.OnSeekBarChangeListener {

    private var progressChanged: (suspend CoroutineScope.(SeekBar?, Int, Boolean) -> Unit)? = null
    private var startTracking: (suspend CoroutineScope.(SeekBar?) -> Unit)? = null
    private var stopTracking: (suspend CoroutineScope.(SeekBar?) -> Unit)? = null

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        val handler = progressChanged ?: return
        // Undispatched too: the handler starts before the callback returns, whereas the library
        // starts it with default dispatch.
        CoroutineScope(context).launch(start = CoroutineStart.UNDISPATCHED) {
            handler(this, seekBar, progress, fromUser)
        }
    }

    fun onProgressChanged(listener: suspend CoroutineScope.(SeekBar?, Int, Boolean) -> Unit) {
        progressChanged = listener
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        val handler = startTracking ?: return
        CoroutineScope(context).launch(start = CoroutineStart.UNDISPATCHED) { handler(this, seekBar) }
    }

    fun onStartTrackingTouch(listener: suspend CoroutineScope.(SeekBar?) -> Unit) {
        startTracking = listener
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        val handler = stopTracking ?: return
        CoroutineScope(context).launch(start = CoroutineStart.UNDISPATCHED) { handler(this, seekBar) }
    }

    fun onStopTrackingTouch(listener: suspend CoroutineScope.(SeekBar?) -> Unit) {
        stopTracking = listener
    }
}
