/*
 * Renders ring entries in the same row layout as the ranked list, but without medals. Each row
 * shows title, description, either a playing icon or its one-based number, and two buttons. One
 * button opens a web page for the entry, and the other hands the item to the listener from
 * setSetListener.
 */
package com.ui.adapter

import android.text.TextUtils
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.app.main.web.AgreementUtils
import com.lf.camera.drawingdreams.R
import com.data.bean.RingListResponse

class SongAdapter() : BaseQuickAdapter<RingListResponse.Data,BaseViewHolder>(R.layout.axxxhpp_dpxp) {
    //接口回调的变量
    private var mLinstener: SongAdapter.Linstener?=null
    //接口回调的方法
    fun setSetListener(listener: SongAdapter.Linstener){
        mLinstener = listener
    }
    interface Linstener{
        fun onClick(bean:RingListResponse.Data)
    }
    override fun convert(holder: BaseViewHolder, item: RingListResponse.Data) {
        if (!TextUtils.isEmpty(item.title)){
            holder.setText(R.id.ntkezk,item.title)
        }
        if (!TextUtils.isEmpty(item.aword)){
            holder.setText(R.id.zxdbvlm,item.aword)
        }
        // Only the playing row shows the icon. Every other row clears and hides the image and
        // shows position plus one, so position 0 reads "1".
        if (item.isPlaying){
            holder.setGone(R.id.hzxs,true)
            holder.setVisible(R.id.upzdit_ohut,true)
            holder.setImageResource(R.id.upzdit_ohut, R.mipmap.cptu_gmcvs_betyn)
        }else{
            holder.setImageResource(R.id.upzdit_ohut, 0)
            holder.setGone(R.id.upzdit_ohut,true)
            holder.setVisible(R.id.hzxs,true)
            holder.setText(R.id.hzxs,(holder.position+1).toString())
        }
        val oqnkkz = holder.getView<TextView>(R.id.oqnkkz)
        val znrh = holder.getView<TextView>(R.id.znrh)
        // The entry's id is added as the wno parameter of the page address opened through
        // AgreementUtils.showNewWeb.
        znrh.setOnClickListener {
            val url = "https://iring.diyring.cc/friend/YOUR_FRIEND_ID?wno=${item.id}"
            AgreementUtils.showNewWeb(context,url,"szcl")
        }
        // Without a registered listener, this click does nothing.
        oqnkkz.setOnClickListener {
            //接口回调给出去的
            mLinstener?.onClick(item)
        }
    }
}
