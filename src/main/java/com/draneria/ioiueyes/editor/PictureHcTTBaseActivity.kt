/*
 * Reads the picture path and effect type from the intent, runs EffectStandIn.apply, writes the
 * result as a JPEG and opens ImgEnhanceTTBaseActivity with the saved file and the original path.
 * All of this runs in initJkData, on the main thread, before the screen finishes. A missing path,
 * an undecodable file or a failed write each show a toast and close the screen before anything
 * else is started.
 */
package com.draneria.ioiueyes.editor

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Environment
import com.app.main.base.BaseActivity
import com.common.utils.LayoutHelper
import com.common.utils.ToastUtils
import com.effect.standin.EffectStandIn
import com.lf.camera.drawingdreams.R
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Applies the effect "type" to the picture at "imageUri", saves the result and hands both paths to
 * ImgEnhanceTTBaseActivity. The work is done at once; this screen only shows a progress text.
 */
class PictureHcTTBaseActivity : BaseActivity() {

    override fun setJkLayoutId(): Int {
        return R.layout.edt_picture_hc
    }

    override fun initJkView(savedInstanceState: Bundle?) {
        LayoutHelper.darkMode(this)
    }

    override fun initJkData() {
        // Type 10 is used when the caller gave no type, the same value ChoosePictureTTBaseActivity
        // passes to the picker.
        val type = intent.getIntExtra("type", 10)
        val imageUri = intent.getStringExtra("imageUri")
        val bitmap = imageUri?.let { BitmapFactory.decodeFile(it) }
        // Both a missing extra and a file that BitmapFactory cannot decode end here.
        if (imageUri == null || bitmap == null) {
            ToastUtils.showShort("图片读取失败")
            finish()
            return
        }

        val result = EffectStandIn.apply(bitmap, type)
        bitmap.recycle()
        // getExternalFilesDir returns null when external storage is unavailable, so the app's
        // internal files directory is used instead.
        val dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: filesDir
        dir.mkdirs()
        // The millisecond timestamp gives each run its own file name, so earlier results are not
        // overwritten.
        val file = File(dir, "effect_" + System.currentTimeMillis() + ".jpg")
        try {
            // use closes the stream even if compress throws; 95 is the JPEG quality on compress's
            // 0 to 100 scale.
            FileOutputStream(file).use { result.compress(Bitmap.CompressFormat.JPEG, 95, it) }
        } catch (e: IOException) {
            e.printStackTrace()
            ToastUtils.showShort("图片保存失败")
            finish()
            return
        } finally {
            // finally also runs after the catch branch returns, so the result bitmap is recycled
            // on both paths.
            result.recycle()
        }

        val enhanceIntent = Intent(this, ImgEnhanceTTBaseActivity::class.java)
        enhanceIntent.putExtra("savePath", file.absolutePath)
        // The original path travels with the result, so the next screen has both the before and
        // the after picture.
        enhanceIntent.putExtra("firstImage", imageUri)
        startActivity(enhanceIntent)
        finish()
    }
}
