/*
 * Binds each saved picture path to the cell's image view through Glide.
 */
package com.draneria.ioiueyes.editor

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lf.camera.drawingdreams.R

/**
 * The saved works, one picture file path per item.
 */
class TemplateAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.edt_template_item) {

    override fun convert(holder: BaseViewHolder, item: String) {
        // Glide loads the file path as given; no size or placeholder is set.
        Glide.with(context).load(item).into(holder.getView<ImageView>(R.id.edt_template_img))
    }
}
