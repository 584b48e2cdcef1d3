/*
 * Robolectric tests that drive MainActivity and its settings pages through taps and check the
 * preferences, toasts, dialogs and started activities that result. main starts the test server
 * with the agreement accepted, account fills login data, a switch and a history entry before
 * opening the account page, and state reads all of it back for comparison with full or wiped.
 */
package com.app.main

import android.app.Activity
import android.content.ClipboardManager
import android.view.View
import android.widget.*
import androidx.recyclerview.widget.RecyclerView
import com.androidx.plate.PlateTools
import com.app.main.TestEnv.pass
import com.app.main.activity.*
import com.app.main.web.WebActivity
import com.common.utils.PrefUtils
import com.data.config.AgreementStore
import com.lf.camera.drawingdreams.R
import com.tools.util.PreferencesHelper
import org.junit.Assert.*
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.*

/** Settings, agreements, wipe, consent, copy number, help notes, feedback. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {

  @After fun end() = TestEnv.end()

  private lateinit var mc: ActivityController<MainActivity>
  private val m get() = mc.get()

  private fun main() {
    TestEnv.startServer(); AgreementStore.saveAgreement(true)
    mc = TestEnv.build(MainActivity::class.java)
  }

  // Each tap first lets 600 ms of looper time pass, then runs what the click posted; these delays
  // add up in the timed tests.
  private fun tap(v: View) { pass(600); v.performClick(); pass(0) }
  private fun tap(a: Activity, id: Int) = tap(a.findViewById<View>(id))
  private fun dl() = ShadowDialog.getLatestDialog()
  private fun dlg(id: Int) = tap(dl().findViewById<View>(id))
  private fun toast() = ShadowToast.getTextOfLatestToast()

  // Checks the next started activity's class and builds that activity from the same intent.
  private fun <T : Activity> next(from: Activity, c: Class<T>): T {
    val i = shadowOf(from).nextStartedActivity
    assertEquals(c.name, i.component!!.className)
    return TestEnv.build(c, i).get()
  }

  private fun mine(name: String) {
    m.showTab(3); pass(0)
    val rv = m.supportFragmentManager.findFragmentByTag("tab3")!!.requireView().findViewById<RecyclerView>(R.id.rv_mine)
    tap((0 until rv.childCount).map { rv.getChildAt(it) }.first { TestEnv.texts(it).contains(name) })
  }

  /** page: a URL or an agreement key (text in assets). */
  private fun web(from: Activity, page: String, title: String) {
    val url = if (page.startsWith("http")) page else "file:///android_asset/agreement/$page.html".also { from.assets.open(it.substring(22)) }
    val w = next(from, WebActivity::class.java)
    assertEquals(title, w.findViewById<TextView>(R.id.tv_web_title).text)
    assertEquals(url, shadowOf(w.findViewById<android.webkit.WebView>(R.id.web_view)).lastLoadedUrl)
  }

  private fun prefs(n: String) = App.instance.getSharedPreferences(n, 0)

  private fun account(): AccountActivity {
    main(); mine("协议政策")
    PrefUtils.set("permission", 7L); PrefUtils.set("is_login", true); PrefUtils.set("login_token", "t"); PrefUtils.set("login_phone", "p")
    PreferencesHelper.getInstance().put("push", true); prefs("history").edit().putString("q", "x").commit()
    // Main is paused and stopped as the account page takes the screen.
    return next(m, AccountActivity::class.java).also { mc.pause().stop() }
  }

  private val full = listOf(true, "t", "p", true, 7L, true, 1, false, false)
  private val wiped = listOf(false, "", "", false, 0L, false, 0, true, true)
  // The defaults -1 and true differ from the wiped 0 and false, so a wipe must write those values,
  // not only remove the keys.
  private fun state(a: Activity) = listOf(PrefUtils.getBoolean("is_login"), PrefUtils.getString("login_token"), PrefUtils.getString("login_phone"),
    AgreementStore.isAgreed(), prefs("app_prefs").getLong("permission", -1), prefs("user_switches").getBoolean("push", true),
    prefs("history").all.size, m.isFinishing, a.isFinishing)

  @Test
  fun accountRows() {
    val a = account()
    tap(a, R.id.zvnm_ismld); web(a, "https://beian.miit.gov.cn/#/Integrated/recordQuery", "备案")
    tap(a, R.id.vcjra); web(a, "privacy_agreement", "隐私政策")
    tap(a, R.id.atjrqvn_nquq); web(a, "user_agreement", "用户协议")
    // This row finishes the account page; main is then brought back.
    tap(a, R.id.cijjdxf); assertTrue(a.isFinishing)
    mc.restart().resume()
    mine("第三方SDK"); web(m, "sdk_list_agreement", "第三方SDK")
    mine("个人清单"); web(m, "detailed_list_agreement", "个人清单")
  }

  @Test
  fun unregisterTwoStepsThenOneWipe() {
    val a = account()
    tap(a, R.id.qpdky); dlg(R.id.tv_cancel)
    assertEquals(1, ShadowDialog.getShownDialogs().size)
    tap(a, R.id.qpdky); assertEquals("注销账号", dl().findViewById<TextView>(R.id.tv_title).text)
    dlg(R.id.tv_agree); assertEquals("最终确认", dl().findViewById<TextView>(R.id.tv_title).text)
    // Cancelling the final confirmation wipes nothing, even after 3.5 s.
    dlg(R.id.tv_cancel); pass(3500); assertEquals(full, state(a))
    tap(a, R.id.qpdky); dlg(R.id.tv_agree); dlg(R.id.tv_agree)
    assertEquals("已注销，3s后将自动退出应用", toast())
    // Taps wait 600 ms each, so the next two checks fall 2700 and 3600 ms after the final agree,
    // on either side of the 3 s delay.
    tap(a, R.id.kwmsggr_yhic); dlg(R.id.tv_sure_revoke) // a second wipe posted within the delay
    pass(1500); assertEquals(full, state(a))
    pass(900); assertEquals(wiped, state(a))
    // Setting is_login and waiting past any later delay shows the second request never clears it,
    // so only one wipe runs.
    PrefUtils.set("is_login", true); pass(4000)
    assertTrue(PrefUtils.getBoolean("is_login"))
  }

  @Test
  fun revokeConsent() {
    val a = account()
    PlateTools.totalOnoff = true; PlateTools.insideOnoff = true
    try {
      tap(a, R.id.kwmsggr_yhic); dl().dismiss(); pass(0)
      val d = dl()
      // Four pieces means the app name appears three times in the text.
      assertEquals(4, d.findViewById<TextView>(R.id.tv_content).text.split(a.getString(R.string.app_name)).size)
      assertEquals(listOf("广告"), TestEnv.texts(d.findViewById(R.id.fl_ad_container)))
      // Cancelling the revoke keeps everything for 3.5 s.
      dlg(R.id.tv_cancel_revoke); pass(3500)
      assertFalse(d.isShowing); assertEquals(full, state(a))
      d.show(); dlg(R.id.tv_sure_revoke)
      assertEquals("已撤销协议，3s后将自动退出应用", toast())
      // 3100 ms after the click is past the 3 s delay, and everything is wiped.
      pass(3100); assertEquals(wiped, state(a))
    } finally { PlateTools.totalOnoff = false; PlateTools.insideOnoff = false }
  }

  @Test
  fun consentAtStart() {
    main(); assertNull(dl())
    // Without stored consent a new MainActivity shows the dialog; the first button accepts and
    // keeps the activity open, the second refuses and finishes it.
    for (id in listOf(R.id.pwuv_uvma, R.id.jopfnq)) {
      AgreementStore.saveAgreement(false)
      val n = TestEnv.build(MainActivity::class.java).get()
      dlg(id)
      assertEquals(id == R.id.pwuv_uvma, AgreementStore.isAgreed()); assertEquals(!AgreementStore.isAgreed(), n.isFinishing)
    }
  }

  @Test
  fun copyNumber() {
    val c = TestEnv.build(CopyNumberActivity::class.java).get()
    tap(c, R.id.mwbwj)
    // The copy button puts the fixed number on the clipboard.
    assertEquals("1234567890", c.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text)
    assertEquals("复制成功", toast())
    tap(c, R.id.bvfpela_vfbrjz); assertTrue(c.isFinishing)
  }

  @Test
  fun helpNotes() {
    main(); HelpNotesListActivity.actionStart(m)
    val l = next(m, HelpNotesListActivity::class.java)
    tap(l, R.id.rightTv); next(l, HelpNotesFeedbackActivity::class.java)
    val ids = listOf(R.id.vivoTv, R.id.oppoTv, R.id.xiaomiTv, R.id.huaweiTv, R.id.weishiTv, R.id.baiduTv, R.id.yezhanTv, R.id.tencentTv)
    val imgs = listOf("vivo", "oppo", "xiaomi", "huawei", "360", "baidu", "cheetah", "tencent")
    // Each help entry opens a detail page titled with its text and showing help_note_ plus the key
    // as its background.
    for ((id, img) in ids.zip(imgs)) {
      tap(l, id)
      val d = next(l, HelpNotesDetailActivity::class.java)
      assertEquals("帮助须知-" + l.findViewById<TextView>(id).text, d.findViewById<TextView>(R.id.centerTv).text)
      assertEquals("help_note_$img", d.resources.getResourceEntryName(shadowOf(d.findViewById<View>(R.id.noteImageView).background).createdFromResId))
      // Only the first entry's detail is checked for its feedback link; the second is left with
      // back, the rest with confirm.
      if (id == ids[0]) { tap(d, R.id.rightTv); next(d, HelpNotesFeedbackActivity::class.java) }
      tap(d, if (id == ids[1]) R.id.back else R.id.confirmTv); assertTrue(d.isFinishing)
    }
    tap(l, R.id.back); assertTrue(l.isFinishing)
  }

  private fun send(f: Activity, text: String) {
    f.findViewById<EditText>(R.id.et_feedback).setText(text)
    // waitFor polls until the page finishes after the submission.
    tap(f, R.id.tv_feedback_submit); assertTrue(TestEnv.waitFor { f.isFinishing })
  }

  @Test
  fun feedback() {
    main(); mine("联系客服")
    val f = next(m, HelpNotesFeedbackActivity::class.java)
    val sent = TestEnv.server.feedback
    val n = sent.size
    // An empty submit only shows a toast and sends nothing.
    tap(f, R.id.tv_feedback_submit)
    assertEquals("请输入反馈内容", toast())
    send(f, "很好用"); assertEquals("提交成功，感谢您的反馈", toast())
    // The home tab's button opens feedback as a report, which adds jubaoType 11 to the post.
    m.showTab(0); tap(m.supportFragmentManager.findFragmentByTag("tab0")!!.requireView().findViewById(R.id.oaius))
    send(next(m, HelpNotesFeedbackActivity::class.java), "举报")
    // drop(n) leaves only the posts these two submissions sent.
    assertEquals(listOf(mapOf("content" to "很好用"), mapOf("content" to "举报", "jubaoType" to 11)), sent.drop(n))
  }
}
