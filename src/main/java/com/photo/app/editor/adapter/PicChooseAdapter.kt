/*
 * Adapts a list of PhotoBean cells to a grid with two layouts, the camera cell and the photo cell.
 * The adapter inserts the camera cell into the caller's own list whenever it is counted, so
 * callers can refill that list with pictures alone. Chosen marks are stored as adapter positions
 * in choosePositions, so the first picture is position 1. The caller sets and clears the marks and
 * refreshes the rows, and convert shows or hides each mark while binding.
 */
package com.photo.app.editor.adapter

import android.app.Activity
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lf.camera.drawingdreams.R
import com.model.bean.PhotoBean

/**
 * The photo grid: a camera cell (type 2) first, then one cell per picture (type 1). The camera
 * cell is a real element of data, so data[position] matches every adapter position.
 */
class PicChooseAdapter(private val activity: Activity, data: MutableList<PhotoBean>, val type: Int) :
    BaseQuickAdapter<PhotoBean, BaseViewHolder>(R.layout.edt_pic_choose_photo, data) {

    /**
     * Chosen positions. Callers keep it in step with data: it is not moved when data changes.
     */
    private val choosePositions = mutableSetOf<Int>()

    init {
        // Taps on these child views go to the adapter's child click listener, not to the item
        // click listener.
        addChildClickViewIds(R.id.hwozbtg_txigw, R.id.mrctk_amsef)
    }

    /**
     * Callers clear and refill the shared list with pictures only, so the camera cell is put back
     * at index 0 whenever the list is counted without it, before any position is bound.
     */
    override fun getDefItemCount(): Int {
        // Example: a caller refills data with 5 pictures; the next count inserts the camera cell,
        // giving 6 positions with the pictures at 1 to 5. The type check keeps repeated counts
        // from adding a second camera cell.
        if (data.isEmpty() || data[0].type != CAMERA) {
            data.add(0, PhotoBean("", CAMERA))
        }
        return super.getDefItemCount()
    }

    /**
     * The view type is the bean's own type: 2 for the camera cell, 1 for a picture.
     */
    override fun getDefItemViewType(position: Int): Int = data[position].type

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return createBaseViewHolder(
            parent,
            if (viewType == CAMERA) R.layout.edt_pic_choose_camera else R.layout.edt_pic_choose_photo
        )
    }

    override fun convert(holder: BaseViewHolder, item: PhotoBean) {
        // The camera cell's layout is fixed, so there is nothing to bind.
        if (item.type == CAMERA) return
        Glide.with(activity).load(item.url).into(holder.getView<ImageView>(R.id.mrctk_amsef))
        // The position is looked up in data: the holder's own position is not reliable while binding.
        holder.setGone(R.id.edt_pic_chosen, !choosePositions.contains(getItemPosition(item)))
    }

    /**
     * Clears every chosen mark; the caller refreshes the rows.
     */
    fun deleteAllChoosePicture() {
        choosePositions.clear()
    }

    /**
     * Marks or unmarks the cell at pos; the caller refreshes the row.
     */
    fun setChooseOnePicture(pos: Int, chosen: Boolean) {
        // Positions form a set: adding one twice keeps a single entry, and removing one that is
        // absent does nothing.
        if (chosen) choosePositions.add(pos) else choosePositions.remove(pos)
    }

    companion object {
        /**
         * Matches the PhotoBean type of the camera cell.
         */
        private const val CAMERA = 2
    }
}
