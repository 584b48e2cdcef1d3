package com.draneria.ioiueyes.editor

import android.Manifest.permission.CAMERA
import android.app.Activity
import android.app.AppOpsManager
import android.content.ContentValues
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Environment
import android.os.SystemClock
import android.provider.MediaStore
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.adsdk.standin.AdStandIn
import com.androidx.plate.PlateTools
import com.app.main.TestEnv
import com.app.main.activity.MainActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.common.ext.manageExternalStorageRequestCode
import com.data.config.AgreementStore
import com.lf.camera.drawingdreams.R
import com.model.bean.PhotoBean
import com.photo.app.crop.CropFrameView
import com.photo.app.crop.PhotoCropActivity
import com.privivik.app.editor.dialog.SaveSuccessDialog
import com.privivik.app.photo.DrawEditView
import com.privivik.app.photo.MoreEditActivity
import com.privivik.app.photo.PhotoEditActivity
import com.privivik.app.photo.PictureEditView
import com.privivik.app.photo.StickerEditView
import com.privivik.app.photo.TextEditView
import com.toolkit.utils.DataStore
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The editor tab (tab 1) on pictures written to storage and MediaStore: a.png (older), b.jpg (newest). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EditorTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var main: MainActivity
    private lateinit var tab: View
    private lateinit var a: String
    private lateinit var b: String

    /** A MediaStore row for name (the provider sets its DATA path) and, if [write], a 200x100 blue picture there. */
    private fun image(name: String, write: Boolean = true): String {
        val values = ContentValues()
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name)
        values.put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/")
        val uri = app.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)!!
        val path = app.contentResolver.query(uri, null, null, null, null)!!.use { it.moveToFirst(); it.getString(it.getColumnIndexOrThrow("_data")) }
        File(path).parentFile!!.mkdirs()
        if (write) File(path).outputStream().use { blue().compress(Bitmap.CompressFormat.PNG, 100, it) }
        return path
    }

    private fun blue() = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }

    @Before
    fun setUp() {
        ShadowEnvironment.addExternalDir("sd")
        a = image("a.png"); image("c.gif"); image("d.png", false); b = image("b.jpg")
        TestEnv.startServer()
        AgreementStore.saveAgreement(true)
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.showTab(1)
        TestEnv.pass(0)
        tab = main.supportFragmentManager.findFragmentByTag("tab1")!!.requireView()
    }

    private fun tap(v: View) { v.performClick(); TestEnv.pass(600) }
    private fun tap(id: Int, root: Any = tab) = tap(if (root is Activity) root.findViewById(id) else (root as View).findViewById<View>(id))
    private fun cell(rv: RecyclerView, pos: Int) = rv.findViewHolderForAdapterPosition(pos)!!.itemView
    private fun started(from: Activity = main): Intent? = shadowOf(from).nextStartedActivity
    private fun <T : Activity> open(c: Class<T>, i: Intent?): T = Robolectric.buildActivity(c, i).setup().get().also { TestEnv.pass(0) }
    private fun toast() = ShadowToast.getTextOfLatestToast()
    private fun allFiles(on: Boolean) = shadowOf(app.getSystemService(AppOpsManager::class.java)).setMode(
        "android:manage_external_storage", app.applicationInfo.uid, app.packageName, if (on) AppOpsManager.MODE_ALLOWED else AppOpsManager.MODE_ERRORED)

    /** The picker opened by start, with the photo at pos chosen. */
    private fun pick(start: Intent?, pos: Int = 2) =
        open(PhotoPickActivity::class.java, start).also { tap(cell(it.findViewById(R.id.sbqfw), pos).findViewById<View>(R.id.mrctk_amsef)) }

    /** What the picker's 下一步 opens. */
    private fun next(pick: PhotoPickActivity): Intent = tap(R.id.llqx_wnrdgnu, pick).let { started(pick)!! }

    /** What the picker opened by the tile goes on to, with a.png chosen. */
    private fun next(tile: View): Intent = tap(tile).let { next(pick(started())) }
    private fun next(tile: Int) = next(tab.findViewById<View>(tile))

    private fun touch(v: View, vararg xy: Float) {
        for (i in xy.indices step 2) {
            val action = if (i == 0) MotionEvent.ACTION_DOWN else if (i == xy.size - 2) MotionEvent.ACTION_UP else MotionEvent.ACTION_MOVE
            v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, xy[i], xy[i + 1], 0))
        }
    }

    private fun count(bitmap: Bitmap, color: String) = IntArray(bitmap.width * bitmap.height).also {
        bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
    }.count { it == Color.parseColor(color) }

    private fun saved() = app.getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!.listFiles()!!.single()

    private fun name(i: Intent?) = i!!.component!!.className.substringAfterLast('.')

    @Test
    fun tilesOpenTheirScreens() {
        val got = listOf(R.id.mowkf, R.id.pxgkx_mjvm, R.id.okbeygm, R.id.ienzzc_apjmuk).map { tap(it); started().let { i -> name(i) + i!!.getIntExtra("type", 0) } }
        assertEquals(listOf("ChoosePictureTTBaseActivity0", "PhotoPickActivity11", "PhotoPickActivity13", "PhotoPickActivity15"), got)
        val stickers = tab.findViewById<RecyclerView>(R.id.voevugm)
        assertEquals(4, stickers.adapter!!.itemCount)
        tap(cell(stickers, 3))
        assertEquals(14, started()!!.getIntExtra("type", 0))
    }

    @Test
    fun withoutAllFilesAccessTheTileAsksForItFirst() {
        allFiles(false)
        tap(R.id.okbeygm)
        val ask = shadowOf(main).nextStartedActivityForResult
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, ask.intent.action)
        assertEquals(manageExternalStorageRequestCode, ask.requestCode)
        shadowOf(main).clearNextStartedActivities()
        shadowOf(main).receiveResult(ask.intent, Activity.RESULT_CANCELED, null)
        assertNull(started())
        tap(R.id.okbeygm)
        shadowOf(main).clearNextStartedActivities()
        allFiles(true)
        shadowOf(main).receiveResult(ask.intent, Activity.RESULT_OK, null)
        assertEquals(13, started()!!.getIntExtra("type", 0))
    }

    @Test
    fun pickerShowsTheCameraCellAndExistingImagesAndRoutesByType() {
        tap(R.id.okbeygm)
        val pick = open(PhotoPickActivity::class.java, started())
        val grid = pick.findViewById<RecyclerView>(R.id.sbqfw)
        @Suppress("UNCHECKED_CAST")
        val data = (grid.adapter as BaseQuickAdapter<PhotoBean, *>).data
        assertEquals(listOf(PhotoBean("", 2), PhotoBean(b, 1), PhotoBean(a, 1)), data)
        assertEquals(listOf(2, 1, 1), (0..2).map { grid.adapter!!.getItemViewType(it) })
        tap(R.id.llqx_wnrdgnu, pick)
        assertEquals("未选择照片", toast())
        tap(cell(grid, 2).findViewById<View>(R.id.mrctk_amsef))
        tap(cell(grid, 1).findViewById<View>(R.id.mrctk_amsef))
        assertEquals(listOf(View.VISIBLE, View.GONE), (1..2).map { cell(grid, it).findViewById<View>(R.id.edt_pic_chosen).visibility })
        tap(R.id.llqx_wnrdgnu, pick)
        val edit = started(pick)!!
        assertEquals(listOf("PhotoEditActivity", 1, b), listOf(name(edit), edit.getIntExtra("edit_type", 0), edit.getStringExtra("imageUri")))
        val crop = next(R.id.pxgkx_mjvm)
        assertEquals(listOf("PhotoCropActivity", 1, a), listOf(name(crop), crop.getIntExtra("crop_type", 0), crop.getStringExtra("imageUri")))
        assertEquals(2, next(cell(tab.findViewById(R.id.voevugm), 0)).getIntExtra("edit_type", 0))
        assertEquals(3, next(R.id.ienzzc_apjmuk).getIntExtra("edit_type", 0))
    }

    @Test
    fun cameraCellTakesAPhotoWithTheCameraApp() {
        tap(R.id.okbeygm)
        val pick = open(PhotoPickActivity::class.java, started())
        tap(cell(pick.findViewById(R.id.sbqfw), 0))
        assertEquals(1, shadowOf(pick).lastRequestedPermission.requestCode)
        shadowOf(app).grantPermissions(CAMERA)
        pick.onRequestPermissionsResult(1, arrayOf(CAMERA), intArrayOf(0))
        val take = shadowOf(pick).nextStartedActivityForResult
        assertTrue(take.intent.getBooleanExtra("isTake", false))
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(MediaStore.ACTION_IMAGE_CAPTURE),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "camera"; name = "camera.Camera" } })
        val results = listOf(Activity.RESULT_CANCELED, Activity.RESULT_OK).map { code ->
            val camera = open(TakePhotoActivity::class.java, take.intent)
            val shot = shadowOf(camera).nextStartedActivityForResult
            val out = shot.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!.path!!
            File(out).outputStream().use { blue().compress(Bitmap.CompressFormat.JPEG, 90, it) }
            shadowOf(camera).receiveResult(shot.intent, code, null)
            assertTrue(camera.isFinishing)
            Triple(shadowOf(camera).resultCode, shadowOf(camera).resultIntent, out)
        }
        assertEquals(listOf(Activity.RESULT_CANCELED, Activity.RESULT_OK), results.map { it.first })
        val photo = results[1].second
        assertEquals(results[1].third, photo.getStringExtra("imageUri"))
        shadowOf(pick).receiveResult(take.intent, Activity.RESULT_OK, photo)
        tap(R.id.llqx_wnrdgnu, pick)
        assertEquals(results[1].third, started(pick)!!.getStringExtra("imageUri"))
    }

    @Test
    fun cropSavesTheFramedPartAndShowsTheDialog() {
        val crop = open(PhotoCropActivity::class.java, next(R.id.pxgkx_mjvm))
        val frame = crop.findViewById<CropFrameView>(R.id.edt_crop_frame)
        val scale = minOf(frame.width / 200f, frame.height / 100f)
        val left = (frame.width - 200 * scale) / 2
        val top = (frame.height - 100 * scale) / 2
        // The frame starts a tenth inside the picture: its top-left corner is dragged to the picture's
        touch(frame, left + 20 * scale, top + 10 * scale, left - 50, top - 50, left - 50, top - 50)
        tap(R.id.edt_crop_save, crop)
        val out = BitmapFactory.decodeFile(saved().path)
        assertEquals(listOf(180, 90), listOf(out.width, out.height))
        assertTrue(ShadowDialog.getLatestDialog() is SaveSuccessDialog && ShadowDialog.getLatestDialog().isShowing)
    }

    private fun edit(tile: View): PhotoEditActivity = open(PhotoEditActivity::class.java, next(tile))

    @Test
    fun textModeDrawsTheTextInTheChosenColourAndSaves() {
        val edit = edit(tab.findViewById(R.id.okbeygm))
        val view = edit.findViewById<TextEditView>(R.id.yyylur_plznfdo)
        edit.findViewById<EditText>(R.id.jjfol_cnwrcku).setText("Hello")
        tap(R.id.btxcn_rdcicw, edit)
        tap(cell(edit.findViewById(R.id.uequwf), 1))
        val text = view.cropBitmap!!
        assertEquals(listOf(200, 100), listOf(text.width, text.height))
        assertTrue(count(text, "#FF9C8D") > 20)
        tap(R.id.lostzn_ejzohik, edit)
        assertEquals(0, count(view.cropBitmap!!, "#FF9C8D"))
        tap(R.id.lrnc, edit)
        assertEquals(200, BitmapFactory.decodeFile(saved().path).width)
        assertTrue(ShadowDialog.getLatestDialog() is SaveSuccessDialog)
        tap(R.id.lrnc, edit)
        assertEquals("保存失败了", toast())
    }

    @Test
    fun stickerModeAddsAtMostTenStickers() {
        val edit = edit(cell(tab.findViewById(R.id.voevugm), 0))
        val view = edit.findViewById<StickerEditView>(R.id.nozpbv_wfrgw)
        val list = edit.findViewById<RecyclerView>(R.id.tnyr)
        repeat(10) { cell(list, 0).performClick(); TestEnv.pass(0) }
        assertNull(toast())
        cell(list, 0).performClick(); TestEnv.pass(0)
        assertEquals("最多添加10张贴图", toast())
        assertFalse(view.addResouceId(R.mipmap.xrgdg_hebj))
        val out = view.cropBitmap!!
        assertEquals(listOf(200, 100), listOf(out.width, out.height))
        assertTrue(count(out, "#0000FF") < 200 * 100 - 100)
    }

    @Test
    fun brushModeDrawsAndErases() {
        val edit = edit(tab.findViewById(R.id.ienzzc_apjmuk))
        val view = edit.findViewById<DrawEditView>(R.id.remw_gqsu)
        tap(cell(edit.findViewById(R.id.axttv_qksq), 2))
        edit.findViewById<android.widget.SeekBar>(R.id.bhrrqui).progress = 30
        val stroke = floatArrayOf(view.width / 3f, view.height / 2f, view.width / 2f, view.height / 2f, view.width * 2 / 3f, view.height / 2f)
        touch(view, *stroke)
        assertTrue(count(view.cropBitmap!!, "#FF7C4A") > 100)
        val label = edit.findViewById<TextView>(R.id.fcvr_utgwty)
        tap(label)
        assertEquals("退出擦除", label.text)
        touch(view, *stroke)
        assertEquals(0, count(view.cropBitmap!!, "#FF7C4A"))
        tap(label)
        assertEquals("擦除", label.text)
        touch(view, *stroke)
        val out = view.cropBitmap!!
        assertEquals(listOf(200, 100, true), listOf(out.width, out.height, count(out, "#FF7C4A") > 100))
    }

    @Test
    fun templatesShowTheSavedWorksOrSayThereAreNone() {
        tap(R.id.kfcehnp_ljcmpij)
        val none = open(TemplateActivity::class.java, started())
        assertEquals(View.VISIBLE, none.findViewById<View>(R.id.edt_template_empty).visibility)
        DataStore.getInstance().setDataList("templates", listOf(b, a))
        tap(R.id.wihb_qqtvjf)
        val works = open(TemplateActivity::class.java, started())
        val list = works.findViewById<RecyclerView>(R.id.edt_template_list)
        assertEquals(listOf(b, a), (list.adapter as BaseQuickAdapter<*, *>).data)
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(list.visibility, works.findViewById<View>(R.id.edt_template_empty).visibility))
        tap(cell(tab.findViewById(R.id.hyhuti), 2))
        assertEquals("TemplateActivity", name(started()))
    }

    @Test
    fun moreListsStickersAndWatermarks() {
        assertEquals(listOf("会议记录", "专属日历", "时间水印"), TestEnv.texts(tab.findViewById(R.id.hyhuti)))
        tap(R.id.xzlz)
        val stickers = open(MoreEditActivity::class.java, started())
        val list = stickers.findViewById<RecyclerView>(R.id.edt_more_list)
        assertEquals(4, list.adapter!!.itemCount)
        tap(cell(list, 1))
        assertEquals(14, started(stickers)!!.getIntExtra("type", 0))
        tap(R.id.pwukdmz_qkryox)
        val marks = open(MoreEditActivity::class.java, started())
        val list2 = marks.findViewById<RecyclerView>(R.id.edt_more_list)
        assertEquals(listOf("会议记录", "专属日历", "时间水印"), TestEnv.texts(list2))
        tap(cell(list2, 0))
        assertEquals("TemplateActivity", name(started(marks)))
    }

    @Test
    fun choosePictureGoesToTheEffectWithType10() {
        tap(R.id.mowkf)
        val choose = open(ChoosePictureTTBaseActivity::class.java, started())
        assertTrue(choose.isFinishing)
        val effect = next(pick(started(choose)))
        assertEquals(listOf("PictureHcTTBaseActivity", 10, a), listOf(name(effect), effect.getIntExtra("type", 0), effect.getStringExtra("imageUri")))
    }

    @Test
    fun nativeAdLoadsOnceOnTheFirstResume() {
        PlateTools.totalOnoff = true
        PlateTools.insideOnoff = true
        try {
            val ctl = Robolectric.buildActivity(MainActivity::class.java).setup()
            val box = ctl.get().supportFragmentManager.findFragmentByTag("tab1")!!.requireView().findViewById<android.view.ViewGroup>(R.id.cuwxg_wkfkvh)
            assertEquals(listOf("广告"), TestEnv.texts(box))
            val ad = box.getChildAt(0)
            ctl.pause().resume()
            assertSame(ad, box.getChildAt(0))
        } finally {
            PlateTools.totalOnoff = false
            PlateTools.insideOnoff = false
        }
    }
}
