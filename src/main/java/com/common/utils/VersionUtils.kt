/*
 * Decides whether an update is offered by walking both lists of parts up to the longer length.
 */
package com.common.utils

object VersionUtils {

    /**
     * True when remote is newer than local, comparing dotted versions part by part as numbers
     * (1.0.9 < 1.0.10); a missing part counts as 0.
     */
    fun isUpdate(local: String, remote: String): Boolean {
        // Non-numeric parts read as 0, so 1.a equals 1.0.
        val l = local.split(".").map { it.trim().toIntOrNull() ?: 0 }
        val r = remote.split(".").map { it.trim().toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(l.size, r.size)) {
            val a = l.getOrElse(i) { 0 }
            val b = r.getOrElse(i) { 0 }
            // The first differing part decides, e.g. 2.1 against 2.1.1 compares 0 with 1 and gives
            // true.
            if (a != b) return b > a
        }
        return false
    }
}
