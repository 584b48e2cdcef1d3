/*
 * Login state lives in the IS_LOGIN preference that LoginActivity sets. checkLogin runs the action
 * only when that is set; otherwise it opens LoginActivity with request code 100 and does not run
 * the action afterwards. setPhone masks a number for display, and getAccountInfoJiSu fetches one
 * config value from the server.
 */
package com.common.ext

import android.app.Activity
import android.content.Intent
import com.app.main.login.LoginActivity
import com.common.utils.ChannelUtils
import com.common.utils.PrefUtils
import com.data.bean.VersionRequest
import com.net.api.ApiClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

fun isLogin(): Boolean = PrefUtils.getBoolean(AppConstants.IS_LOGIN)

/**
 * Runs action when logged in; otherwise opens the login screen.
 */
fun checkLogin(activity: Activity, action: () -> Unit) {
    if (isLogin()) action() else activity.checkLogin()
}

fun Activity.checkLogin() {
    if (!isLogin()) startActivityForResult(Intent(this, LoginActivity::class.java), 100)
}

/**
 * The phone for display, its middle digits masked: 13812345678 gives 138****5678.
 */
fun setPhone(phone: String?): String {
    // Anything shorter than seven characters comes back unmasked, e.g. 12345 stays 12345, and null
    // becomes an empty string.
    if (phone == null || phone.length < 7) return phone ?: ""
    // There are always four stars whatever the length, e.g. 1234567 gives 123****4567.
    return phone.substring(0, 3) + "****" + phone.substring(phone.length - 4)
}

/**
 * Asks the app's config server for the JiSu app key and hands it on; an empty key when it can't
 * be had, so the JiSu call reports the failure.
 */
fun getAccountInfoJiSu(activity: Activity, action: (String) -> Unit) {
    CoroutineScope(Dispatchers.Main).launch {
        val key = try {
            val bean = VersionRequest()
            bean.setAppSource(AppConstants.APP_SOURCE)
            bean.setChannelName(ChannelUtils.getChannel(activity))
            bean.setConfigKey("jisu_account_info")
            val response = ApiClient(1).service.getUpdate(bean)
            // Any non-200 code, missing data or thrown error gives the same empty key.
            if (response.code == 200) response.data?.configValue ?: "" else ""
        } catch (e: Exception) {
            ""
        }
        action(key)
    }
}
