/*
 * Feeds a list of BannerItem objects to the youth Banner widget. It inflates one image layout per
 * page and shows each item's drawable resource in it.
 */
package com.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.lf.camera.drawingdreams.R
import com.data.bean.BannerItem
import com.youth.banner.adapter.BannerAdapter

class BannerImageAdapter(bannerItems: List<BannerItem>) :
    BannerAdapter<BannerItem, BannerImageAdapter.BannerViewHolder>(bannerItems) {

    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): BannerViewHolder {
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.olkbms_lkrhew_jbkrwq, parent, false)
        return BannerViewHolder(view)
    }

    /**
     * getRealData turns the banner's position into an item of the supplied list, so the view type
     * comes from that item.
     */
    override fun getItemViewType(position: Int): Int {
        return getRealData(position).viewType
    }
    override fun onBindView(holder: BannerViewHolder, data: BannerItem, position: Int, size: Int) {
        // If imageRes is null, nothing is set, and a recycled ImageView keeps the image it showed
        // before.
        data.imageRes?.let { holder.imageView.setImageResource(it) }
    }

    class BannerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var imageView: ImageView = view.findViewById(R.id.yjmr_sfyd)
    }
}
