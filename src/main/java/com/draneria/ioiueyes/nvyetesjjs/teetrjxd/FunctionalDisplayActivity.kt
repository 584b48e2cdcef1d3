/*
 * Shows the name of one effect and a button that opens the photo picker with that same type. The
 * picker, not this screen, goes on with the chosen picture.
 */
package com.draneria.ioiueyes.nvyetesjjs.teetrjxd

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.app.main.base.BaseActivity
import com.common.ext.click
import com.draneria.ioiueyes.editor.PhotoPickActivity
import com.lf.camera.drawingdreams.R

/**
 * Shows one of the home tab's functions ("type") and starts it on a picture the user picks.
 */
class FunctionalDisplayActivity : BaseActivity() {

    /**
     * Only these five types have names; any other type gets the fallback title 照片特效.
     */
    private val names = mapOf(1 to "黑白照片", 3 to "复古胶片", 6 to "底片反色", 13 to "文字贴图", 25 to "高清对比")

    override fun setJkLayoutId() = R.layout.activity_functional_display

    override fun initJkView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tv_function_back).click { finish() }
    }

    override fun initJkData() {
        // Type 1 is used when the caller gave none.
        val type = intent.getIntExtra("type", 1)
        findViewById<TextView>(R.id.tv_function_name).text = names[type] ?: "照片特效"
        findViewById<TextView>(R.id.tv_function_start).click {
            // The screen stays open, so Back from the picker returns here.
            startActivity(Intent(this, PhotoPickActivity::class.java).putExtra("type", type))
        }
    }
}
