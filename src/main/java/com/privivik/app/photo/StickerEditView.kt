/*
 * Draws stickers over the inherited picture and lets a finger move them. addResourceId sizes and
 * places a new one, onTouchEvent picks and drags one, and drawOnPicture repaints the same stickers
 * on the picture's own canvas through toPictureX and toPictureY. The list order is both drawing
 * order and hit order, so its last entry is on top.
 */
package com.privivik.app.photo

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import kotlin.math.min

/**
 * The picture with up to MAX_STICKERS stickers on it. A finger drags the top-most sticker under
 * it, which then comes to the top.
 */
class StickerEditView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    PictureEditView(context, attrs) {

    /** A sticker and where it is drawn, in view coordinates. */
    private class Sticker(val bitmap: Bitmap, val rect: RectF)

    /**
     * Drawn first to last, so a later entry covers an earlier one.
     */
    private val stickers = mutableListOf<Sticker>()
    /**
     * The sticker moved by the current gesture; null once the gesture ends.
     */
    private var dragging: Sticker? = null
    /**
     * Last touch position, so each move shifts the sticker by the finger's step rather than
     * jumping it under the finger.
     */
    private var lastX = 0f
    private var lastY = 0f
    private val paint = Paint(Paint.FILTER_BITMAP_FLAG)

    /**
     * Adds the sticker at the centre of the picture, a quarter of the view's shorter side wide.
     * False, and nothing added, when MAX_STICKERS are already on.
     */
    fun addResourceId(resId: Int): Boolean {
        if (stickers.size >= MAX_STICKERS) return false
        // A resource that is not a bitmap adds nothing, which is not the limit
        val bitmap = BitmapFactory.decodeResource(resources, resId) ?: return true
        // Before the first layout width and height are 0, so a fixed 120 dp is used; otherwise a
        // 1080 by 1920 view gives a side of 270.
        val side = if (width > 0 && height > 0) min(width, height) / 4f else 120 * resources.displayMetrics.density
        // The longer bitmap edge gets the full side: a 200 by 100 bitmap with side 270 becomes 270
        // by 135.
        val w = if (bitmap.width >= bitmap.height) side else side * bitmap.width / bitmap.height
        val h = if (bitmap.width >= bitmap.height) side * bitmap.height / bitmap.width else side
        // Centres on the view itself when no picture has been laid out.
        val cx = if (pictureRect.isEmpty) width / 2f else pictureRect.centerX()
        val cy = if (pictureRect.isEmpty) height / 2f else pictureRect.centerY()
        stickers.add(Sticker(bitmap, RectF(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2)))
        invalidate()
        return true
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val x = event.x
        val y = event.y
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // lastOrNull searches from the top of the stack; returning false when nothing is
                // hit leaves the gesture unconsumed.
                val hit = stickers.lastOrNull { it.rect.contains(x, y) } ?: return false
                // Moving the hit sticker to the end draws it last and makes it win later hits.
                stickers.remove(hit)
                stickers.add(hit)
                dragging = hit
                // Stops a scrolling parent from taking over the gesture while a sticker is
                // dragged.
                parent?.requestDisallowInterceptTouchEvent(true)
                invalidate()
            }
            MotionEvent.ACTION_MOVE -> {
                // Shifts by the step since the previous event, which keeps the finger's offset
                // inside the sticker.
                dragging?.rect?.offset(x - lastX, y - lastY)
                invalidate()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> dragging = null
        }
        lastX = x
        lastY = y
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        for (sticker in stickers) {
            canvas.drawBitmap(sticker.bitmap, null, sticker.rect, paint)
        }
    }

    override fun drawOnPicture(canvas: Canvas) {
        for (sticker in stickers) {
            val r = sticker.rect
            // Each corner is mapped separately, so the sticker keeps its place and scale relative
            // to the picture.
            val onPicture = RectF(toPictureX(r.left), toPictureY(r.top), toPictureX(r.right), toPictureY(r.bottom))
            canvas.drawBitmap(sticker.bitmap, null, onPicture, paint)
        }
    }

    /** Frees the picture and the stickers. */
    override fun recycle() {
        for (sticker in stickers) {
            sticker.bitmap.recycle()
        }
        stickers.clear()
        dragging = null
        super.recycle()
    }

    companion object {
        private const val MAX_STICKERS = 10
    }
}
