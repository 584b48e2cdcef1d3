/*
 * Holds one picture, fits it into the view and maps touches back to picture pixels for its
 * subclasses. fitPicture recomputes pictureRect whenever the picture or the view size changes.
 * pictureScale, toPictureX and toPictureY all depend on that rect. cropBitmap copies the picture
 * at full size and lets the subclass add its edits through drawOnPicture. recycle frees the
 * picture, after which drawing and cropBitmap do nothing.
 */
package com.privivik.app.photo

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import kotlin.math.min

/**
 * The part the three editor views share: a picture read from a file, drawn scaled to fit and
 * centred, and a copy of it at its own size with the edits drawn on (cropBitmap).
 */
abstract class PictureEditView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    /**
     * Null until a file decodes, and again after recycle.
     */
    protected var picture: Bitmap? = null

    /** Where the picture is drawn, in view coordinates; empty until there are a picture and a size. */
    protected val pictureRect = RectF()

    /**
     * A new bitmap at the picture's own size holding the picture and the edits, or null when no
     * picture is loaded. The caller owns it and may recycle it.
     */
    val cropBitmap: Bitmap?
        get() {
            val src = picture ?: return null
            // A recycled picture cannot be drawn, so none is produced.
            if (src.isRecycled) return null
            // A fresh ARGB_8888 bitmap keeps the loaded picture untouched and keeps any
            // transparency in the edits.
            val out = Bitmap.createBitmap(src.width, src.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(out)
            canvas.drawBitmap(src, 0f, 0f, null)
            // The picture goes first so the edits land on top of it.
            drawOnPicture(canvas)
            return out
        }

    /** Draws the edits onto a canvas of the picture's size, in picture coordinates. */
    protected abstract fun drawOnPicture(canvas: Canvas)

    /** Reads the picture from the file; a file that cannot be read leaves no picture. */
    open fun setImgUris(path: String) {
        // BitmapFactory.decodeFile returns null for a missing or unreadable file, which leaves
        // pictureRect empty.
        picture = BitmapFactory.decodeFile(path)
        fitPicture()
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        fitPicture()
    }

    private fun fitPicture() {
        val src = picture
        // An empty rect tells the subclasses and onDraw that nothing is laid out yet.
        if (src == null || width == 0 || height == 0) {
            pictureRect.setEmpty()
            return
        }
        // Example: a 3000×4000 picture in a 1080×1920 view gives scale min(0.36, 0.48) = 0.36, so
        // it is drawn 1080×1440 at (0, 240, 1080, 1680).
        val scale = min(width.toFloat() / src.width, height.toFloat() / src.height)
        val w = src.width * scale
        val h = src.height * scale
        pictureRect.set((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2)
    }

    /** Picture pixels per view pixel; 1 while the picture is not laid out. */
    protected fun pictureScale(): Float {
        val src = picture ?: return 1f
        // In the example above this is 3000 / 1080, about 2.78 picture pixels per view pixel.
        return if (pictureRect.isEmpty) 1f else src.width / pictureRect.width()
    }

    /**
     * In the same example, a touch at view x 540 maps to about 1500, the middle of the picture.
     */
    protected fun toPictureX(x: Float): Float = (x - pictureRect.left) * pictureScale()

    protected fun toPictureY(y: Float): Float = (y - pictureRect.top) * pictureScale()

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val src = picture ?: return
        // Nothing is drawn for a recycled picture or before layout.
        if (!src.isRecycled && !pictureRect.isEmpty) canvas.drawBitmap(src, null, pictureRect, null)
    }

    /** Frees the picture; the view is blank and cropBitmap is null afterwards. */
    open fun recycle() {
        picture?.recycle()
        picture = null
        // Emptying the rect also makes pictureScale fall back to 1.
        pictureRect.setEmpty()
        invalidate()
    }
}
