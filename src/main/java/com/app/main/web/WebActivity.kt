/*
 * Reads the title and url extras set by AgreementUtils.showNewWeb, shows the title and loads the
 * url into the WebView, with back closing the screen.
 */
package com.app.main.web

import android.os.Bundle
import android.webkit.WebView
import android.widget.TextView
import com.app.main.base.BaseActivity
import com.lf.camera.drawingdreams.R

/**
 * The app's one web screen: "title" on top, the page at "url" below.
 */
class WebActivity : BaseActivity() {

    override fun setJkLayoutId() = R.layout.activity_web

    override fun initJkView(savedInstanceState: Bundle?) {
        // A missing title leaves the text empty, since setText accepts null.
        findViewById<TextView>(R.id.tv_web_title).text = intent.getStringExtra("title")
        findViewById<TextView>(R.id.tv_web_back).setOnClickListener { finish() }
    }

    override fun initJkData() {
        findViewById<WebView>(R.id.web_view).loadUrl(intent.getStringExtra("url") ?: "")
    }
}
