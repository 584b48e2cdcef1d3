/*
 * Binds each ColorItem to a round swatch of its colour, with a ring view that is shown only for
 * the selected item. Selection lives in the items themselves; the adapter reads isSelect on every
 * bind and changes nothing.
 */
package com.privivik.app.photo

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lf.camera.drawingdreams.R

/**
 * Brush colours: a round swatch per item, ringed while isSelect is true.
 */
open class ColorAdapter : BaseQuickAdapter<ColorItem, BaseViewHolder>(R.layout.edt_color_item) {

    override fun convert(holder: BaseViewHolder, item: ColorItem) {
        // Each bind builds its own drawable, so swatches never share a colour through one drawable
        // object.
        val swatch = GradientDrawable()
        swatch.shape = GradientDrawable.OVAL
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        swatch.setColor(Color.parseColor(item.colorStr))
        // A thin grey edge keeps white visible on a light background
        swatch.setStroke(1, Color.LTGRAY)
        holder.getView<View>(R.id.edt_color_swatch).background = swatch
        // A null isSelect counts as not selected.
        holder.setGone(R.id.edt_color_ring, item.isSelect != true)
    }
}
