/*
 * Every path ends in showNewWeb, which starts WebActivity with the url and title extras it reads.
 * Agreement keys become pages in the app's assets, and web addresses pass through unchanged.
 */
package com.app.main.web

import android.app.Activity
import android.content.Context
import android.content.Intent

/**
 * Opens the app's web screen on an agreement (by its AppConstants.AGREEMENT_* key) or on a URL.
 */
object AgreementUtils {

    /**
     * The agreement texts ship with the app, one page per key.
     */
    fun showWeb(activity: Activity, key: String, title: String) {
        // For example, key privacy loads agreement/privacy.html from the assets.
        showNewWeb(activity, "file:///android_asset/agreement/$key.html", title)
    }

    /**
     * With isUrl 1, url is a web address.
     */
    fun showWeb(activity: Activity, url: String, title: String, isUrl: Int) {
        if (isUrl == 1) showNewWeb(activity, url, title) else showWeb(activity, url, title)
    }

    fun showNewWeb(context: Context, url: String, title: String) {
        val intent = Intent(context, WebActivity::class.java).putExtra("url", url).putExtra("title", title)
        // A non-activity context has no task to start in, so the new-task flag is needed there.
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
