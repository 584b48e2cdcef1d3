/*
 * Parses both strings with one pattern and treats equal times as before; text that does not parse
 * throws.
 */
package com.common.utils

import java.text.SimpleDateFormat
import java.util.Locale

object DateUtils {

    /**
     * True when start ("y-M-d HH:mm") is before end or the same time.
     */
    fun isBeforeAndEqual(start: String, end: String): Boolean {
        val format = SimpleDateFormat("y-M-d HH:mm", Locale.getDefault())
        return !format.parse(start)!!.after(format.parse(end))
    }
}
