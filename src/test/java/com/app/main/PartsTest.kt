/*
 * Robolectric tests for dialogs, list adapters, a broadcast receiver and the timer service. Each
 * test opens the piece under test in a bare AppCompatActivity, drives it with clicks or reflected
 * picker scrolls, and records listener calls in one shared list through spy proxies, then compares
 * that list with the expected sequence. TestEnv.pass runs posted work, and TestEnv.end runs after
 * every test.
 */
package com.app.main

import android.app.*
import android.content.Intent
import android.view.*
import android.widget.*
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.*
import com.androidx.plate.PlateTools
import com.app.main.TestEnv.pass
import com.app.main.web.WebActivity
import com.common.ext.AppConstants
import com.common.utils.PrefUtils
import com.data.bean.*
import com.lf.camera.drawingdreams.R
import com.shawnlin.numberpicker.NumberPicker
import com.ui.adapter.*
import com.zaldevik.nskleuesk.*
import com.zenbevex.service.*
import org.junit.Assert.*
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.LocalDate

/** Dialogs, adapters, wake receiver, timer service. */
@RunWith(RobolectricTestRunner::class)
class PartsTest {

  @After fun end() = TestEnv.end()

  /**
   * Built lazily, so only tests that use the activity create it.
   */
  private val act by lazy { TestEnv.build(AppCompatActivity::class.java).get() }
  /**
   * Shared by all spies of a test; each entry is a method name followed by its argument list in
   * brackets, such as sure[210], or the name alone when there are no arguments.
   */
  private val calls = mutableListOf<Any>()

  /** A listener recording its calls. */
  private inline fun <reified T> spy() = java.lang.reflect.Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java))
    { _, m, a -> calls += m.name + (a?.toList() ?: ""); null } as T

  /** Shows it in a plain untitled window, dimmed behind. */
  private fun <T : Dialog> open(d: T) = d.apply {
    // pass(0) runs what show posts before the checks.
    show(); pass(0)
    assertTrue(isShowing && window!!.run { hasFeature(Window.FEATURE_NO_TITLE) && attributes.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND != 0 })
  }

  private fun closes(d: Dialog, id: Int) { d.findViewById<View>(id).performClick(); pass(0); assertFalse(d.isShowing) }
  private fun text(d: Dialog, id: Int) = d.findViewById<TextView>(id).text.toString()
  private fun pk(d: Dialog, id: Int) = d.findViewById<NumberPicker>(id)

  /** Lands the wheel on v, as a scroll does. */
  private fun scroll(p: NumberPicker, v: Int) = NumberPicker::class.java
    .getDeclaredMethod("setValueInternal", Int::class.java, Boolean::class.java).apply { isAccessible = true }.invoke(p, v, true)

  @Test
  fun adDialog() {
    // With the ad switches off, the dialog is no longer showing once show returns.
    assertFalse(AdDialog(act).apply { setDismissListener(spy()); show() }.isShowing)
    // Both static switches must be on for the ad to appear; finally turns them off again for later
    // tests.
    PlateTools.totalOnoff = true; PlateTools.insideOnoff = true
    try {
      val on = open(AdDialog(act).apply { setDismissListener(spy()) })
      assertEquals(listOf("广告"), TestEnv.texts(on.findViewById(R.id.lhclsz)))
      // Two onDismiss entries are expected in all, counting both dialogs' listeners.
      closes(on, R.id.mvqw); assertEquals(listOf("onDismiss", "onDismiss"), calls)
    } finally { PlateTools.totalOnoff = false; PlateTools.insideOnoff = false }
  }

  @Test
  fun beginDateMonthLengthsAndToday() {
    val d = open(BeginDatePickerDialog(act, 2023, 1, 31))
    val (y, m, day) = listOf(R.id.akqbawp_glwvlf, R.id.bdmp_kxbicdc, R.id.jcth).map { pk(d, it) }
    // Day 31 of month 1 gives 31 days; month 2 of 2023 has 28 and pulls the day down from 31 to
    // 28, month 2 of 2024 has 29, and month 4 has 30.
    assertEquals(31, day.maxValue)
    scroll(m, 2); assertEquals(listOf(28, 28), listOf(day.maxValue, day.value))
    scroll(y, 2024); assertEquals(29, day.maxValue)
    scroll(m, 4); assertEquals(30, day.maxValue)
    val t = LocalDate.now()
    // Today keeps xvemtk visible and sure passes the date; yesterday hides it, shows a toast and
    // calls no listener.
    for (x in listOf(t, t.minusDays(1))) {
      val p = open(BeginDatePickerDialog(act, x.year, x.monthValue, x.dayOfMonth).apply { setListener(spy()) })
      calls += p.findViewById<View>(R.id.xvemtk).visibility; closes(p, R.id.pqet)
    }
    assertEquals(listOf(View.VISIBLE, "sure" + listOf(t.year, t.monthValue, t.dayOfMonth), View.INVISIBLE), calls)
    assertEquals("起始日期不能早于当前日期", ShadowToast.getTextOfLatestToast())
  }

  @Test
  fun hourMinuteAndMinuteSecondTotals() {
    // 150 minutes opens as 2 hours 30; scrolling hours to 3 makes sure pass 3 × 60 + 30 = 210.
    val hm = open(HourMinuteDialog(act, 150).apply { listener = spy() })
    val (h, mi) = listOf(R.id.picker_hours, R.id.picker_minutes).map { pk(hm, it) }
    assertEquals(listOf(2, 23, 30, 59), listOf(h.value, h.maxValue, mi.value, mi.maxValue))
    scroll(h, 3); closes(hm, R.id.btn_sure)
    // 3725 seconds opens as 62 minutes 5 seconds, so minutes are not capped at 59, and sure passes
    // 3725 back.
    val ms = open(MinuteSecondDialog(act, 3725).apply { listener = spy() })
    assertEquals(listOf(62, 5, 59), listOf(pk(ms, R.id.picker_minutes).value, pk(ms, R.id.picker_seconds).value, pk(ms, R.id.picker_seconds).maxValue))
    closes(ms, R.id.btn_sure)
    assertEquals(listOf("sure[210]", "sure[3725]"), calls)
  }

  @Test
  fun nameEditCounter() {
    val d = open(NameEditDialog(act, "名").apply { listener = spy() })
    val et = d.findViewById<EditText>(R.id.et_name)
    // The counter reads length/10, and input past 10 characters is cut, so sure gets only the
    // first ten.
    et.setText("abc"); assertEquals("3/10", text(d, R.id.tv_size))
    et.setText("abcdefghijkl"); assertEquals("10/10", text(d, R.id.tv_size))
    closes(d, R.id.tv_sure); assertEquals(listOf("sure[abcdefghij]"), calls)
  }

  @Test
  fun buttonDialogs() {
    // Ticked, the first button calls sure and the preference then reads close; unticked, the
    // second calls setting and it reads empty.
    for ((ticked, id) in listOf(true to R.id.ijtlwi_xksnh, false to R.id.pubsqa_utbn)) {
      val d = open(AlarmTipDialog(act, "x").apply { listener = spy() })
      d.findViewById<CheckBox>(R.id.ypsdwjl).isChecked = ticked
      closes(d, id); calls += PrefUtils.getString("ddnz_alarm_tip_switch")!!
    }
    val c = open(ConfirmDialog(act).apply { setSureListener(spy()) })
    // The second button closes without any listener call, so only one onClick comes before copy.
    closes(c, R.id.pfjcuv); c.show(); closes(c, R.id.hggiq_rwsdjv)
    closes(open(CopyDialog(act).apply { listener = spy() }), R.id.tv_copy)
    closes(open(OpenDialog(act).apply { listener = spy() }), R.id.tv_open)
    val msg = open(MessageDialog(act, "消息"))
    assertEquals("消息", text(msg, R.id.pjbujww_taujvay)); closes(msg, R.id.ldcqu)
    // Status 0 shows one image and text, status 1 the other pair, and each close calls onClick.
    for ((status, img) in listOf(0 to R.mipmap.peuxcw_wcmh_xghk, 1 to R.mipmap.rrpaiy_xrgga)) {
      val p = open(PermissionResultDialog(act, status).apply { setSureListener(spy()) })
      assertEquals(img, shadowOf(p.findViewById<ImageView>(R.id.jiupc_hsean).drawable).createdFromResId)
      calls += text(p, R.id.pakfhm); closes(p, R.id.kwithhthw)
    }
    assertEquals(listOf("sure", "close", "setting", "", "onClick", "copy", "open", "设置成功", "onClick", "未开通相应权限，设置失败", "onClick"), calls)
  }

  private lateinit var rv: RecyclerView

  /**
   * An exact 1080 px width and unspecified height lay out every row, so
   * findViewHolderForAdapterPosition finds each one.
   */
  private fun bind(a: RecyclerView.Adapter<*>, cols: Int = 1) {
    rv = RecyclerView(act).apply { layoutManager = GridLayoutManager(act, cols); adapter = a }
    act.setContentView(rv); rv.measure(View.MeasureSpec.EXACTLY or 1080, 0); rv.layout(0, 0, 1080, rv.measuredHeight)
  }

  private fun row(i: Int) = rv.findViewHolderForAdapterPosition(i)!!.itemView
  private fun click(i: Int, id: Int) = row(i).findViewById<View>(id).performClick()

  /** Rows 0 until n: that view's text, image or null (hidden). */
  private fun shown(n: Int, id: Int) = (0 until n).map { row(it).findViewById<View>(id) }.map {
    // Views not VISIBLE count as null; images are compared by the resource id they were created
    // from.
    if (it.visibility != View.VISIBLE) null else if (it is ImageView) it.drawable?.let { d -> shadowOf(d).createdFromResId } else (it as TextView).text.toString()
  }

  /**
   * Six songs, with the one at index playing marked as playing and wno values w0 to w5.
   */
  private fun rings(playing: Int) = (0..5).map { RingListResponse.Data("歌$it", "词$it", it == playing, "w$it") }

  private fun opensRing(i: Int) {
    click(i, R.id.znrh)
    val w = shadowOf(act).nextStartedActivity
    // The url ends in the clicked row's wno, and the title is always szcl.
    assertEquals(listOf(WebActivity::class.java.name, "https://iring.diyring.cc/friend/YOUR_FRIEND_ID?wno=w$i", "szcl"),
      listOf(w.component!!.className, w.getStringExtra("url"), w.getStringExtra("title")))
  }

  @Test
  fun rankAndSongRows() {
    val items = rings(4)
    bind(RankAdapter().apply { setList(items); setSetListener(spy()) })
    // Rank rows 0 to 2 show fixed images, playing row 4 another, and the rest none; numbers,
    // position + 1, appear only on rows without an image.
    assertEquals(listOf(R.mipmap.fkafg_dzxhs, R.mipmap.ufdl_sbym, R.mipmap.gkvljs_fjcfs, null, R.mipmap.cptu_gmcvs_betyn, null), shown(6, R.id.upzdit_ohut))
    assertEquals(listOf(null, null, null, "4", null, "6"), shown(6, R.id.hzxs))
    click(1, R.id.oqnkkz)
    assertEquals(listOf("onClick" + listOf(items[1])), calls)
    opensRing(2)
    // Song rows show only the playing image on row 1 and numbers elsewhere.
    bind(SongAdapter().apply { setList(rings(1)) })
    assertEquals(listOf(null, R.mipmap.cptu_gmcvs_betyn, null), shown(3, R.id.upzdit_ohut))
    assertEquals(listOf("1", null, "3"), shown(3, R.id.hzxs))
    opensRing(0)
  }

  @Test
  fun columnDeletableSmileBannerRows() {
    val cols = listOf(ColumnResponse.Data.Col("推荐", true), ColumnResponse.Data.Col("热门", false))
    bind(ColumnAdapter().apply { setList(cols) })
    // The selected column repeats its name in the second view; the unselected one shows empty text
    // there.
    assertEquals(listOf(listOf("推荐", "热门"), listOf("推荐", "")), listOf(shown(2, R.id.fxczgg_geru), shown(2, R.id.rdpu_ofgih)))
    bind(DeletableListAdapter().apply { setList(listOf("甲", "乙")); setDeleteListener(spy()) })
    click(1, R.id.wwiawq)
    assertEquals(listOf(listOf("甲", "乙"), "onClick[乙]"), listOf(shown(2, R.id.phto_kplq), calls[0]))
    bind(SmileAdapter(act).apply { setList(listOf(SmileBean("笑话一"), SmileBean("笑话二"))) })
    assertEquals(listOf(listOf("1、", "2、"), listOf("笑话一", "笑话二")), listOf(shown(2, R.id.eolu_vbgkfox), shown(2, R.id.myfkqy)))
    // looped: positions 0..3 show pages 1, 0, 1, 0
    bind(BannerImageAdapter(listOf(BannerItem(R.mipmap.auzvtx_imeo_vrbqsit, 1), BannerItem(null, 6))), 4)
    // The view type is the shown item's second value, repeating every two positions.
    assertEquals(listOf(6, 1, 6, 1), (0..3).map { rv.adapter!!.getItemViewType(it) })
    assertEquals(listOf(null, R.mipmap.auzvtx_imeo_vrbqsit), shown(2, R.id.yjmr_sfyd))
  }

  @Test
  fun wakeReportsActivation() {
    // Only activations added after this count are compared.
    val n = PlateTools.activations.size
    act.sendBroadcast(Intent("cn.jpush.android.intent.WakedReceiver").setPackage(act.packageName))
    pass(0); assertEquals(listOf("1"), PlateTools.activations.drop(n))
  }

  @Test
  fun timerServiceInForeground() {
    // startTimerService only sends the intent; the service is then built and started by hand with
    // that same intent.
    startTimerService(act)
    val i = shadowOf(act).nextStartedService
    assertEquals(TimerService::class.java.name, i.component!!.className)
    val s = Robolectric.buildService(TimerService::class.java, i).create().get()
    assertEquals(Service.START_STICKY, s.onStartCommand(i, 0, 1))
    assertEquals(AppConstants.appNotifa, shadowOf(s).lastForegroundNotification.channelId)
    // The service neither stops itself nor leaves the foreground.
    assertFalse(shadowOf(s).isStoppedBySelf || shadowOf(s).isForegroundStopped)
  }
}
