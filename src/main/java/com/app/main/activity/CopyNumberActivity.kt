/*
 * Shows a screen where tapping a text view copies a fixed number string to the clipboard and
 * confirms with a short toast. The back icon finishes the activity. initJkView applies padding and
 * dark mode and sets up the back button, and initJkData sets up the copy handler.
 */
package com.app.main.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.app.main.base.BaseActivity
import com.lf.camera.drawingdreams.R
import com.common.ext.click
import com.common.utils.LayoutHelper

class CopyNumberActivity : BaseActivity() {

    override fun initJkView(savedInstanceState: Bundle?) {
        LayoutHelper.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.gpnmvdr_ngcnbhu))
        LayoutHelper.darkMode(this, true)
        findViewById<ImageView>(R.id.bvfpela_vfbrjz).setOnClickListener(View.OnClickListener { finish() })
    }

    override fun initJkData() {
        click(findViewById<TextView>(R.id.mwbwj)) { tvClickCopy ->
            val cm = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            // The label is only a tag; the second argument is the text that gets pasted.
            val mClipData = ClipData.newPlainText("Label", "1234567890")
            cm.setPrimaryClip(mClipData)
            Toast.makeText(application, "复制成功", Toast.LENGTH_SHORT).show()
        }
    }

    override fun setJkLayoutId() = R.layout.pkmnju_sfqj
}
