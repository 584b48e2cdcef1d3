/*
 * Adds finger drawing to PictureEditView. Strokes are drawn in picture pixels onto a separate ARGB
 * layer the size of the picture. onDraw shows that layer scaled over the picture, and
 * drawOnPicture puts it at full size into cropBitmap's output. setImgUris makes a new empty layer
 * and recycle frees it, so the layer always matches the current picture.
 */
package com.privivik.app.photo

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.view.MotionEvent

/**
 * The picture with finger strokes. Strokes go on a transparent layer of the picture's size, so the
 * eraser clears strokes and never the picture.
 */
class DrawEditView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    PictureEditView(context, attrs) {

    /**
     * Created by setImgUris with the picture's size; null while there is no picture.
     */
    private var layer: Bitmap? = null
    private var layerCanvas: Canvas? = null
    private val brush = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
        color = Color.WHITE
    }
    /**
     * CLEAR makes the pixels under the brush transparent, which removes strokes and lets the
     * picture show through.
     */
    private val clear = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    /** On screen, in view pixels. */
    private var brushWidth = 10f
    private var eraser = false
    private var lastX = 0f
    private var lastY = 0f

    /** A new picture starts with no strokes. */
    override fun setImgUris(path: String) {
        super.setImgUris(path)
        // The previous layer is freed before the new one replaces it.
        layer?.recycle()
        // Stays null when the picture could not be decoded, so touches are then ignored.
        layer = picture?.let { Bitmap.createBitmap(it.width, it.height, Bitmap.Config.ARGB_8888) }
        layerCanvas = layer?.let { Canvas(it) }
    }

    fun setStrokeWidth(width: Int) {
        brushWidth = width.toFloat()
    }

    /** The brush colour. */
    fun setTextColor(colorStr: String) {
        brush.color = Color.parseColor(colorStr)
    }

    fun setEraser() {
        eraser = true
    }

    fun setUnEraser() {
        eraser = false
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning false when there is no layer or no layout leaves the gesture to other views.
        val canvas = layerCanvas ?: return false
        if (pictureRect.isEmpty) return false
        val x = toPictureX(event.x)
        val y = toPictureY(event.y)
        // Converts the width into picture pixels so the line looks the same on screen: with a 2000
        // px picture drawn 1000 px wide, the 10 px brush becomes 20 picture pixels.
        brush.strokeWidth = brushWidth * pictureScale()
        // Set on every event, so switching to or from the eraser takes effect on the next event,
        // even mid-stroke.
        brush.xfermode = if (eraser) clear else null
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                parent?.requestDisallowInterceptTouchEvent(true)
                // A plain tap leaves a dot, rounded by the ROUND cap.
                canvas.drawPoint(x, y, brush)
            }
            // Each move draws a segment from the last point, so fast moves still give a continuous
            // line.
            MotionEvent.ACTION_MOVE -> canvas.drawLine(lastX, lastY, x, y, brush)
        }
        // Updated on every event, so the first move starts from the down point.
        lastX = x
        lastY = y
        invalidate()
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val strokes = layer ?: return
        // Uses the same rect as the picture, so strokes stay where they were drawn.
        if (!pictureRect.isEmpty) canvas.drawBitmap(strokes, null, pictureRect, null)
    }

    override fun drawOnPicture(canvas: Canvas) {
        // The layer already matches the picture's size and coordinates, so it is drawn at the
        // origin without scaling.
        layer?.let { canvas.drawBitmap(it, 0f, 0f, null) }
    }

    /** Frees the picture and the strokes. */
    override fun recycle() {
        layer?.recycle()
        layer = null
        layerCanvas = null
        // The layer goes first; super then frees the picture and redraws.
        super.recycle()
    }
}
