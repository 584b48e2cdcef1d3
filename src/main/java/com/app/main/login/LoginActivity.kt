/*
 * Checks that the trimmed phone is exactly eleven digits, then posts it to the server on the main
 * dispatcher. Only a 200 code with a token logs in: the flag, token and phone are stored, a
 * LoginEvent goes out on the default EventBus, and RESULT_OK goes back to the caller. Any other
 * answer shows the server's message, and an exception shows a network toast.
 */
package com.app.main.login

import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import com.app.main.base.BaseActivity
import com.common.ext.AppConstants
import com.common.ext.click
import com.common.utils.PrefUtils
import com.common.utils.ToastUtils
import com.data.bean.LoginEvent
import com.data.bean.LoginRequest
import com.lf.camera.drawingdreams.R
import com.net.api.ApiClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

/**
 * Signs in with an 11-digit phone through the app's server, which issues the token.
 */
class LoginActivity : BaseActivity() {

    override fun setJkLayoutId() = R.layout.activity_login

    override fun initJkView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tv_login_back).click { finish() }
    }

    override fun initJkData() {
        findViewById<TextView>(R.id.tv_login).click {
            val phone = findViewById<EditText>(R.id.et_phone).text.toString().trim()
            // matches needs the whole string to fit, so twelve digits or a leading plus sign are
            // rejected.
            if (!phone.matches(Regex("\\d{11}"))) {
                ToastUtils.showShort("请输入11位手机号")
                return@click
            }
            CoroutineScope(Dispatchers.Main).launch {
                try {
                    val response = ApiClient(1).service.login(LoginRequest(phone))
                    val token = response.data?.token
                    if (response.code != 200 || token == null) {
                        ToastUtils.showShort(response.msg ?: "登录失败")
                        return@launch
                    }
                    // IS_LOGIN is what isLogin and checkLogin read, so it is set together with the
                    // token.
                    PrefUtils.set(AppConstants.IS_LOGIN, true)
                    PrefUtils.set(AppConstants.LOGIN_TOKEN, token)
                    PrefUtils.set(AppConstants.LOGIN_PHONE, phone)
                    EventBus.getDefault().post(LoginEvent())
                    // RESULT_OK reaches screens that opened this one with request code 100 through
                    // checkLogin.
                    setResult(RESULT_OK)
                    finish()
                } catch (e: Exception) {
                    ToastUtils.showShort("登录失败，请检查网络")
                }
            }
        }
    }
}
