/*
 * Lists SmileBean texts, each with its one-based index in front.
 */
package com.ui.adapter

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lf.camera.drawingdreams.R
import com.data.bean.SmileBean

class SmileAdapter(var mcontext: Context) : BaseQuickAdapter<SmileBean,BaseViewHolder>(R.layout.yjupryx_dtzwtni) {
    override fun convert(holder: BaseViewHolder, item: SmileBean) {
        // adapterPosition counts from zero, so the first row shows "1、" and the content goes in a
        // separate view.
        holder.setText(R.id.eolu_vbgkfox,""+(holder.adapterPosition+1)+"、")
        holder.setText(R.id.myfkqy,item.content)
    }
}
