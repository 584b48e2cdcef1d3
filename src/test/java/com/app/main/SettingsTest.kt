package com.app.main

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.androidx.plate.PlateTools
import com.app.main.activity.*
import com.app.main.web.WebActivity
import com.common.utils.PrefUtils
import com.data.config.AgreementStore
import com.lf.camera.drawingdreams.R
import com.tools.util.PreferencesHelper
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Issue 3: the settings screen, agreements, wipe, consent, copy number, help notes, feedback. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    private lateinit var mc: ActivityController<MainActivity>

    private fun main(): MainActivity {
        TestEnv.startServer()
        AgreementStore.saveAgreement(true)
        mc = Robolectric.buildActivity(MainActivity::class.java).setup()
        return mc.get()
    }

    private fun tap(a: Activity, id: Int) = tap(a.findViewById(id))
    private fun tap(v: View) { TestEnv.pass(600); v.performClick(); TestEnv.pass(0) }

    private fun <T : Activity> next(from: Activity, c: Class<T>): T {
        val i = shadowOf(from).nextStartedActivity
        assertEquals(c.name, i.component!!.className)
        return Robolectric.buildActivity(c, i).setup().get()
    }

    /** Taps the mine tab's grid item of that name. */
    private fun mineItem(m: MainActivity, name: String) {
        m.showTab(3)
        val rv = m.supportFragmentManager.findFragmentByTag("tab3")!!.requireView().findViewById<RecyclerView>(R.id.rv_mine)
        rv.measure(0, 0); rv.layout(0, 0, 1080, 1200)
        tap((0 until rv.childCount).map { rv.getChildAt(it) }.first { TestEnv.texts(it).contains(name) })
    }

    private fun web(from: Activity, url: String, title: String) {
        val w = next(from, WebActivity::class.java)
        assertEquals(title, w.findViewById<TextView>(R.id.tv_web_title).text)
        assertEquals(url, shadowOf(w.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
    }

    private fun agreement(from: Activity, key: String, title: String) {
        from.assets.open("agreement/$key.html").close()
        web(from, "file:///android_asset/agreement/$key.html", title)
    }

    private fun account(m: MainActivity): AccountActivity { mineItem(m, "协议政策"); return next(m, AccountActivity::class.java).also { mc.pause().stop() } }

    @Test
    fun accountRowsOpenTheWebScreen() {
        val m = main()
        mineItem(m, "第三方SDK"); agreement(m, "sdk_list_agreement", "第三方SDK")
        mineItem(m, "个人清单"); agreement(m, "detailed_list_agreement", "个人清单")
        val a = account(m)
        tap(a, R.id.zvnm_ismld); web(a, "https://beian.miit.gov.cn/#/Integrated/recordQuery", "备案")
        tap(a, R.id.vcjra); agreement(a, "privacy_agreement", "隐私政策")
        tap(a, R.id.atjrqvn_nquq); agreement(a, "user_agreement", "用户协议")
        tap(a, R.id.cijjdxf); assertTrue(a.isFinishing)
    }

    private fun fill() {
        PrefUtils.set("permission", 7L); PrefUtils.set("is_login", true)
        PrefUtils.set("login_token", "t"); PrefUtils.set("login_phone", "13800000000")
        PreferencesHelper.getInstance().put("push", true)
        App.instance.getSharedPreferences("history", Context.MODE_PRIVATE).edit().putString("q", "x").commit()
    }

    private fun wiped(m: Activity, a: Activity): Boolean {
        val p = App.instance.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
        val on = listOf(p.getLong("permission", -1) != 0L, PrefUtils.getBoolean("is_login"), PrefUtils.getString("login_token") != "",
            PrefUtils.getString("login_phone") != "", AgreementStore.isAgreed(),
            App.instance.getSharedPreferences("user_switches", 0).getBoolean("push", true),
            App.instance.getSharedPreferences("history", 0).all.isNotEmpty(), !m.isFinishing, !a.isFinishing)
        assertTrue(on.toString(), on.all { it } || on.none { it })
        return on.none { it }
    }

    private fun dialogTap(id: Int) = tap(ShadowDialog.getLatestDialog().findViewById<View>(id))

    @Test
    fun unregisterAsksTwiceThenWipesOnce() {
        val m = main(); fill()
        val a = account(m)
        tap(a, R.id.qpdky); dialogTap(R.id.tv_cancel)
        assertEquals(1, ShadowDialog.getShownDialogs().size)
        tap(a, R.id.qpdky)
        assertEquals("注销账号", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_title).text)
        dialogTap(R.id.tv_agree)
        assertEquals("最终确认", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_title).text)
        dialogTap(R.id.tv_cancel); TestEnv.pass(3500)
        assertFalse(wiped(m, a))
        tap(a, R.id.qpdky); dialogTap(R.id.tv_agree); dialogTap(R.id.tv_agree)
        assertEquals("已注销，3s后将自动退出应用", ShadowToast.getTextOfLatestToast())
        // a second confirmation (revoke) within the delay
        tap(a, R.id.kwmsggr_yhic); dialogTap(R.id.tv_sure_revoke)
        TestEnv.pass(1500)
        assertFalse(wiped(m, a))
        TestEnv.pass(900)
        assertTrue(wiped(m, a))
        PrefUtils.set("is_login", true); TestEnv.pass(4000)
        assertTrue(PrefUtils.getBoolean("is_login"))
    }

    @Test
    fun revokeConsentShowsTextAndAdThenWipes() {
        val m = main(); fill()
        val a = account(m)
        PlateTools.totalOnoff = true; PlateTools.insideOnoff = true
        try {
            tap(a, R.id.kwmsggr_yhic)
            ShadowDialog.getLatestDialog().dismiss(); TestEnv.pass(0) // the interstitial ad
            val d = ShadowDialog.getLatestDialog()
            val name = a.getString(R.string.app_name)
            assertEquals(3, d.findViewById<TextView>(R.id.tv_content).text.split(name).size - 1)
            assertEquals(listOf("广告"), TestEnv.texts(d.findViewById(R.id.fl_ad_container)))
            dialogTap(R.id.tv_cancel_revoke); TestEnv.pass(3500)
            assertFalse(d.isShowing || wiped(m, a))
            d.show(); dialogTap(R.id.tv_sure_revoke)
            assertEquals("已撤销协议，3s后将自动退出应用", ShadowToast.getTextOfLatestToast())
            TestEnv.pass(3100)
            assertTrue(wiped(m, a))
        } finally {
            PlateTools.totalOnoff = false; PlateTools.insideOnoff = false
        }
    }

    @Test
    fun consentIsAskedAtStartOnlyWithoutIt() {
        main()
        assertNull(ShadowDialog.getLatestDialog())
        AgreementStore.saveAgreement(false)
        val m = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        dialogTap(R.id.pwuv_uvma)
        assertTrue(AgreementStore.isAgreed() && !m.isFinishing)
        AgreementStore.saveAgreement(false)
        val n = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        dialogTap(R.id.jopfnq)
        assertTrue(!AgreementStore.isAgreed() && n.isFinishing)
    }

    @Test
    fun copyNumberCopiesAndCloses() {
        val c = Robolectric.buildActivity(CopyNumberActivity::class.java).setup().get()
        tap(c, R.id.mwbwj)
        val cm = c.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("1234567890", cm.primaryClip!!.getItemAt(0).text)
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast())
        tap(c, R.id.bvfpela_vfbrjz); assertTrue(c.isFinishing)
    }

    @Test
    fun helpNotesListOpensEachVendorNote() {
        val m = main()
        HelpNotesListActivity.actionStart(m)
        val l = next(m, HelpNotesListActivity::class.java)
        tap(l, R.id.rightTv); next(l, HelpNotesFeedbackActivity::class.java)
        val notes = mapOf(R.id.vivoTv to R.mipmap.help_note_vivo, R.id.oppoTv to R.mipmap.help_note_oppo,
            R.id.xiaomiTv to R.mipmap.help_note_xiaomi, R.id.huaweiTv to R.mipmap.help_note_huawei,
            R.id.weishiTv to R.mipmap.help_note_360, R.id.baiduTv to R.mipmap.help_note_baidu,
            R.id.yezhanTv to R.mipmap.help_note_cheetah, R.id.tencentTv to R.mipmap.help_note_tencent)
        for ((id, img) in notes) {
            tap(l, id)
            val d = next(l, HelpNotesDetailActivity::class.java)
            assertEquals("帮助须知-" + l.findViewById<TextView>(id).text, d.findViewById<TextView>(R.id.centerTv).text)
            assertEquals(img, shadowOf(d.findViewById<View>(R.id.noteImageView).background).createdFromResId)
            if (id == R.id.vivoTv) { tap(d, R.id.rightTv); next(d, HelpNotesFeedbackActivity::class.java) }
            tap(d, if (id == R.id.oppoTv) R.id.back else R.id.confirmTv); assertTrue(d.isFinishing)
        }
        tap(l, R.id.back); assertTrue(l.isFinishing)
    }

    @Test
    fun feedbackIsSentToTheAppServer() {
        val m = main()
        val sent = TestEnv.server.feedback
        mineItem(m, "联系客服")
        val f = next(m, HelpNotesFeedbackActivity::class.java)
        val n = sent.size
        tap(f, R.id.tv_feedback_submit)
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast())
        f.findViewById<EditText>(R.id.et_feedback).setText("很好用")
        tap(f, R.id.tv_feedback_submit)
        assertTrue(TestEnv.waitFor { f.isFinishing })
        assertEquals(listOf(mapOf<String, Any?>("content" to "很好用")), sent.drop(n))
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast())
        m.showTab(0)
        tap(m.supportFragmentManager.findFragmentByTag("tab0")!!.requireView().findViewById(R.id.oaius))
        val r = next(m, HelpNotesFeedbackActivity::class.java)
        r.findViewById<EditText>(R.id.et_feedback).setText("举报")
        tap(r, R.id.tv_feedback_submit)
        assertTrue(TestEnv.waitFor { r.isFinishing })
        assertEquals(mapOf<String, Any?>("content" to "举报", "jubaoType" to 11), sent.last())
    }
}
