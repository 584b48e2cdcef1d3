/*
 * A crop view: it fits a bitmap into its bounds, shades the area outside a movable frame and turns
 * the frame back into bitmap pixels. layoutImage sets both imageRect and frame whenever the bitmap
 * or the view size changes, so any earlier drag is lost then. onTouchEvent chooses a mode on
 * ACTION_DOWN and applies each move to the frame, clamped to imageRect. cropBitmap maps the frame
 * back through the same scale.
 */
package com.photo.app.crop

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Shows a bitmap scaled to fit, with a crop frame on it. A touch near a corner of the frame drags
 * that corner, a touch inside it moves the whole frame; the frame always stays on the picture.
 */
class CropFrameView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    /**
     * Null until setBitmap; drawing, touches and cropping all do nothing without it.
     */
    private var bitmap: Bitmap? = null
    /** Where the bitmap is drawn, in view coordinates. */
    private val imageRect = RectF()
    /** The crop frame, in view coordinates. */
    private val frame = RectF()

    /**
     * The sizes below are in dp and converted to pixels, so they stay the same physical size on
     * any screen.
     */
    private val density = resources.displayMetrics.density
    /**
     * A corner is hit within a 48 dp square centred on it.
     */
    private val touchRange = 24 * density
    /**
     * The frame is never resized below this width or height.
     */
    private val minSize = 40 * density

    private val framePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.WHITE
        strokeWidth = 2 * density
    }
    /**
     * A translucent black that dims the picture outside the frame.
     */
    private val shadePaint = Paint().apply { color = 0x88000000.toInt() }

    /** -1: no drag, 0..3: the corner dragged (left-top, right-top, right-bottom, left-bottom), 4: moving. */
    private var mode = -1
    /**
     * The previous touch point; each ACTION_MOVE moves the frame by the difference from it.
     */
    private var lastX = 0f
    private var lastY = 0f

    fun setBitmap(bitmap: Bitmap) {
        this.bitmap = bitmap
        // Resets the frame to its start position for the new bitmap.
        layoutImage()
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // A new size places the picture again and also resets the frame.
        layoutImage()
    }

    /** Fits the bitmap into the view, centred, and starts the frame a little inside it. */
    private fun layoutImage() {
        val b = bitmap ?: return
        // Before layout the size is 0; onSizeChanged calls this again once the size is known.
        if (width == 0 || height == 0) return
        // Example: a 2000×1000 bitmap in a 1000×800 view gives scale min(0.5, 0.8) = 0.5, so the
        // picture is 1000×500 and imageRect is (0, 150, 1000, 650).
        val scale = min(width.toFloat() / b.width, height.toFloat() / b.height)
        val w = b.width * scale
        val h = b.height * scale
        imageRect.set((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2)
        frame.set(imageRect)
        // Continuing that example, the frame starts 100 px in from the sides and 50 px in from top
        // and bottom: (100, 200, 900, 600).
        frame.inset(w / 10, h / 10)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val b = bitmap ?: return
        if (imageRect.isEmpty) return
        // A null source rect draws the whole bitmap, scaled into imageRect.
        canvas.drawBitmap(b, null, imageRect, null)
        // Shade the picture outside the frame
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, frame.top, shadePaint)
        // The top and bottom bands span the full width; the side bands below cover only the
        // frame's height, so no area is dimmed twice.
        canvas.drawRect(imageRect.left, frame.bottom, imageRect.right, imageRect.bottom, shadePaint)
        canvas.drawRect(imageRect.left, frame.top, frame.left, frame.bottom, shadePaint)
        canvas.drawRect(frame.right, frame.top, imageRect.right, frame.bottom, shadePaint)
        canvas.drawRect(frame, framePaint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // No touches are taken before a bitmap has been laid out.
        if (imageRect.isEmpty) return false
        val x = event.x
        val y = event.y
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Corners are tested first, because each corner's hit square also reaches inside
                // the frame.
                mode = cornerAt(x, y)
                if (mode < 0 && frame.contains(x, y)) mode = 4
                // A touch away from the frame is not consumed, so the rest of that gesture goes to
                // other views.
                if (mode < 0) return false
                // Keeps a scrolling parent from taking over the gesture while the frame is
                // dragged.
                parent?.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = x - lastX
                val dy = y - lastY
                when (mode) {
                    0 -> resize(dx, dy, left = true, top = true)
                    1 -> resize(dx, dy, left = false, top = true)
                    2 -> resize(dx, dy, left = false, top = false)
                    3 -> resize(dx, dy, left = true, top = false)
                    // Each move is clamped so the frame stays inside the picture: with frame.left
                    // 100, imageRect.left 0 and dx -150, dx becomes -100 and the frame stops at
                    // the edge.
                    4 -> frame.offset(
                        dx.coerceIn(imageRect.left - frame.left, imageRect.right - frame.right),
                        dy.coerceIn(imageRect.top - frame.top, imageRect.bottom - frame.bottom)
                    )
                }
                invalidate()
            }
            // Ends the drag; later moves do nothing until the next ACTION_DOWN.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> mode = -1
        }
        lastX = x
        lastY = y
        // Once a down has been accepted, every event of the gesture is consumed.
        return true
    }

    /** The corner within touch range of (x, y), or -1. */
    private fun cornerAt(x: Float, y: Float): Int {
        val corners = arrayOf(
            floatArrayOf(frame.left, frame.top), floatArrayOf(frame.right, frame.top),
            floatArrayOf(frame.right, frame.bottom), floatArrayOf(frame.left, frame.bottom)
        )
        // Corners are tried in the order left-top, right-top, right-bottom, left-bottom; a 40 dp
        // frame is narrower than two 24 dp ranges, so a touch between two corners goes to the
        // first.
        return corners.indexOfFirst { abs(it[0] - x) <= touchRange && abs(it[1] - y) <= touchRange }
    }

    /** Moves one corner; the frame keeps a minimum size and stays on the picture. */
    private fun resize(dx: Float, dy: Float, left: Boolean, top: Boolean) {
        if (left) {
            // The minimum size is applied first and the picture edge last, so the edge wins if
            // both limits conflict. Example with density 1: left 100, right 200, dx +80 gives 180,
            // which is capped at 160.
            frame.left = (frame.left + dx).coerceAtMost(frame.right - minSize).coerceAtLeast(imageRect.left)
        } else {
            frame.right = (frame.right + dx).coerceAtLeast(frame.left + minSize).coerceAtMost(imageRect.right)
        }
        if (top) {
            frame.top = (frame.top + dy).coerceAtMost(frame.bottom - minSize).coerceAtLeast(imageRect.top)
        } else {
            frame.bottom = (frame.bottom + dy).coerceAtLeast(frame.top + minSize).coerceAtMost(imageRect.bottom)
        }
    }

    /**
     * The part of the original bitmap under the frame, at the bitmap's own resolution; null before
     * a bitmap is set and the view is laid out.
     */
    fun cropBitmap(): Bitmap? {
        val b = bitmap ?: return null
        if (imageRect.isEmpty) return null
        // Bitmap pixels per view pixel; one factor serves both axes because the picture is scaled
        // evenly. Example: a 2000 px bitmap drawn 1000 px wide gives 2, so a frame 100 px inside
        // the picture starts at bitmap x 200.
        val scale = b.width / imageRect.width()
        // The start is clamped into the bitmap, and the ends below are at least one pixel past it,
        // so the cut always has a positive width and height.
        val left = ((frame.left - imageRect.left) * scale).roundToInt().coerceIn(0, b.width - 1)
        val top = ((frame.top - imageRect.top) * scale).roundToInt().coerceIn(0, b.height - 1)
        val right = ((frame.right - imageRect.left) * scale).roundToInt().coerceIn(left + 1, b.width)
        val bottom = ((frame.bottom - imageRect.top) * scale).roundToInt().coerceIn(top + 1, b.height)
        return Bitmap.createBitmap(b, left, top, right - left, bottom - top)
    }
}
