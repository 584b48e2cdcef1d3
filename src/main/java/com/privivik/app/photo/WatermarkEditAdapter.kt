/*
 * Shows each watermark entry's name in the text view of one list row; type and selected are not
 * read here.
 */
package com.privivik.app.photo

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lf.camera.drawingdreams.R
import com.watermark.model.WatermarkData

/**
 * The watermark entries, shown by name.
 */
class WatermarkEditAdapter : BaseQuickAdapter<WatermarkData, BaseViewHolder>(R.layout.edt_watermark_edit_item) {

    override fun convert(holder: BaseViewHolder, item: WatermarkData) {
        holder.setText(R.id.edt_watermark_name, item.name)
    }
}
