/*
 * Binds column entries into a list row. The name goes in one text view, and it is repeated in a
 * second one only for the selected column.
 */
package com.ui.adapter

import android.text.TextUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lf.camera.drawingdreams.R
import com.data.bean.ColumnResponse

class ColumnAdapter() : BaseQuickAdapter<ColumnResponse.Data.Col,BaseViewHolder>(R.layout.kubanr_iysxzcb_qygz) {
    override fun convert(holder: BaseViewHolder, item: ColumnResponse.Data.Col) {


        // A null or empty name skips all binding, so a recycled row keeps its old text.
        if (!TextUtils.isEmpty(item.name)) {
            holder.setText(R.id.fxczgg_geru,item.name)
            // Rows are recycled, so the second view has to be cleared when the column is not
            // selected, or an earlier selected name would stay.
            if (item.isSelected){
                holder.setText(R.id.rdpu_ofgih,item.name)
            }else{
                holder.setText(R.id.rdpu_ofgih,"")
            }
        }
    }
}
