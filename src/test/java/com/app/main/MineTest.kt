package com.app.main

import android.Manifest.permission.CAMERA
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.adsdk.standin.AdStandIn
import com.app.main.TabKit.next
import com.app.main.TabKit.viaAd
import com.app.main.activity.*
import com.app.main.login.LoginActivity
import com.app.main.web.WebActivity
import com.common.ext.*
import com.common.utils.PrefUtils
import com.common.utils.VersionUtils.isUpdata
import com.google.gson.Gson
import com.lf.camera.drawingdreams.R
import com.net.api.ApiClient
import com.stub.server.LocalServer
import com.zaldevik.nskleuesk.VersionDialog
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MineTest {
    @get:Rule val tmp = TemporaryFolder()

    private fun t(f: Any, id: Int) = (if (f is Fragment) f.requireView() else (f as Activity).window.decorView).findViewById<TextView>(id)
    private fun rows(f: Fragment) = f.requireView().findViewById<RecyclerView>(R.id.rv_mine).let { rv -> (0 until rv.childCount).map { rv.getChildAt(it) } }
    private fun names(f: Fragment) = rows(f).map { t(it, R.id.tv_name).text.toString() }
    private fun t(v: View, id: Int) = v.findViewById<TextView>(id)
    private fun item(f: Fragment, name: String) = rows(f).first { t(it, R.id.tv_name).text == name }
    private fun tap(f: Fragment, name: String) { item(f, name).performClick(); TestEnv.pass(0) }

    @Test fun avatarLogsInThroughTheServerAndTabShowsMaskedPhone() {
        val (a, f) = TabKit.open(3)
        assertEquals("点击头像登录", t(f, R.id.tv_phone).text)
        assertEquals(View.GONE, t(f, R.id.tv_logout).visibility)
        viaAd { f.requireView().findViewById<View>(R.id.iv_avatar).performClick() }
        val req = shadowOf(a).nextStartedActivityForResult
        assertEquals(LoginActivity::class.java.name to 100, req.intent.component!!.className to req.requestCode)
        val login = Robolectric.buildActivity(LoginActivity::class.java, req.intent).setup().get()
        val phone = login.findViewById<EditText>(R.id.et_phone)
        phone.setText("1381234567")
        t(login, R.id.tv_login).performClick()
        assertEquals("请输入11位手机号", ShadowToast.getTextOfLatestToast())
        assertFalse(isLogin())
        phone.setText("13812345678")
        TestEnv.pass(600)
        t(login, R.id.tv_login).performClick()
        assertTrue(TestEnv.waitFor { login.isFinishing })
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
        assertTrue(isLogin())
        assertEquals(32, PrefUtils.getString(AppConstants.LOGIN_TOKEN)!!.length)
        assertEquals("13812345678", PrefUtils.getString(AppConstants.LOGIN_PHONE))
        assertEquals("138****5678", t(f, R.id.tv_phone).text.toString())
        assertEquals(View.VISIBLE, t(f, R.id.tv_logout).visibility)
    }

    @Test fun checkLoginRunsItsActionOnlyWhenLoggedIn() {
        val a = TabKit.open(3).first
        var ran = 0
        checkLogin(a) { ran++ }
        a.checkLogin()
        repeat(2) { assertEquals(LoginActivity::class.java.name to 100, shadowOf(a).nextStartedActivityForResult.let { it.intent.component!!.className to it.requestCode }) }
        PrefUtils.set(AppConstants.IS_LOGIN, true)
        checkLogin(a) { ran++ }
        a.checkLogin()
        assertEquals(1, ran)
        assertNull(shadowOf(a).nextStartedActivityForResult)
    }

    @Test fun logoutClearsTheThreeKeys() {
        PrefUtils.set(AppConstants.IS_LOGIN, true)
        PrefUtils.set(AppConstants.LOGIN_TOKEN, "t")
        PrefUtils.set(AppConstants.LOGIN_PHONE, "13900001111")
        val f = TabKit.open(3).second
        assertEquals("139****1111", t(f, R.id.tv_phone).text.toString())
        viaAd { t(f, R.id.tv_logout).performClick() }
        assertEquals(listOf(false, "", ""), listOf(isLogin(), PrefUtils.getString(AppConstants.LOGIN_TOKEN), PrefUtils.getString(AppConstants.LOGIN_PHONE)))
        assertEquals("点击头像登录", t(f, R.id.tv_phone).text)
        assertEquals(View.GONE, t(f, R.id.tv_logout).visibility)
    }

    @Test fun checkBoxStartsFromIsCheckAndStoresAfterTheAd() {
        val cb = TabKit.open(3).second.requireView().findViewById<CheckBox>(R.id.cb_check)
        assertFalse(cb.isChecked)
        viaAd({ assertFalse(PrefUtils.getBoolean("isCheck")) }) { cb.performClick() }
        assertTrue(PrefUtils.getBoolean("isCheck"))
        assertTrue(TabKit.open(3).second.requireView().findViewById<CheckBox>(R.id.cb_check).isChecked)
    }

    @Test fun gridOpensItsScreens() {
        assertFalse("权限设置" in names(TabKit.open(3).second))
        val (a, f) = TabKit.open(3, marker = true)
        assertEquals(4, (f.requireView().findViewById<RecyclerView>(R.id.rv_mine).layoutManager as GridLayoutManager).spanCount)
        assertEquals(listOf("联系客服", "协议政策", "权限设置", "关于我们", "版本升级", "个人清单", "第三方SDK"), names(f))
        for ((name, cls) in listOf("联系客服" to HelpNotesFeedbackActivity::class, "协议政策" to AccountActivity::class,
                "权限设置" to PermissionActivity::class, "关于我们" to AboutUsActivity::class)) {
            viaAd { item(f, name).performClick() }
            assertEquals(cls.java.name, next(a).component!!.className)
        }
        for ((name, key) in listOf("个人清单" to "detailed_list_agreement", "第三方SDK" to "sdk_list_agreement")) {
            tap(f, name)
            val web = next(a)
            assertEquals(WebActivity::class.java.name, web.component!!.className)
            assertEquals("file:///android_asset/agreement/$key.html" to name, web.getStringExtra("url") to web.getStringExtra("title"))
        }
    }

    @Test fun versionUpgradeShowsTheNewerVersionAndOpensItsDownload() {
        val (a, f) = TabKit.open(3)
        viaAd { item(f, "版本升级").performClick() }
        assertTrue(TestEnv.waitFor { ShadowDialog.getLatestDialog() is VersionDialog })
        val d = ShadowDialog.getLatestDialog()
        assertEquals("发现新版本 V1.0.10", t(d.window!!.decorView, R.id.tv_version).text)
        assertEquals("1. 修复已知问题\n2. 优化体验", t(d.window!!.decorView, R.id.tv_body).text)
        assertTrue(shadowOf(d).isCancelable)
        assertEquals(View.VISIBLE, t(d.window!!.decorView, R.id.tv_cancel).visibility)
        t(d.window!!.decorView, R.id.tv_update).performClick()
        val view = next(a)
        assertEquals(Intent.ACTION_VIEW to "http://localhost/download/app.apk", view.action to view.dataString)
    }

    @Test fun updateToastsLatestUnlessStatusOneAndNewer() {
        val mine = TabKit.open(3).second as MineFragment
        val s = LocalServer(tmp.root).apply { start() }
        fun answer(value: String, status: Int, url: String = s.baseUrl): Boolean {
            File(tmp.root, "config.json").writeText(Gson().toJson(mapOf("version_message_info" to mapOf("configValue" to value, "status" to status))))
            ApiClient.appBaseUrl = url
            ShadowToast.reset()
            mine.update()
            return TestEnv.waitFor { ShadowToast.getTextOfLatestToast() == "您已是最新版本" } && ShadowDialog.getLatestDialog() !is VersionDialog
        }
        val info = { id: String, body: String -> """{"versionId":"$id",$body"downloadUrl":"u","mustUpdate":true}""" }
        assertTrue(answer(info("9.0", "\"versionBody\":\"b\","), 0))
        assertTrue(answer(info("1.0.0", "\"versionBody\":\"b\","), 1))
        assertTrue(answer(info("9.0", ""), 1))
        assertTrue(answer("{not json", 1))
        assertTrue(answer(info("9.0", "\"versionBody\":\"b\","), 1, TabKit.closedUrl()))
        assertFalse(answer(info("9.0", "\"versionBody\":\"b\","), 1))
        val d = ShadowDialog.getLatestDialog()
        assertFalse(shadowOf(d).isCancelable)
        assertEquals(View.GONE, t(d.window!!.decorView, R.id.tv_cancel).visibility)
        s.stop()
    }

    @Test fun versionsCompareNumberByNumber() {
        assertTrue(isUpdata("1.0.9", "1.0.10"))
        assertFalse(isUpdata("1.0.10", "1.0.9"))
        assertFalse(isUpdata("1.0.0", "1.0"))
        assertTrue(isUpdata("1.0", "1.0.1"))
        assertFalse(isUpdata("2.0", "1.10.0"))
    }

    @Test fun aboutAndPermissionScreens() {
        val (a, f) = TabKit.open(3, marker = true)
        tap(f, "关于我们")
        val about = Robolectric.buildActivity(AboutUsActivity::class.java, next(a)).setup().get()
        assertEquals(a.getString(R.string.app_name), t(about, R.id.tv_about_name).text)
        assertEquals("版本 V1.0.0", t(about, R.id.tv_about_version).text)
        t(about, R.id.tv_about_back).performClick()
        assertTrue(about.isFinishing)
        tap(f, "权限设置")
        val p = Robolectric.buildActivity(PermissionActivity::class.java, next(a)).setup().get()
        assertEquals("未开启", t(p, R.id.tv_camera_state).text)
        t(p, R.id.tv_camera_request).performClick()
        assertArrayEquals(permissionCarme, shadowOf(p).lastRequestedPermission.requestedPermissions)
        shadowOf(a.application).grantPermissions(CAMERA)
        p.onRequestPermissionsResult(1, permissionCarme, intArrayOf(PERMISSION_GRANTED))
        assertEquals("已开启", t(p, R.id.tv_camera_state).text)
        assertEquals("设置成功", t(ShadowDialog.getLatestDialog().window!!.decorView, R.id.pakfhm).text)
        t(p, R.id.tv_storage_request).performClick()
        assertArrayEquals(permissionExternal, shadowOf(p).lastRequestedPermission.requestedPermissions)
        p.onRequestPermissionsResult(2, permissionExternal, intArrayOf(PERMISSION_DENIED, PERMISSION_DENIED))
        assertEquals("未开通相应权限，设置失败", t(ShadowDialog.getLatestDialog().window!!.decorView, R.id.pakfhm).text)
    }

    @Test fun nativeAdLoadsOnTheFirstResumeOnly() {
        val f = TabKit.open(3, ads = true).second
        assertEquals(listOf("广告"), TestEnv.texts(f.requireView().findViewById(R.id.fl_native_ad)))
        val n = AdStandIn.nativeLoaded
        TabKit.ads(true)
        TabKit.ctl.pause().resume()
        TabKit.ads(false)
        assertEquals(n, AdStandIn.nativeLoaded)
    }
}
