package com.app.main

import android.app.Dialog
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.androidx.plate.PlateTools
import com.common.utils.PrefUtils
import com.lf.camera.drawingdreams.R
import com.shawnlin.numberpicker.NumberPicker
import com.zaldevik.nskleuesk.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.util.Calendar

/** Issue 8 job 1: the dialogs of com.zaldevik.nskleuesk. */
@RunWith(RobolectricTestRunner::class)
class DialogsTest {

    private val act by lazy { Robolectric.buildActivity(AppCompatActivity::class.java).setup().get() }
    private val calls = mutableListOf<Any>()

    /** Shows it: a plain window, no title, dimmed behind. */
    private fun <T : Dialog> open(d: T): T {
        d.show(); TestEnv.pass(0)
        assertTrue(d.isShowing && d.window!!.hasFeature(Window.FEATURE_NO_TITLE))
        assertNotEquals(0, d.window!!.attributes.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        return d
    }

    private fun tap(d: Dialog, id: Int) { TestEnv.pass(600); d.findViewById<View>(id).performClick(); TestEnv.pass(0) }
    private fun closes(d: Dialog, id: Int) { tap(d, id); assertFalse(d.isShowing) }
    private fun text(d: Dialog, id: Int) = d.findViewById<TextView>(id).text.toString()
    private fun picker(d: Dialog, id: Int) = d.findViewById<NumberPicker>(id)

    /** As the wheel lands on a value: set and tell the listener. */
    private fun scroll(p: NumberPicker, v: Int) = NumberPicker::class.java
        .getDeclaredMethod("setValueInternal", Int::class.java, Boolean::class.java).apply { isAccessible = true }.invoke(p, v, true)

    @Test
    fun adDialogClosesWithoutAdsAndShowsTheNativeSlotWithThem() {
        val l = object : AdDialog.DismissListener { override fun onDismiss() { calls += "dismiss" } }
        val off = AdDialog(act).apply { setDismissListener(l) }
        off.show(); TestEnv.pass(0)
        assertFalse(off.isShowing); assertEquals(1, calls.size)
        PlateTools.totalOnoff = true; PlateTools.insideOnoff = true
        try {
            val on = open(AdDialog(act).apply { setDismissListener(l) })
            assertEquals(listOf("广告"), TestEnv.texts(on.findViewById(R.id.lhclsz)))
            closes(on, R.id.mvqw); assertEquals(2, calls.size)
        } finally { PlateTools.totalOnoff = false; PlateTools.insideOnoff = false }
    }

    @Test
    fun alarmTipStoresTheSwitchThenCallsBack() {
        val l = object : AlarmTipDialog.OnSelectButtonListener {
            override fun sure() { calls += "sure:" + PrefUtils.getString("ddnz_alarm_tip_switch") }
            override fun setting() { calls += "setting:" + PrefUtils.getString("ddnz_alarm_tip_switch") }
        }
        val d = open(AlarmTipDialog(act, "x").apply { setOnSelectButtonListener(l) })
        tap(d, R.id.ypsdwjl); closes(d, R.id.ijtlwi_xksnh)
        closes(open(AlarmTipDialog(act, "x").apply { setOnSelectButtonListener(l) }), R.id.pubsqa_utbn)
        assertEquals(listOf("sure:close", "setting:"), calls)
    }

    @Test
    fun beginDatePickerMonthLengthsAndTodayRule() {
        val d = open(BeginDatePickerDialog(act, 2023, 1, 31))
        val (y, m, day) = listOf(R.id.akqbawp_glwvlf, R.id.bdmp_kxbicdc, R.id.jcth).map { picker(d, it) }
        assertEquals(31, day.maxValue)
        scroll(m, 2); assertEquals(28, day.maxValue); assertEquals(28, day.value)
        scroll(y, 2024); assertEquals(29, day.maxValue)
        scroll(m, 4); assertEquals(30, day.maxValue)
        assertEquals(View.INVISIBLE, d.findViewById<View>(R.id.xvemtk).visibility)
        val c = Calendar.getInstance()
        val today = listOf(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH))
        c.add(Calendar.DATE, -1)
        val l = object : BeginDatePickerDialog.OnSelectButtonListener { override fun sure(year: Int, month: Int, day: Int) { calls.add(listOf(year, month, day)) } }
        val t = open(BeginDatePickerDialog(act, today[0], today[1], today[2]).apply { setListener(l) })
        assertEquals(View.VISIBLE, t.findViewById<View>(R.id.xvemtk).visibility)
        closes(t, R.id.pqet)
        val past = open(BeginDatePickerDialog(act, c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH)).apply { setListener(l) })
        closes(past, R.id.pqet)
        assertEquals("起始日期不能早于当前日期", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf<Any>(today), calls)
    }

    @Test
    fun hourMinuteAndMinuteSecondReportTotals() {
        val hm = open(HourMinuteDialog(act, 150).apply {
            setOnSelectButtonListener(object : HourMinuteDialog.OnSelectButtonListener { override fun sure(minutes: Int) { calls += minutes } }) })
        assertEquals(listOf(2, 23, 30, 59), listOf(picker(hm, R.id.picker_hours).value, picker(hm, R.id.picker_hours).maxValue,
            picker(hm, R.id.picker_minutes).value, picker(hm, R.id.picker_minutes).maxValue))
        scroll(picker(hm, R.id.picker_hours), 3); closes(hm, R.id.btn_sure)
        val ms = open(MinuteSecondDialog(act, 3725).apply {
            setOnSelectButtonListener(object : MinuteSecondDialog.OnSelectButtonListener { override fun sure(seconds: Int) { calls += seconds } }) })
        assertEquals(listOf(62, 5, 59), listOf(picker(ms, R.id.picker_minutes).value, picker(ms, R.id.picker_seconds).value, picker(ms, R.id.picker_seconds).maxValue))
        closes(ms, R.id.btn_sure)
        assertEquals(listOf<Any>(210, 3725), calls)
    }

    @Test
    fun nameEditCountsAndCapsAtTen() {
        val d = open(NameEditDialog(act, "旧名").apply {
            setOnSelectButtonListener(object : NameEditDialog.OnSelectButtonListener { override fun sure(name: String) { calls += name } }) })
        val et = d.findViewById<EditText>(R.id.et_name)
        assertEquals("旧名", et.hint); assertEquals("", et.text.toString())
        et.setText("abc"); assertEquals("3/10", text(d, R.id.tv_size))
        et.setText("abcdefghijkl"); assertEquals("10/10", text(d, R.id.tv_size))
        closes(d, R.id.tv_sure)
        assertEquals(listOf<Any>("abcdefghij"), calls)
    }

    @Test
    fun buttonDialogsCloseAndCallBack() {
        val c = open(ConfirmDialog(act).apply { setSureListener(object : ConfirmDialog.Linstener { override fun onClick() { calls += "confirm" } }) })
        closes(c, R.id.pfjcuv); c.show(); closes(c, R.id.hggiq_rwsdjv)
        val t = open(ContentDialog(act, "内容").apply { setSuListen(object : ContentDialog.Linsten { override fun onClick() { calls += "content" } }) })
        assertEquals("内容", text(t, R.id.jjrvia))
        closes(t, R.id.nepu_bxddzk); t.show(); closes(t, R.id.pwuv_uvma)
        val cp = open(CopyDialog(act).apply { setOnCopyButtonListener(object : CopyDialog.OnCopyButtonListener { override fun copy() { calls += "copy" } }) })
        closes(cp, R.id.iv_close); cp.show(); closes(cp, R.id.tv_copy)
        val o = open(OpenDialog(act).apply { setOnSelectButtonListener(object : OpenDialog.OnSelectButtonListener { override fun open() { calls += "open" } }) })
        closes(o, R.id.tv_cancel); o.show(); closes(o, R.id.tv_open)
        val msg = open(MessageDialog(act, "消息"))
        assertEquals("消息", text(msg, R.id.pjbujww_taujvay)); closes(msg, R.id.ldcqu)
        for ((status, img, label) in listOf(Triple(0, R.mipmap.peuxcw_wcmh_xghk, "设置成功"), Triple(1, R.mipmap.rrpaiy_xrgga, "未开通相应权限，设置失败"))) {
            val p = open(PermissionResultDialog(act, status).apply { setSureListener(object : PermissionResultDialog.Linstener { override fun onClick() { calls += label } }) })
            assertEquals(img, shadowOf(p.findViewById<ImageView>(R.id.jiupc_hsean).drawable).createdFromResId)
            assertEquals(label, text(p, R.id.pakfhm)); closes(p, R.id.kwithhthw)
        }
        assertEquals(listOf("confirm", "content", "copy", "open", "设置成功", "未开通相应权限，设置失败"), calls)
    }
}
