// Stand-in for an image-effect web service. A local stand-in: it returns a new bitmap whose pixels
// are run through a colour matrix chosen by the effect type, computed per pixel in Kotlin.
package com.effect.standin

import android.graphics.Bitmap

object EffectStandIn {

    /** Returns a new mutable ARGB_8888 bitmap: [src] run through the colour matrix for [type]. */
    @JvmStatic
    fun apply(src: Bitmap, type: Int): Bitmap {
        val w = src.width
        val h = src.height
        val pixels = IntArray(w * h)
        src.getPixels(pixels, 0, w, 0, 0, w, h)
        val m = matrixFor(type)
        for (i in pixels.indices) {
            val c = pixels[i]
            val a = (c ushr 24) and 0xFF
            val r = (c shr 16) and 0xFF
            val g = (c shr 8) and 0xFF
            val b = c and 0xFF
            val nr = channel(m, 0, r, g, b, a)
            val ng = channel(m, 5, r, g, b, a)
            val nb = channel(m, 10, r, g, b, a)
            val na = channel(m, 15, r, g, b, a)
            pixels[i] = (na shl 24) or (nr shl 16) or (ng shl 8) or nb
        }
        val out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        out.setPixels(pixels, 0, w, 0, 0, w, h)
        return out
    }

    private fun channel(m: FloatArray, row: Int, r: Int, g: Int, b: Int, a: Int): Int {
        val v = m[row] * r + m[row + 1] * g + m[row + 2] * b + m[row + 3] * a + m[row + 4]
        return Math.round(v).coerceIn(0, 255)
    }

    /** A 4x5 row-major colour matrix, as android.graphics.ColorMatrix uses. */
    private fun matrixFor(type: Int): FloatArray = when (type) {
        1 -> floatArrayOf( // grayscale
            0.299f, 0.587f, 0.114f, 0f, 0f,
            0.299f, 0.587f, 0.114f, 0f, 0f,
            0.299f, 0.587f, 0.114f, 0f, 0f,
            0f, 0f, 0f, 1f, 0f)
        3 -> floatArrayOf( // sepia
            0.393f, 0.769f, 0.189f, 0f, 0f,
            0.349f, 0.686f, 0.168f, 0f, 0f,
            0.272f, 0.534f, 0.131f, 0f, 0f,
            0f, 0f, 0f, 1f, 0f)
        6 -> floatArrayOf( // invert
            -1f, 0f, 0f, 0f, 255f,
            0f, -1f, 0f, 0f, 255f,
            0f, 0f, -1f, 0f, 255f,
            0f, 0f, 0f, 1f, 0f)
        10 -> floatArrayOf( // warm, a little more contrast
            1.2f, 0f, 0f, 0f, -5f,
            0f, 1.2f, 0f, 0f, -25f,
            0f, 0f, 1.2f, 0f, -45f,
            0f, 0f, 0f, 1f, 0f)
        13 -> floatArrayOf( // cool
            0.9f, 0f, 0f, 0f, -10f,
            0f, 1f, 0f, 0f, 5f,
            0f, 0f, 1.1f, 0f, 30f,
            0f, 0f, 0f, 1f, 0f)
        25 -> floatArrayOf( // high contrast
            1.6f, 0f, 0f, 0f, -77f,
            0f, 1.6f, 0f, 0f, -77f,
            0f, 0f, 1.6f, 0f, -77f,
            0f, 0f, 0f, 1f, 0f)
        else -> floatArrayOf( // brightness shift
            1f, 0f, 0f, 0f, 40f,
            0f, 1f, 0f, 0f, 40f,
            0f, 0f, 1f, 0f, 40f,
            0f, 0f, 0f, 1f, 0f)
    }
}
