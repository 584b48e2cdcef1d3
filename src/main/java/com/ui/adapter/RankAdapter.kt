/*
 * Renders a ranked list of ring entries, each with title, description, a rank badge and two action
 * buttons. The first three positions get medal images, and later rows show their number as text. A
 * playing item shows the playing icon, which overrides both. One button opens a web page for the
 * entry, and the other passes the item to the listener set with setSetListener.
 */
package com.ui.adapter

import android.text.TextUtils
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.app.main.web.AgreementUtils
import com.lf.camera.drawingdreams.R
import com.data.bean.RingListResponse

class RankAdapter() : BaseQuickAdapter<RingListResponse.Data,BaseViewHolder>(R.layout.axxxhpp_dpxp) {
    //接口回调的变量
    private var mLinstener: RankAdapter.Linstener?=null
    //接口回调的方法
    fun setSetListener(listener: RankAdapter.Linstener){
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
        // Playing state is checked first, so a playing row in the top three shows the playing icon
        // instead of its medal.
        if (item.isPlaying){
            holder.setGone(R.id.hzxs,true)
            holder.setVisible(R.id.upzdit_ohut,true)
            holder.setImageResource(R.id.upzdit_ohut, R.mipmap.cptu_gmcvs_betyn)
        }else if (holder.position==0){
            holder.setImageResource(R.id.upzdit_ohut, R.mipmap.fkafg_dzxhs)
            holder.setGone(R.id.hzxs,true)
            holder.setVisible(R.id.upzdit_ohut,true)
        }else if (holder.position==1){
            holder.setImageResource(R.id.upzdit_ohut, R.mipmap.ufdl_sbym)
            holder.setGone(R.id.hzxs,true)
            holder.setVisible(R.id.upzdit_ohut,true)
        }else if (holder.position==2){
            holder.setGone(R.id.hzxs,true)
            holder.setImageResource(R.id.upzdit_ohut, R.mipmap.gkvljs_fjcfs)
            holder.setVisible(R.id.upzdit_ohut,true)
        }else{
            holder.setImageResource(R.id.upzdit_ohut, 0)
            holder.setGone(R.id.upzdit_ohut,true)
            holder.setVisible(R.id.hzxs,true)
            holder.setText(R.id.hzxs,(holder.position+1).toString())
        }
        val oqnkkz = holder.getView<TextView>(R.id.oqnkkz)
        val znrh = holder.getView<TextView>(R.id.znrh)
        znrh.setOnClickListener {
            // Builds the page address with the entry's id as the wno parameter and opens it
            // through AgreementUtils.showNewWeb.
            val url = "https://iring.diyring.cc/friend/YOUR_FRIEND_ID?wno=${item.id}"
            AgreementUtils.showNewWeb(context,url, "szcl")
        }
        // If no listener has been registered, this click does nothing.
        oqnkkz.setOnClickListener {
            //接口回调给出去的
            mLinstener?.onClick(item)
        }
    }
}
