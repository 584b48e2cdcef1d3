/*
 * Robolectric tests drive the main activity's tab-1 fragment with clicks and touches, then check
 * which screen each tile starts, which intent extras it carries, and what the editors draw and
 * save. setUp must run in order: it fills MediaStore and external storage first, then builds
 * MainActivity and shows tab 1. The tests chain the helpers: tap a view, take the intent it
 * started with started(), build that activity from the intent with open(), and act inside it.
 * pick() and next() wrap the picker step, so a test reaches an editor in one call. The tests share
 * the app's content resolver and its external Pictures dir, which saved() expects to hold exactly
 * one file.
 */
package com.draneria.ioiueyes.editor

import android.Manifest.permission.CAMERA
import android.app.Activity
import android.app.Activity.RESULT_CANCELED
import android.app.Activity.RESULT_OK
import android.app.AppOpsManager
import android.content.ContentValues
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.graphics.*
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.provider.MediaStore.Images.Media
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.*
import androidx.recyclerview.widget.RecyclerView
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
import com.privivik.app.photo.*
import com.toolkit.utils.DataStore
import org.junit.Assert.*
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.*
import java.io.File

/** The editor tab (tab 1) on pictures in storage and MediaStore: a.png and, newest, b.jpg (200x100, blue). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EditorTest {

    /**
     * JUnit runs this after every test, even a failed one, so whatever TestEnv.end undoes is
     * undone before the next test builds its activity.
     */
    @After fun end() = TestEnv.end()
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var main: MainActivity
    private lateinit var tab: View
    /**
     * Set in setUp to the DATA paths of a.png and b.jpg; assertions compare them with the picker's
     * data and the imageUri extras.
     */
    private lateinit var a: String
    private lateinit var b: String

    /** A MediaStore row (its provider sets DATA) and, if [write], the picture at that path. */
    private fun image(name: String, write: Boolean = true): String {
        val values = ContentValues()
        values.put(Media.DISPLAY_NAME, name)
        values.put(Media.RELATIVE_PATH, "Pictures/")
        // The !! makes setUp fail at once if the insert gives no uri, rather than failing later on
        // a missing path.
        val path = path(app.contentResolver.insert(Media.EXTERNAL_CONTENT_URI, values)!!)
        // With write false the row exists but no file is at its path; d.png is inserted this way
        // as a row the picker must leave out.
        if (write) save(path)
        return path
    }

    /**
     * Reads the row the uri points at and returns its DATA column; getColumnIndexOrThrow throws if
     * the provider returned no such column, and the cursor is closed by use.
     */
    private fun path(uri: Uri) = app.contentResolver.query(uri, null, null, null, null)!!.use { it.moveToFirst(); it.getString(it.getColumnIndexOrThrow(Media.DATA)) }

    /**
     * mkdirs creates the Pictures folder under the external dir, because the provider only names
     * the path and does not create it.
     */
    private fun save(path: String) = File(path).apply { parentFile!!.mkdirs() }.outputStream().use {
        // Every name gets the same 200x100 PNG bytes, b.jpg included; count() and the crop numbers
        // rely on that size.
        Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }.compress(Bitmap.CompressFormat.PNG, 100, it)
    }

    @Before
    fun setUp() {
        // The external dir is added before any insert, so the rows' paths and the files written
        // there have a volume to live on.
        ShadowEnvironment.addExternalDir("sd")
        // Insertion order sets recency: b.jpg goes in last and is newest. c.gif and the fileless
        // d.png are kept only as rows the picker must skip.
        a = image("a.png"); image("c.gif"); image("d.png", false); b = image("b.jpg")
        TestEnv.startServer()
        AgreementStore.saveAgreement(true)
        main = TestEnv.build(MainActivity::class.java).get()
        main.showTab(1)
        // requireView throws if the fragment has no view yet, so the tab is shown and TestEnv.pass
        // runs before the lookup.
        TestEnv.pass(0)
        tab = main.supportFragmentManager.findFragmentByTag("tab1")!!.requireView()
    }

    /**
     * Every click is followed by TestEnv.pass(600), so tests check the result of a tap straight
     * away without another pass.
     */
    private fun tap(v: View) { v.performClick(); TestEnv.pass(600) }
    /**
     * With root given the id is searched in that activity; if it is not found there, the search
     * falls back to the tab, so ids on other screens need their activity passed.
     */
    private fun tap(id: Int, root: Activity? = null) = tap(root?.findViewById(id) ?: tab.findViewById(id))
    /**
     * The !! fails unless the holder for pos is already bound, so only early positions that are
     * laid out on screen are used.
     */
    private fun cell(rv: RecyclerView, pos: Int) = rv.findViewHolderForAdapterPosition(pos)!!.itemView
    private fun cell(id: Int, pos: Int, root: Activity? = null) = cell(root?.findViewById(id) ?: tab.findViewById(id), pos)
    /**
     * nextStartedActivity removes the intent it returns from the shadow's queue, so each call
     * yields the next start and null when none is left.
     */
    private fun started(from: Activity = main): Intent? = shadowOf(from).nextStartedActivity
    /**
     * Builds the activity from the intent the code under test started, as the system would, then
     * runs pending work before the test looks at it.
     */
    private fun <T : Activity> open(c: Class<T>, i: Intent?): T = TestEnv.build(c, i).get().also { TestEnv.pass(0) }
    private fun toast() = ShadowToast.getTextOfLatestToast()
    /**
     * For example, a component class ending in .PhotoPickActivity gives "PhotoPickActivity"; the
     * !! fails on an intent with no component.
     */
    private fun name(i: Intent?) = i!!.component!!.className.substringAfterLast('.')
    /**
     * A missing extra reads as 0, which is why ChoosePictureTTBaseActivity shows up as "...0" in
     * tilesOpenTheirScreens.
     */
    private fun Intent.int(key: String) = getIntExtra(key, 0)
    /**
     * Sets the app op by its string name for this app's uid and package: MODE_ERRORED makes the
     * all-files check fail, and MODE_ALLOWED makes it pass.
     */
    private fun allFiles(mode: Int) =
        shadowOf(app.getSystemService(AppOpsManager::class.java)).setMode("android:manage_external_storage", app.applicationInfo.uid, app.packageName, mode)

    /** The picker opened by start, with the photo at pos chosen (2: a.png). */
    private fun pick(start: Intent?, pos: Int = 2) =
        open(PhotoPickActivity::class.java, start).also { tap(cell(R.id.sbqfw, pos, it).findViewById(R.id.mrctk_amsef)) }

    /** What the picker's 下一步 opens. */
    private fun next(pick: PhotoPickActivity): Intent = tap(R.id.llqx_wnrdgnu, pick).let { started(pick)!! }
    /**
     * Taps the tile, opens the picker from the intent it started, chooses position 2 (a.png) and
     * presses next, returning the intent the picker then started.
     */
    private fun next(tile: View): Intent = tap(tile).let { next(pick(started())) }
    private fun next(tile: Int) = next(tab.findViewById<View>(tile))
    /**
     * The editor is built from the picker's intent, so every editor test starts on a.png.
     */
    private fun edit(tile: View) = open(PhotoEditActivity::class.java, next(tile))

    /**
     * xy holds x,y pairs: the first pair is sent as DOWN, the last as UP and any others as MOVE.
     * Six floats give DOWN, MOVE, UP; a single pair sends only DOWN.
     */
    private fun touch(v: View, vararg xy: Float) {
        for (i in xy.indices step 2) {
            val action = if (i == 0) MotionEvent.ACTION_DOWN else if (i == xy.size - 2) MotionEvent.ACTION_UP else MotionEvent.ACTION_MOVE
            v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, xy[i], xy[i + 1], 0))
        }
    }

    /**
     * The size check comes first, so getPixels with stride 200 covers the whole bitmap. parseColor
     * of a six-digit colour sets alpha to FF, so only fully opaque pixels of exactly that RGB are
     * counted.
     */
    private fun count(bitmap: Bitmap, color: String) = IntArray(200 * 100).also {
        assertEquals(listOf(200, 100), listOf(bitmap.width, bitmap.height))
        bitmap.getPixels(it, 0, 200, 0, 0, 200, 100)
    }.count { it == Color.parseColor(color) }

    /**
     * single() throws unless the app's external Pictures dir holds exactly one file; decodeFile
     * returns null if that file does not decode.
     */
    private fun saved() = BitmapFactory.decodeFile(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!.listFiles()!!.single().path)

    @Test
    fun tilesOpenTheirScreens() {
        // Each started intent becomes its simple class name plus its "type" extra; for example,
        // PhotoPickActivity with type 11 gives "PhotoPickActivity11".
        val got = listOf(R.id.mowkf, R.id.pxgkx_mjvm, R.id.okbeygm, R.id.ienzzc_apjmuk).map { tap(it); started().let { i -> name(i) + i!!.int("type") } }
        assertEquals(listOf("ChoosePictureTTBaseActivity0", "PhotoPickActivity11", "PhotoPickActivity13", "PhotoPickActivity15"), got)
        assertEquals(4, tab.findViewById<RecyclerView>(R.id.voevugm).adapter!!.itemCount)
        // The fourth list item (position 3) starts a screen with type 14, one more than the tile
        // with type 13.
        tap(cell(R.id.voevugm, 3))
        assertEquals(14, started()!!.int("type"))
    }

    @Test
    fun withoutAllFilesAccessTheTileAsksForItFirst() {
        // With the op errored, the tile asks for the settings screen by startActivityForResult
        // instead of opening the picker.
        allFiles(AppOpsManager.MODE_ERRORED)
        tap(R.id.okbeygm)
        val ask = shadowOf(main).nextStartedActivityForResult
        assertEquals(listOf(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, manageExternalStorageRequestCode), listOf(ask.intent.action, ask.requestCode))
        // The queue is cleared so that started() after the result sees only what the result itself
        // caused.
        shadowOf(main).clearNextStartedActivities()
        // A cancelled result starts nothing, so the picker opens only after access is granted.
        shadowOf(main).receiveResult(ask.intent, RESULT_CANCELED, null)
        assertNull(started())
        tap(R.id.okbeygm)
        shadowOf(main).clearNextStartedActivities()
        allFiles(AppOpsManager.MODE_ALLOWED)
        // The first request's intent is reused; the shadow matches the result to the pending
        // request, and with access now allowed the picker opens with type 13.
        shadowOf(main).receiveResult(ask.intent, RESULT_OK, null)
        assertEquals(13, started()!!.int("type"))
    }

    @Test
    fun pickerShowsTheCameraCellAndExistingImagesAndRoutesByType() {
        tap(R.id.okbeygm)
        val pick = open(PhotoPickActivity::class.java, started())
        val grid = pick.findViewById<RecyclerView>(R.id.sbqfw)
        // The gif and the row whose file is missing are left out; the newest row comes first
        assertEquals(listOf(PhotoBean("", 2), PhotoBean(b, 1), PhotoBean(a, 1)), (grid.adapter as BaseQuickAdapter<*, *>).data)
        assertEquals(listOf(2, 1, 1), (0..2).map { grid.adapter!!.getItemViewType(it) })
        // Pressing next with nothing chosen only shows the toast checked below.
        tap(R.id.llqx_wnrdgnu, pick)
        assertEquals("未选择照片", toast())
        // a.png is chosen first, then b.jpg; only the last choice stays marked, and next carries
        // b.
        tap(cell(grid, 2).findViewById(R.id.mrctk_amsef))
        tap(cell(grid, 1).findViewById(R.id.mrctk_amsef))
        assertEquals(listOf(View.VISIBLE, View.GONE), (1..2).map { cell(grid, it).findViewById<View>(R.id.edt_pic_chosen).visibility })
        val edit = next(pick)
        assertEquals(listOf("PhotoEditActivity", 1, b), listOf(name(edit), edit.int("edit_type"), edit.getStringExtra("imageUri")))
        // next() picks position 2, so the crop screen gets a.png with crop_type 1.
        val crop = next(R.id.pxgkx_mjvm)
        assertEquals(listOf("PhotoCropActivity", 1, a), listOf(name(crop), crop.int("crop_type"), crop.getStringExtra("imageUri")))
        // The first list cell leads to edit_type 2 and the last tile to edit_type 3, while the
        // tile used above gave 1.
        assertEquals(2, next(cell(R.id.voevugm, 0)).int("edit_type"))
        assertEquals(3, next(R.id.ienzzc_apjmuk).int("edit_type"))
    }

    @Test
    fun cameraCellTakesAPhotoWithTheCameraApp() {
        tap(R.id.okbeygm)
        val pick = open(PhotoPickActivity::class.java, started())
        // Tapping the camera cell asks for the camera permission with request code 1.
        tap(cell(R.id.sbqfw, 0, pick))
        assertEquals(1, shadowOf(pick).lastRequestedPermission.requestCode)
        shadowOf(app).grantPermissions(CAMERA)
        // Robolectric does not deliver the permission result by itself, so it is called directly;
        // 0 is PERMISSION_GRANTED.
        pick.onRequestPermissionsResult(1, arrayOf(CAMERA), intArrayOf(0))
        val take = shadowOf(pick).nextStartedActivityForResult.intent
        assertTrue(take.getBooleanExtra("isTake", false))
        // A camera app is registered so that the capture intent resolves to an activity.
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(MediaStore.ACTION_IMAGE_CAPTURE),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "cam"; name = "cam.Cam" } })
        // TakePhotoActivity is run twice from the same intent, once cancelled and once OK, each
        // time with a fresh activity.
        val shots = listOf(RESULT_CANCELED, RESULT_OK).map { code ->
            val camera = open(TakePhotoActivity::class.java, take)
            val shot = shadowOf(camera).nextStartedActivityForResult.intent
            // The picture is written at the DATA path of the output uri, as a camera app would,
            // before the result arrives.
            val out = path(shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT)!!)
            save(out)
            shadowOf(camera).receiveResult(shot, code, null)
            assertTrue(camera.isFinishing)
            // Each Triple holds the result code, the returned imageUri (if any) and the path the
            // shot was written to.
            Triple(shadowOf(camera).resultCode, shadowOf(camera).resultIntent?.getStringExtra("imageUri"), out)
        }
        // A cancelled shot returns no imageUri; an OK shot returns the path it was written to.
        assertEquals(listOf(RESULT_CANCELED, null), shots[0].toList().take(2))
        assertEquals(listOf(RESULT_OK, shots[1].third), shots[1].toList().take(2))
        shadowOf(pick).receiveResult(take, RESULT_OK, Intent().putExtra("imageUri", shots[1].third))
        TestEnv.pass(1000)
        // The gallery's reload lists the shot (not the cancelled one) newest, and it is the marked cell
        val grid = pick.findViewById<RecyclerView>(R.id.sbqfw)
        assertEquals(listOf(PhotoBean(shots[1].third, 1), PhotoBean(b, 1), PhotoBean(a, 1)), (grid.adapter as BaseQuickAdapter<*, *>).data.drop(1))
        assertEquals(View.VISIBLE, cell(grid, 1).findViewById<View>(R.id.edt_pic_chosen).visibility)
        assertEquals(shots[1].third, next(pick).getStringExtra("imageUri"))
    }

    @Test
    fun cropSavesTheFramedPartAndShowsTheDialog() {
        val crop = open(PhotoCropActivity::class.java, next(R.id.pxgkx_mjvm))
        val frame = crop.findViewById<CropFrameView>(R.id.edt_crop_frame)
        // The picture fits inside the frame at scale = min(width/200, height/100) and is centred.
        // For example, a 400x400 frame gives scale 2, left 0 and top 100.
        val scale = minOf(frame.width / 200f, frame.height / 100f)
        val left = (frame.width - 200 * scale) / 2
        val top = (frame.height - 100 * scale) / 2
        // The frame starts a tenth inside the picture; its top-left corner is dragged past the picture's
        touch(frame, left + 20 * scale, top + 10 * scale, 0f, 0f, 0f, 0f)
        tap(R.id.edt_crop_save, crop)
        assertEquals(listOf(180, 90), saved().let { listOf(it.width, it.height) })
        // The dialog must be a SaveSuccessDialog and still be showing.
        assertTrue(ShadowDialog.getLatestDialog().let { it is SaveSuccessDialog && it.isShowing })
    }

    @Test
    fun textModeDrawsTheTextInTheChosenColourAndSaves() {
        val edit = edit(tab.findViewById(R.id.okbeygm))
        val view = edit.findViewById<TextEditView>(R.id.yyylur_plznfdo)
        edit.findViewById<EditText>(R.id.jjfol_cnwrcku).setText("Hello")
        tap(R.id.btxcn_rdcicw, edit)
        // After the text is set and the control is tapped, colour cell 1 makes the text draw in
        // #FF9C8D; more than 20 pixels of that colour show it was drawn.
        tap(cell(R.id.uequwf, 1, edit))
        assertTrue(count(view.cropBitmap!!, "#FF9C8D") > 20)
        tap(R.id.lostzn_ejzohik, edit)
        // After the next control is tapped, no pixel of that colour is left in the bitmap.
        assertEquals(0, count(view.cropBitmap!!, "#FF9C8D"))
        tap(R.id.lrnc, edit)
        // The saved picture keeps the source's 200-pixel width.
        assertEquals(200, saved().width)
        assertTrue(ShadowDialog.getLatestDialog() is SaveSuccessDialog)
        tap(R.id.lrnc, edit)
        // A second save shows 保存失败了, so saved() still finds a single file.
        assertEquals("保存失败了", toast())
    }

    @Test
    fun stickerModeAddsAtMostTenStickers() {
        // The first list cell opens the editor with edit_type 2, which shows the sticker view.
        val edit = edit(cell(R.id.voevugm, 0))
        val view = edit.findViewById<StickerEditView>(R.id.nozpbv_wfrgw)
        repeat(10) { tap(cell(R.id.tnyr, 0, edit)) }
        // getTextOfLatestToast is null when no toast was shown, so the first ten additions are
        // accepted silently.
        assertNull(toast())
        tap(cell(R.id.tnyr, 0, edit))
        assertEquals("最多添加10张贴图", toast())
        assertFalse(view.addResourceId(R.mipmap.xrgdg_hebj))
        // Stickers must cover at least 100 pixels, leaving fewer than 200*100-100 pure blue
        // pixels.
        assertTrue(count(view.cropBitmap!!, "#0000FF") < 200 * 100 - 100)
    }

    @Test
    fun brushModeDrawsAndErases() {
        val edit = edit(tab.findViewById(R.id.ienzzc_apjmuk))
        val view = edit.findViewById<DrawEditView>(R.id.remw_gqsu)
        // Colour cell 2 draws in #FF7C4A; seek bar progress 30 sets the brush before any stroke.
        tap(cell(R.id.axttv_qksq, 2, edit))
        edit.findViewById<SeekBar>(R.id.bhrrqui).progress = 30
        val label = edit.findViewById<TextView>(R.id.fcvr_utgwty)
        val drawn = (0..2).map {
            if (it > 0) tap(label)
            // Each stroke goes down at a third of the width and moves to two thirds at mid height;
            // the UP comes at (0,0).
            touch(view, view.width / 3f, view.height / 2f, view.width * 2 / 3f, view.height / 2f, 0f, 0f)
            // Each entry is the label text plus whether more than 100 pixels of the brush colour
            // remain.
            label.text.toString() + (count(view.cropBitmap!!, "#FF7C4A") > 100)
        }
        // Tapping the label switches between drawing and erasing: the second stroke over the same
        // line leaves the colour gone, and the third draws it again.
        assertEquals(listOf("擦除true", "退出擦除false", "擦除true"), drawn)
    }

    @Test
    fun templatesShowTheSavedWorksOrSayThereAreNone() {
        tap(R.id.kfcehnp_ljcmpij)
        // With no list stored under "templates", the screen shows its empty view.
        assertEquals(View.VISIBLE, open(TemplateActivity::class.java, started()).findViewById<View>(R.id.edt_template_empty).visibility)
        // The works screen lists the stored paths in the stored order.
        DataStore.getInstance().setDataList("templates", listOf(b, a))
        tap(R.id.wihb_qqtvjf)
        val works = open(TemplateActivity::class.java, started())
        val list = works.findViewById<RecyclerView>(R.id.edt_template_list)
        assertEquals(listOf(b, a), (list.adapter as BaseQuickAdapter<*, *>).data)
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(list.visibility, works.findViewById<View>(R.id.edt_template_empty).visibility))
        tap(cell(R.id.hyhuti, 2))
        assertEquals("TemplateActivity", name(started()))
    }

    @Test
    fun moreListsStickersAndWatermarks() {
        val marks = listOf("会议记录", "专属日历", "时间水印")
        assertEquals(marks, TestEnv.texts(tab.findViewById(R.id.hyhuti)))
        tap(R.id.xzlz)
        val stickers = open(MoreEditActivity::class.java, started())
        assertEquals(4, stickers.findViewById<RecyclerView>(R.id.edt_more_list).adapter!!.itemCount)
        // The second sticker cell starts a screen with type 14, like the tab's fourth list item.
        tap(cell(R.id.edt_more_list, 1, stickers))
        assertEquals(14, started(stickers)!!.int("type"))
        tap(R.id.pwukdmz_qkryox)
        val more = open(MoreEditActivity::class.java, started())
        // The watermark screen lists the same three entries as the tab's list.
        assertEquals(marks, TestEnv.texts(more.findViewById(R.id.edt_more_list)))
        tap(cell(R.id.edt_more_list, 0, more))
        assertEquals("TemplateActivity", name(started(more)))
    }

    @Test
    fun choosePictureGoesToTheEffectWithType10() {
        tap(R.id.mowkf)
        val choose = open(ChoosePictureTTBaseActivity::class.java, started())
        // The choose screen finishes at once after starting the picker, whose intent is read from
        // the choose activity's shadow.
        assertTrue(choose.isFinishing)
        val effect = next(pick(started(choose)))
        // Choosing a.png there leads to the effect screen with type 10.
        assertEquals(listOf("PictureHcTTBaseActivity", 10, a), listOf(name(effect), effect.int("type"), effect.getStringExtra("imageUri")))
    }

    @Test
    fun nativeAdLoadsOnceOnTheFirstResume() {
        // The switches are static, so try/finally turns them off again, keeping later tests free
        // of ads.
        PlateTools.totalOnoff = true
        PlateTools.insideOnoff = true
        try {
            // A second MainActivity is built, because the one from setUp was built with the
            // switches off.
            val ctl = TestEnv.build(MainActivity::class.java)
            val box = ctl.get().supportFragmentManager.findFragmentByTag("tab1")!!.requireView().findViewById<ViewGroup>(R.id.cuwxg_wkfkvh)
            assertEquals(listOf("广告"), TestEnv.texts(box))
            val ad = box.getChildAt(0)
            ctl.pause().resume()
            // assertSame checks that the child is the very view from the first load, so the resume
            // put no new view in the box.
            assertSame(ad, box.getChildAt(0))
        } finally {
            PlateTools.totalOnoff = false
            PlateTools.insideOnoff = false
        }
    }
}
