package com.draneria.ioiueyes.constellation

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lf.camera.drawingdreams.R
import com.common.utils.PrefUtils

class ConstellationAdapter :  BaseQuickAdapter<ConstellationItem, BaseViewHolder>(R.layout.item_constellation){
    /**
     * iconId, name and dateRange are force-unwrapped, so an item missing any of them throws while
     * binding.
     */
    override fun convert(holder: BaseViewHolder, item: ConstellationItem) {
        holder.setImageResource(R.id.constellation_icon,item.iconId!!)
        holder.setText(R.id.constellation_name,item.name!!)
        holder.setText(R.id.constellation_date,item.dateRange!!)
        // The stored star position is 1-based, adapter positions are 0-based
        holder.setVisible(R.id.constellation_selected_mark,holder.adapterPosition == PrefUtils.getInt("star_position")-1)
    }
}
