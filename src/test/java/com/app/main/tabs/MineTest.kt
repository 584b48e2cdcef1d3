/*
 * Tests the mine tab (index 3). It covers login and logout through LoginActivity, the checkbox
 * stored only after its ad, and the grid items with the screens they open, including the
 * permission flow. It also checks the update dialog against config that the test writes for a
 * second LocalServer, the order rule of isUpdate, and native ads that load only on the first
 * resume. Rows are read from the RecyclerView's current children, so only laid-out items count.
 */
package com.app.main.tabs

import android.Manifest.permission.CAMERA
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager.*
import android.view.View
import android.widget.*
import androidx.recyclerview.widget.*
import com.adsdk.standin.AdStandIn
import com.app.main.TestEnv
import com.app.main.TestEnv.pass
import com.app.main.activity.*
import com.app.main.login.LoginActivity
import com.common.ext.*
import com.common.utils.PrefUtils
import com.common.utils.VersionUtils.isUpdate
import com.google.gson.Gson
import com.lf.camera.drawingdreams.R
import com.net.api.ApiClient
import com.stub.server.LocalServer
import com.zaldevik.nskleuesk.VersionDialog
import org.junit.Assert.*
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import java.io.File
import kotlin.io.path.createTempDirectory

@RunWith(RobolectricTestRunner::class)
class MineTest {

    @After fun end() = TestEnv.end()
    private fun rows(v: View) = v.findViewById<RecyclerView>(R.id.rv_mine).let { rv -> (0 until rv.childCount).map(rv::getChildAt) }
    /**
     * Throws NoSuchElementException if no shown row has that name.
     */
    private fun item(v: View, name: String) = rows(v).first { it.tx(R.id.tv_name) == name }

    @Test fun loginAndLogout() {
        val (a, v) = open(3)
        assertEquals("点击头像登录" to View.GONE, v.tx(R.id.tv_phone) to v.vis(R.id.tv_logout))
        viaAd { v.tap(R.id.iv_avatar) }
        // The avatar tap, through an ad, asks LoginActivity for a result with request code 100.
        val req = shadowOf(a).nextStartedActivityForResult
        assertEquals(LoginActivity::class.java.name to 100, req.intent.cls to req.requestCode)
        val login = start<LoginActivity>(req.intent)
        val phone = login.findViewById<EditText>(R.id.et_phone)
        // Ten digits are refused with a toast and no login.
        phone.setText("1381234567")
        login.root.tap(R.id.tv_login)
        assertEquals("请输入11位手机号", toast())
        assertFalse(isLogin())
        phone.setText("13812345678")
        // Lets the clock pass the tap guard before the second tap.
        pass(600)
        login.root.tap(R.id.tv_login)
        waitTrue { login.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
        assertTrue(isLogin())
        // Login stores a 32-character token and the phone; the tab shows the first 3 and last 4
        // digits with four stars between.
        assertEquals(32, PrefUtils.getString("login_token")!!.length)
        assertEquals("13812345678", PrefUtils.getString("login_phone"))
        assertEquals("138****5678" to View.VISIBLE, v.tx(R.id.tv_phone) to v.vis(R.id.tv_logout))
        viaAd { v.tap(R.id.tv_logout) }
        // Logout leaves the stored token and phone as empty strings, not null.
        assertEquals(listOf(false, "", ""), listOf(isLogin(), PrefUtils.getString("login_token"), PrefUtils.getString("login_phone")))
        assertEquals("点击头像登录" to View.GONE, v.tx(R.id.tv_phone) to v.vis(R.id.tv_logout))
    }

    @Test fun checkBoxStoredAfterAd() {
        val cb = open(3).second.findViewById<CheckBox>(R.id.cb_check)
        assertFalse(cb.isChecked)
        // While the ad shows, isCheck is not yet stored; it is written once the ad closes, and a
        // fresh MainActivity reads it back as checked.
        viaAd({ assertFalse(PrefUtils.getBoolean("isCheck")) }) { cb.performClick() }
        assertTrue(PrefUtils.getBoolean("isCheck"))
        assertTrue(open(3).second.findViewById<CheckBox>(R.id.cb_check).isChecked)
    }

    @Test fun gridItemsAndTheirScreens() {
        // Built with the marker off, the grid has 6 items; with PlateTools.existMarker on it has
        // 7, laid out in 4 columns.
        assertEquals(6, rows(open(3).second).size)
        val (a, v) = open(3, marker = true)
        assertEquals(4, (v.findViewById<RecyclerView>(R.id.rv_mine).layoutManager as GridLayoutManager).spanCount)
        val names = rows(v).map { it.tx(R.id.tv_name) }
        assertEquals(listOf("联系客服", "协议政策", "权限设置", "关于我们", "版本升级", "个人清单", "第三方SDK"), names)
        // Clicks every item except the version one, each through an ad, and takes the started
        // intent.
        val got = (names - "版本升级").map { viaAd { item(v, it).performClick() }; next(a) }
        // The first four are compared by class and the last two by their url extra, which points
        // at bundled asset pages.
        assertEquals(listOf(HelpNotesFeedbackActivity::class, AccountActivity::class, PermissionActivity::class, AboutUsActivity::class).map { it.java.name } +
            listOf("detailed_list_agreement", "sdk_list_agreement").map { "file:///android_asset/agreement/$it.html" }, got.map { it.getStringExtra("url") ?: it.cls })
        val about = start<AboutUsActivity>(got[3])
        assertEquals(a.getString(R.string.app_name) to "版本 V1.0.0", about.root.tx(R.id.tv_about_name) to about.root.tx(R.id.tv_about_version))
        about.root.tap(R.id.tv_about_back)
        assertTrue(about.isFinishing)
        val p = start<PermissionActivity>(got[2])
        assertEquals("未开启", p.root.tx(R.id.tv_camera_state))
        p.root.tap(R.id.tv_camera_request)
        // Robolectric does not answer the request, so the test grants CAMERA and calls
        // onRequestPermissionsResult with code 1 itself.
        assertArrayEquals(permissionCamera, shadowOf(p).lastRequestedPermission.requestedPermissions)
        shadowOf(a.application).grantPermissions(CAMERA)
        p.onRequestPermissionsResult(1, permissionCamera, intArrayOf(PERMISSION_GRANTED))
        assertEquals("已开启" to "设置成功", p.root.tx(R.id.tv_camera_state) to dialog().root.tx(R.id.pakfhm))
        p.root.tap(R.id.tv_storage_request)
        // Storage uses request code 2; two denials bring the failure text.
        p.onRequestPermissionsResult(2, permissionExternal, intArrayOf(PERMISSION_DENIED, PERMISSION_DENIED))
        assertEquals("未开通相应权限，设置失败", dialog().root.tx(R.id.pakfhm))
    }

    @Test fun versionCheck() {
        val (a, v) = open(3)
        viaAd { item(v, "版本升级").performClick() }
        // The default server config offers 1.0.10 against the app's 1.0.0, so the version dialog
        // opens, cancelable and with its cancel view shown.
        waitTrue { dialog() is VersionDialog }
        assertEquals(listOf("发现新版本 V1.0.10", "1. 修复已知问题\n2. 优化体验"), listOf(dialog().root.tx(R.id.tv_version), dialog().root.tx(R.id.tv_body)))
        assertEquals(true to View.VISIBLE, shadowOf(dialog()).isCancelable to dialog().root.vis(R.id.tv_cancel))
        dialog().root.tap(R.id.tv_update)
        // Update opens ACTION_VIEW on the offered download URL.
        assertEquals(Intent.ACTION_VIEW to "http://localhost/download/app.apk", next(a).let { it.action to it.dataString })
        val dir = createTempDirectory().toFile()
        val s = LocalServer(dir).apply { start() }
        // Writes version_message_info into the second server's config, points appBaseUrl at it,
        // clears toasts and dialogs, and reruns update. It is true only if the expected toast
        // appears within 10 s and no dialog opened.
        fun latest(value: String, status: Int = 1, url: String = s.baseUrl, says: String = "您已是最新版本"): Boolean {
            File(dir, "config.json").writeText(Gson().toJson(mapOf("version_message_info" to mapOf("configValue" to value, "status" to status))))
            ApiClient.appBaseUrl = url
            ShadowToast.reset()
            ShadowDialog.reset()
            (frag(3) as MineFragment).update()
            return TestEnv.waitFor { toast() == says } && dialog() == null
        }
        val info = { id: String -> """{"versionId":"$id","versionBody":"b","downloadUrl":"u","mustUpdate":true}""" }
        // Status 0 means no update even for 9.0. Version 1.0.0 equals the current one. Unparsable
        // JSON and a closed port bring the failure toast. 9.0 with status 1 opens a dialog, so the
        // wait times out and false is expected.
        assertTrue(latest(info("9.0"), 0))
        assertTrue(latest(info("1.0.0")))
        assertTrue(latest("{not json", says = "检查更新失败"))
        assertTrue(latest(info("9.0"), url = closedUrl(), says = "检查更新失败"))
        assertFalse(latest(info("9.0")))
        // With mustUpdate true the dialog cannot be cancelled and hides its cancel view.
        assertEquals(false to View.GONE, shadowOf(dialog()).isCancelable to dialog().root.vis(R.id.tv_cancel))
    }

    /**
     * isUpdate(a, b) is true when b is newer. Parts compare as numbers, so 1.0.9 to 1.0.10 is
     * newer (9 < 10), and 2.0 to 1.10.0 is not (2 > 1). 1.0.0 to 1.0 counts as not newer.
     */
    @Test fun versionOrder() = assertEquals(listOf(true, false, false, true, false),
        listOf("1.0.9" to "1.0.10", "1.0.10" to "1.0.9", "1.0.0" to "1.0", "1.0" to "1.0.1", "2.0" to "1.10.0").map { isUpdate(it.first, it.second) })

    @Test fun nativeAdsOnFirstResumeOnly() {
        // Ads are on only while the activity is built, so both native slots, on this tab and on
        // tab 0, are filled at startup.
        val v = open(3, ads = true).second
        assertEquals(listOf("广告"), TestEnv.texts(v.findViewById(R.id.fl_native_ad)))
        assertEquals(listOf("广告"), TestEnv.texts(frag(0).requireView().findViewById(R.id.lhclsz)))
        val n = AdStandIn.nativeLoaded
        ads(true)
        // A pause and resume with ads on must load no further native ad.
        ctl.pause().resume()
        ads(false)
        assertEquals(n, AdStandIn.nativeLoaded)
    }
}
