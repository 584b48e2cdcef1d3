/*
 * Shows each drawable resource id of the list in the image view of one grid cell; the adapter
 * library inflates the cell layout and reuses cells as they scroll.
 */
package com.privivik.app.photo

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lf.camera.drawingdreams.R

/**
 * The sticker grid of the editor home and its "more" page; each item is a drawable resource id.
 */
class StickerEditAdapter : BaseQuickAdapter<Int, BaseViewHolder>(R.layout.edt_sticker_edit_item) {

    override fun convert(holder: BaseViewHolder, item: Int) {
        holder.setImageResource(R.id.edt_sticker_edit_img, item)
    }
}
