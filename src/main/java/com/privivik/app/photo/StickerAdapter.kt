/*
 * Shows each drawable resource id of the list as the image of one sticker item row; the adapter
 * library inflates and reuses the rows.
 */
package com.privivik.app.photo

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lf.camera.drawingdreams.R

/**
 * The stickers to add in the editor; each item is a drawable resource id.
 */
class StickerAdapter : BaseQuickAdapter<Int, BaseViewHolder>(R.layout.edt_sticker_item) {

    override fun convert(holder: BaseViewHolder, item: Int) {
        holder.setImageResource(R.id.edt_sticker_img, item)
    }
}
