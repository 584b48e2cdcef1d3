/*
 * Builds an editor home screen whose four sticker images and three watermark entries are fixed
 * when the instance is created, and then bound to two grids in initJkView. Most taps go through an
 * ad helper (loadInter or loadFull) and start the next screen from its callback. Photo-editing
 * entries first go through checkAndRequestPermission, which calls toEditType with a numeric type
 * code from the permission callback. An "isedit" preference flag, set during view setup, lets
 * onResume load the native ad once and then clears the flag.
 */
package com.draneria.ioiueyes.editor

import android.Manifest
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.lf.camera.drawingdreams.R
import com.app.main.base.BaseFragment
import com.privivik.app.photo.MoreEditActivity
import com.privivik.app.photo.StickerEditAdapter
import com.privivik.app.photo.WatermarkEditAdapter
import com.common.ext.checkPermission
import com.common.ext.getPermissionExternal
import com.common.ext.loadFull
import com.common.ext.loadGGNative
import com.common.ext.loadInter
import com.common.utils.ClickUtils
import com.common.utils.LayoutHelper
import com.common.utils.PrefUtils
import com.watermark.model.WatermarkData

class StickerWatermarkFragment : BaseFragment() {

    /**
     * Drawable resource ids for the sticker grid. They are added only in init, so setting up the
     * view again does not add duplicates.
     */
    private val stickerDatas = ArrayList<Int>()
    private val watermarkDatas = ArrayList<WatermarkData>()
    private val editStickerAdapter = StickerEditAdapter()
    private val editWatermarkAdapter = WatermarkEditAdapter()

    /**
     * Runs at construction, before any view exists, so both lists are complete when initJkView
     * hands them to the adapters. Every watermark entry starts with its boolean set to false.
     */
    init {
        stickerDatas.add(R.mipmap.wqgznf_waqnnql_hmvk)
        stickerDatas.add(R.mipmap.ezrqzch_byaz)
        stickerDatas.add(R.mipmap.nrnopy_jvvb)
        stickerDatas.add(R.mipmap.jgvklwr_ptut_oxscs)

        watermarkDatas.add(WatermarkData(4, false, "会议记录"))
        watermarkDatas.add(WatermarkData(7, false, "专属日历"))
        watermarkDatas.add(WatermarkData(6, false, "时间水印"))
    }

    override fun setJkLayoutResId(): Int = R.layout.lmmgfnq_aivuwb_zcmgg

    override fun initJkView() {
        // The native ad is loaded once on the next resume after the view is set up
        PrefUtils.set("isedit", true)
        LayoutHelper.setPaddingSmart(requireActivity(), requireView().findViewById<LinearLayout>(R.id.mwnt_cfoq))

        // Each of these four buttons passes a different type code. toEditType maps each code to a
        // target screen, so any new code here needs a matching branch there, or the tap does
        // nothing.
        ClickUtils.doubleClick(requireView().findViewById<FrameLayout>(R.id.mowkf), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                checkAndRequestPermission(10)
            }
        })
        ClickUtils.doubleClick(requireView().findViewById<FrameLayout>(R.id.pxgkx_mjvm), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                checkAndRequestPermission(11)
            }
        })
        ClickUtils.doubleClick(requireView().findViewById<FrameLayout>(R.id.okbeygm), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                checkAndRequestPermission(13)
            }
        })
        ClickUtils.doubleClick(requireView().findViewById<FrameLayout>(R.id.ienzzc_apjmuk), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                checkAndRequestPermission(15)
            }
        })
        // This button and the next one both open TemplateActivity from loadInter's callback.
        ClickUtils.doubleClick(requireView().findViewById<RelativeLayout>(R.id.kfcehnp_ljcmpij), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                loadInter(requireActivity()) {
                    startActivity(Intent(requireActivity(), TemplateActivity::class.java))
                }
            }
        })
        ClickUtils.doubleClick(requireView().findViewById<RelativeLayout>(R.id.wihb_qqtvjf), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                loadInter(requireActivity()) {
                    startActivity(Intent(requireActivity(), TemplateActivity::class.java))
                }
            }
        })
        // The "edit_more_type" extra is 1 here and 2 for the second "more" button further down.
        // That value is the only difference between the two launches of MoreEditActivity.
        ClickUtils.doubleClick(requireView().findViewById<TextView>(R.id.xzlz), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                loadInter(requireActivity()) {
                    startActivity(Intent(requireActivity(), MoreEditActivity::class.java).putExtra("edit_more_type", 1))
                }
            }
        })

        // A grid of four columns fits the four built-in stickers into one row.
        val gridLayoutManager = GridLayoutManager(requireActivity(), 4)
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL)
        requireView().findViewById<RecyclerView>(R.id.voevugm).setLayoutManager(gridLayoutManager)
        requireView().findViewById<RecyclerView>(R.id.voevugm).setAdapter(editStickerAdapter)

        // Every sticker tap sends type 14, whatever its position. The chosen sticker is therefore
        // not passed to the next screen.
        editStickerAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                checkAndRequestPermission(14)
            }
        })
        editStickerAdapter.setNewInstance(stickerDatas)

        ClickUtils.doubleClick(requireView().findViewById<TextView>(R.id.pwukdmz_qkryox), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                loadInter(requireActivity()) {
                    startActivity(Intent(requireActivity(), MoreEditActivity::class.java).putExtra("edit_more_type", 2))
                }
            }
        })

        // A grid of three columns fits the three watermark entries into one row.
        val gridLayoutManager2 = GridLayoutManager(requireActivity(), 3)
        gridLayoutManager2.setOrientation(GridLayoutManager.VERTICAL)
        requireView().findViewById<RecyclerView>(R.id.hyhuti).setLayoutManager(gridLayoutManager2)
        requireView().findViewById<RecyclerView>(R.id.hyhuti).setAdapter(editWatermarkAdapter)

        // Watermark taps use loadFull instead of loadInter and ignore the position. Every entry
        // opens the same TemplateActivity.
        editWatermarkAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                loadFull(requireActivity()) {
                    startActivity(Intent(requireActivity(), TemplateActivity::class.java))
                }
            }
        })
        editWatermarkAdapter.setNewInstance(watermarkDatas)
    }

    override fun initJkData() {

    }

    /**
     * The flag is read and cleared in one step. For example, the first resume after initJkView
     * sees true, loads the ad and writes false, so later resumes skip the load until the view is
     * set up again.
     */
    override fun onResume() {
        super.onResume()
        if (PrefUtils.getBoolean("isedit")) {
            PrefUtils.set("isedit", false)
            loadGGNative(requireActivity(), requireView().findViewById<FrameLayout>(R.id.cuwxg_wkfkvh))
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
    }

    /**
     * Both the ad call and the navigation sit inside checkPermission's callback. They run only
     * when that callback fires, so nothing opens from this path before that point.
     */
    private fun checkAndRequestPermission(editType: Int) {
        checkPermission(
            requireActivity(),
            getPermissionExternal(),
            2
        ) {
            loadInter(requireActivity()) { toEditType(editType) }
        }
    }

    /**
     * Handles codes 10, 11, 13, 14 and 15. Code 10 opens ChoosePictureTTBaseActivity with no
     * extra. The others open PhotoPickActivity and pass the same code as "type". Any other code is
     * ignored. The method is public, so a direct call skips the permission and ad steps.
     */
    fun toEditType(editType: Int) {
        when (editType) {
            10 -> startActivity(Intent(requireActivity(), ChoosePictureTTBaseActivity::class.java))
            11 -> startActivity(Intent(requireActivity(), PhotoPickActivity::class.java).putExtra("type", 11))
            13 -> startActivity(Intent(requireActivity(), PhotoPickActivity::class.java).putExtra("type", 13))
            14 -> {
                startActivity(Intent(requireActivity(), PhotoPickActivity::class.java).putExtra("type", 14))
            }
            15 -> startActivity(Intent(requireActivity(), PhotoPickActivity::class.java).putExtra("type", 15))
        }
    }

    val storagePermissions = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )
}
