/*
 * Loads the picture given as "imageUri" into CropFrameView and saves the framed part when the save
 * button fires. A picture that cannot be read closes the screen with a toast. Saving goes through
 * BitmapSaver and then shows SaveSuccessDialog. The screen stays open afterwards, so the frame can
 * be changed and saved again.
 */
package com.photo.app.crop

import android.graphics.BitmapFactory
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.app.main.base.BaseActivity
import com.common.utils.ClickUtils
import com.common.utils.LayoutHelper
import com.common.utils.ToastUtils
import com.lf.camera.drawingdreams.R
import com.privivik.app.editor.dialog.SaveSuccessDialog
import com.toolkit.utils.BitmapSaver

/**
 * Crops the picture at the "imageUri" path with a frame the user drags and resizes. "crop_type" 1
 * is a free frame; no other type changes anything here.
 */
class PhotoCropActivity : BaseActivity() {

    /**
     * Created on the first save and reused for later ones.
     */
    private var saveSuccessDialog: SaveSuccessDialog? = null

    override fun setJkLayoutId(): Int {
        return R.layout.edt_photo_crop
    }

    override fun initJkView(savedInstanceState: Bundle?) {
        LayoutHelper.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.edt_crop_bar))
        LayoutHelper.darkMode(this)

        // Null both when the extra is missing and when the file cannot be decoded.
        val bitmap = intent.getStringExtra("imageUri")?.let { BitmapFactory.decodeFile(it) }
        if (bitmap == null) {
            ToastUtils.showShort("图片读取失败")
            finish()
            return
        }
        // The view places the bitmap once it has its size, so this works before layout.
        findViewById<CropFrameView>(R.id.edt_crop_frame).setBitmap(bitmap)
    }

    override fun initJkData() {
        findViewById<ImageView>(R.id.edt_crop_back).setOnClickListener { finish() }

        ClickUtils.doubleClick(findViewById<TextView>(R.id.edt_crop_save), object : ClickUtils.OnEvent {
            override fun onEventClick() {
                // save runs from the OnEvent callback handed to ClickUtils.doubleClick.
                save()
            }
        })
    }

    /**
     * The cut may be the original bitmap itself (a frame over the whole picture), so it is not
     * recycled here.
     */
    private fun save() {
        val cropped = findViewById<CropFrameView>(R.id.edt_crop_frame).cropBitmap()
        // cropBitmap returns null when the view has no bitmap or has not been laid out.
        if (cropped == null) {
            ToastUtils.showLong("保存失败了")
            return
        }
        // The success dialog follows the saveBitmap call directly.
        BitmapSaver.saveBitmap(cropped, this)
        if (saveSuccessDialog == null) {
            saveSuccessDialog = SaveSuccessDialog(this)
        }
        saveSuccessDialog!!.show()
    }
}
