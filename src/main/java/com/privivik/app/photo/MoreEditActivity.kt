/*
 * Shows either three watermarks or four stickers in a grid, chosen by "edit_more_type", under a
 * back button. The list and its tap handler are both set up in initJkView. Every watermark tap
 * goes through loadFull to TemplateActivity. Every sticker tap goes through checkPermission and
 * loadInter to the photo picker with type 14. onActivityResult passes the return from the
 * all-files screen to onManagePermissionResult.
 */
package com.privivik.app.photo

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.app.main.base.BaseActivity
import com.common.ext.checkPermission
import com.common.ext.getPermissionExternal
import com.common.ext.loadFull
import com.common.ext.loadInter
import com.common.ext.manageExternalStorageRequestCode
import com.common.ext.onManagePermissionResult
import com.common.utils.LayoutHelper
import com.draneria.ioiueyes.editor.PhotoPickActivity
import com.draneria.ioiueyes.editor.TemplateActivity
import com.lf.camera.drawingdreams.R
import com.watermark.model.WatermarkData

/**
 * The full lists behind the editor home's "更多" links: "edit_more_type" 2 shows the watermarks,
 * anything else the stickers.
 */
class MoreEditActivity : BaseActivity() {

    override fun setJkLayoutId(): Int {
        return R.layout.edt_more_edit
    }

    override fun initJkView(savedInstanceState: Bundle?) {
        LayoutHelper.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.edt_more_bar))
        LayoutHelper.darkMode(this)

        val recyclerView = findViewById<RecyclerView>(R.id.edt_more_list)
        // The default 1 and any value other than 2 both show the stickers.
        if (intent.getIntExtra("edit_more_type", 1) == 2) {
            findViewById<TextView>(R.id.edt_more_title).text = "水印"
            // Watermarks use three columns, stickers four.
            recyclerView.layoutManager = GridLayoutManager(this, 3)
            val adapter = WatermarkEditAdapter()
            recyclerView.adapter = adapter
            // Every watermark opens the same screen, whichever was tapped.
            adapter.setOnItemClickListener { _, _, _ ->
                loadFull(this) {
                    startActivity(Intent(this, TemplateActivity::class.java))
                }
            }
            // Three fixed entries; the list is built here and never loaded from storage.
            adapter.setNewInstance(
                mutableListOf(
                    WatermarkData(4, false, "会议记录"),
                    WatermarkData(7, false, "专属日历"),
                    WatermarkData(6, false, "时间水印")
                )
            )
        } else {
            findViewById<TextView>(R.id.edt_more_title).text = "贴纸"
            recyclerView.layoutManager = GridLayoutManager(this, 4)
            val adapter = StickerEditAdapter()
            recyclerView.adapter = adapter
            // Every sticker opens the picker for sticker editing, whichever was tapped.
            adapter.setOnItemClickListener { _, _, _ ->
                checkPermission(this, getPermissionExternal(), 2) {
                    loadInter(this) {
                        startActivity(Intent(this, PhotoPickActivity::class.java).putExtra("type", 14))
                    }
                }
            }
            // The sticker items are drawable resource ids, four fixed entries.
            adapter.setNewInstance(
                mutableListOf(
                    R.mipmap.wqgznf_waqnnql_hmvk,
                    R.mipmap.ezrqzch_byaz,
                    R.mipmap.nrnopy_jvvb,
                    R.mipmap.jgvklwr_ptut_oxscs
                )
            )
        }
    }

    override fun initJkData() {
        // The back button closes the screen without a result.
        findViewById<ImageView>(R.id.edt_more_back).setOnClickListener { finish() }
    }

    /**
     * Back from the all-files access screen that checkPermission opens on Android 11+.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes are passed to super and nothing more.
        if (requestCode == manageExternalStorageRequestCode) onManagePermissionResult()
    }
}
