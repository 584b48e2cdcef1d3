/*
 * Reads this app's version name through App.instance, giving an empty string when it is unset.
 */
package com.common.utils

import com.app.main.App

object AppInfoUtils {

    fun getAppVersionName(): String =
        App.instance.packageManager.getPackageInfo(App.instance.packageName, 0).versionName ?: ""
}
