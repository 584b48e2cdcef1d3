/*
 * Shows the app's name and its version from the package manager, with a back button that closes
 * the screen.
 */
package com.app.main.activity

import android.os.Bundle
import android.widget.TextView
import com.app.main.base.BaseActivity
import com.common.ext.click
import com.common.utils.AppInfoUtils
import com.lf.camera.drawingdreams.R

class AboutUsActivity : BaseActivity() {

    override fun setJkLayoutId() = R.layout.activity_about_us

    override fun initJkView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tv_about_back).click { finish() }
    }

    override fun initJkData() {
        findViewById<TextView>(R.id.tv_about_name).text = getString(R.string.app_name)
        // AppInfoUtils gives an empty string when the package has no version name, so only the
        // prefix shows then.
        findViewById<TextView>(R.id.tv_about_version).text = "版本 V" + AppInfoUtils.getAppVersionName()
    }
}
