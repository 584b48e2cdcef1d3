// Stand-in for an analytics SDK's event call. A local stand-in: it only records the event ids.
package com.umeng.analytics

import android.content.Context

/**
 * Context is ignored, unlike the real SDK.
 */
object MobclickAgent {

    /** Every event id sent to [onEvent], in order. */
    @JvmStatic val events: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf<String>())

    @JvmStatic
    fun onEvent(context: Context, eventId: String) {
        events.add(eventId)
    }
}
