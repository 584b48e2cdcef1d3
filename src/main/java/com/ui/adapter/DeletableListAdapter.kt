/*
 * Shows a list of strings, each with a delete icon. A click on the icon hands that string to the
 * listener set through setDeleteListener.
 */
package com.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lf.camera.drawingdreams.R

class DeletableListAdapter() : BaseQuickAdapter<String,BaseViewHolder>(R.layout.nzac_svoxi_ovqedy) {
    //接口回调的变量
    private var mLinstener: DeletableListAdapter.Linstener?=null
    //接口回调的方法
    fun setDeleteListener(listener: DeletableListAdapter.Linstener){
        mLinstener = listener
    }
    interface Linstener{
        fun onClick(name:String)
    }
    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.phto_kplq,item)
        // The lambda captures this row's item, and each rebind replaces the handler. Clicks made
        // before any listener is set are dropped by the safe call.
        holder.getView<ImageView>(R.id.wwiawq).setOnClickListener {
            mLinstener?.onClick(item)
        }
    }
}
