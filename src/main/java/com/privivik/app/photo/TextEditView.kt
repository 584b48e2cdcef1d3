/*
 * Draws a single line of text over the inherited picture: onDraw fits it to the picture's
 * on-screen rectangle and drawOnPicture fits it to the whole output canvas, both through drawText,
 * so the text keeps the same share of the picture's width on screen and in the saved result.
 */
package com.privivik.app.photo

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet

/**
 * The picture with one line of text centred on it. The text size follows the picture's width, so
 * the saved picture looks like the screen.
 */
class TextEditView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    PictureEditView(context, attrs) {

    /** 1：文字, as passed by the editor. */
    private var editType = 1
    private var content = ""
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        textAlign = Paint.Align.CENTER
    }

    fun setEditType(type: Int) {
        editType = type
    }

    fun setText(text: String) {
        content = text
        invalidate()
    }

    /** Removes the text. */
    fun clearAll() {
        content = ""
        invalidate()
    }

    fun setTextColor(colorStr: String) {
        textPaint.color = Color.parseColor(colorStr)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (!pictureRect.isEmpty) drawText(canvas, pictureRect)
    }

    override fun drawOnPicture(canvas: Canvas) {
        drawText(canvas, RectF(0f, 0f, canvas.width.toFloat(), canvas.height.toFloat()))
    }

    /** Centres the text in area, a tenth of its width high, shrunk if it would not fit. */
    private fun drawText(canvas: Canvas, area: RectF) {
        if (content.isEmpty()) return
        // Example: a 1000 px wide area gives size 100; if the text then measures 1200 px, more
        // than the 900 px allowed, the size becomes 100 × 900 / 1200 = 75.
        textPaint.textSize = area.width() / 10
        val textWidth = textPaint.measureText(content)
        if (textWidth > area.width() * 0.9f) {
            textPaint.textSize = textPaint.textSize * area.width() * 0.9f / textWidth
        }
        // ascent is negative, so this puts the middle of the glyph box, not the baseline, on the
        // area's centre.
        val baseline = area.centerY() - (textPaint.descent() + textPaint.ascent()) / 2
        canvas.drawText(content, area.centerX(), baseline, textPaint)
    }
}
