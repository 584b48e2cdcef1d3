/*
 * Tests the home tab (index 0) and the screens reached from it. It covers joke paging through
 * SmartRefreshLayout, paging under a wrong key or a failing server, banner autoplay and clicks,
 * and feature tiles behind the login check. One photo is followed through PhotoPickActivity,
 * PictureHcTTBaseActivity and ImgEnhanceTTBaseActivity, ending in save, quit and the footer links.
 * Store replaces the MediaStore provider, so the picker reads the test's rows and the saved
 * results can be checked.
 */
package com.app.main.tabs

import android.app.ProgressDialog
import android.content.*
import android.database.MatrixCursor
import android.graphics.*
import android.net.Uri
import android.os.SystemClock
import android.provider.MediaStore
import android.provider.MediaStore.Images.Media.DATA
import android.provider.MediaStore.Images.Media.MIME_TYPE
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.app.main.TestEnv
import com.app.main.TestEnv.pass
import com.app.main.TestEnv.startServer
import com.app.main.activity.HelpNotesFeedbackActivity
import com.app.main.login.LoginActivity
import com.app.main.web.WebActivity
import com.common.ext.AppConstants.IS_LOGIN
import com.common.utils.PrefUtils
import com.draneria.ioiueyes.editor.*
import com.draneria.ioiueyes.nvyetesjjs.HomeFragment
import com.draneria.ioiueyes.nvyetesjjs.teetrjxd.FunctionalDisplayActivity
import com.lf.camera.drawingdreams.R
import com.net.api.ApiClient
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.studio.app.editor.dialog.QuitTipDialog
import com.stub.server.LocalServer
import com.toolkit.utils.DataStore
import com.youth.banner.Banner
import org.junit.Assert.*
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.*
import java.io.File
import kotlin.io.path.createTempDirectory

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HomeTest {

    @After fun end() = TestEnv.end()

    /** MediaStore images: the paths inserted, and their types. */
    class Store : ContentProvider() {
        val rows = mutableListOf<String>()
        val types = mutableListOf<String>()
        override fun onCreate() = true
        override fun query(u: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) = MatrixCursor(arrayOf(DATA)).apply { rows.forEach { addRow(arrayOf(it)) } }
        override fun insert(u: Uri, v: ContentValues?) = u.also { v!!.run { rows += getAsString(DATA); types += getAsString(MIME_TYPE) } }
        override fun getType(u: Uri) = null
        override fun delete(u: Uri, s: String?, a: Array<String>?) = 0
        override fun update(u: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    /**
     * Registered under MediaStore.AUTHORITY, so resolver calls for that authority reach this
     * instance; the test keeps it to add rows and read inserts.
     */
    private fun media() = Store().also { ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, it) }

    /**
     * Writes an 8x8 PNG filled with one colour into the app's external files dir and returns its
     * absolute path.
     */
    private fun png(name: String, color: Int) = File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name).apply {
        outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }.absolutePath

    private fun enhance(path: String, first: String? = null) = start<ImgEnhanceTTBaseActivity>(Intent().putExtra("savePath", path).putExtra("firstImage", first))
    /**
     * The HomeFragment's smileAdapter holds the loaded jokes; the !! fails the test if it is not
     * set.
     */
    private fun shown() = (frag(0) as HomeFragment).smileAdapter!!
    private val srl get() = frag(0).requireView().findViewById<SmartRefreshLayout>(R.id.eoppbpw)
    /**
     * autoLoadMore returns whether a load started; fifty 20 ms passes move the clock 1 s so the
     * load can settle.
     */
    private fun more() = srl.autoLoadMore().also { repeat(50) { pass(20) } }
    /**
     * A full first page holds 20 jokes.
     */
    private fun page1() = open(0).let { waitTrue { shown().itemCount == 20 } }

    @Test fun jokesPaging() {
        page1()
        // The first load-more must show an interstitial.
        viaAd { assertTrue(more()) }
        waitTrue { shown().itemCount == 40 }
        val d = shown().data
        // The two pages together must be sorted newest first by addtime and hold 40 distinct
        // contents, so the pages do not overlap.
        assertEquals(d.sortedByDescending { it.addtime } to 40, d to d.map { it.content }.toSet().size)
        pass(1000)
        // Position 20 carries the label for 21, so numbering runs on across pages.
        assertEquals("21、", frag(0).requireView().findViewById<RecyclerView>(R.id.zxkriqv_gfhjn).findViewHolderForAdapterPosition(20)!!.itemView.tx(R.id.eolu_vbgkfox))
        // The third page brings only 5 (45 in all), after which load-more no longer starts.
        assertTrue(more())
        waitTrue { shown().itemCount == 45 }
        pass(1000)
        assertFalse(more())
    }

    @Test fun jokesWrongKeyAndServerDown() {
        page1()
        val dir = createTempDirectory().toFile()
        // A second LocalServer reads this file from dir, so its config carries a wrong jisu key
        // value.
        File(dir, "config.json").writeText("""{"jisu_account_info":{"configValue":"wrong"}}""")
        val keys = LocalServer(dir).apply { start() }
        // Starts a load-more, waits for it to end, checks the list still holds 20, and returns the
        // latest toast after 1 s.
        fun failedMore(): String? {
            ShadowToast.reset()
            assertTrue(more())
            waitTrue { !srl.isLoading }
            assertEquals(20, shown().itemCount)
            pass(1000)
            return toast()
        }
        ApiClient.appBaseUrl = keys.baseUrl
        // A wrong key and a closed port both leave no toast; only the host that cannot resolve
        // brings the network toast. Restoring the URLs then loads page 2 again.
        assertNull(failedMore())
        ApiClient.jisuBaseUrl = closedUrl()
        assertNull(failedMore())
        ApiClient.jisuBaseUrl = "http://nohost.invalid/"
        assertEquals("请检查网络是否连接!", failedMore())
        startServer()
        assertTrue(more())
        waitTrue { shown().itemCount == 40 }
    }

    @Test fun banner() {
        PrefUtils.set(IS_LOGIN, true)
        val (a, v) = open(0)
        val b = v.findViewById<Banner<*, *>>(R.id.rhww)
        // Waits up to 200 × 50 ms for the banner page to change and returns the looper clock at
        // that moment.
        fun tick() = b.currentItem.let { c -> repeat(200) { if (b.currentItem == c) pass(50) }; SystemClock.uptimeMillis() }
        tick()
        // The first tick only aligns to a page change; the next two ticks must then be 4000 ms
        // apart, within 100 ms.
        val t = tick()
        assertEquals(4000.0, (tick() - t).toDouble(), 100.0)
        // Banner pages 1 to 3 must start screens with types 1, 6 and 3, each click through an
        // interstitial.
        for ((pos, type) in listOf(1, 6, 3).withIndex()) {
            b.setCurrentItem(pos + 1, false)
            pass(50)
            viaAd { (b.viewPager2.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(pos + 1)!!.itemView.performClick() }
            assertEquals(type, next(a).getIntExtra("type", 0))
        }
    }

    @Test fun tilesPickAndEffect() {
        // One gray image is listed in the media store, and an external dir is added for the picker
        // to use.
        val photo = png("a.png", Color.GRAY)
        media().rows += photo
        ShadowEnvironment.addExternalDir("sd")
        val (a, v) = open(0)
        v.tap(R.id.mghh)
        // Logged out, a tile opens LoginActivity instead of its feature.
        assertEquals(LoginActivity::class.java.name, next(a).cls)
        PrefUtils.set(IS_LOGIN, true)
        // The 600 ms move the clock past the tap guard, so the following taps are not taken for
        // repeats.
        pass(600)
        // The five tiles give types 1, 13, 6, 3 and 25, all on FunctionalDisplayActivity.
        val got = listOf(R.id.mghh, R.id.hoboxfo_waprfk, R.id.nkba_mepybbc, R.id.ccvr, R.id.wifgrq).map { v.tap(it); next(a) }
        assertEquals(listOf(1, 13, 6, 3, 25), got.map { it.getIntExtra("type", 0) })
        assertEquals(setOf(FunctionalDisplayActivity::class.java.name), got.map { it.cls }.toSet())
        val show = start<FunctionalDisplayActivity>(got.last())
        assertEquals("高清对比", show.root.tx(R.id.tv_function_name))
        show.root.tap(R.id.tv_function_start)
        val pick = start<PhotoPickActivity>(next(show))
        pass(100)
        // Picks the row at position 1; the later extra check shows that this row carries the
        // stored photo.
        pick.findViewById<RecyclerView>(R.id.sbqfw).findViewHolderForAdapterPosition(1)!!.itemView.tap(R.id.mrctk_amsef)
        pick.root.tap(R.id.llqx_wnrdgnu)
        val i = next(pick)
        assertEquals(listOf(PictureHcTTBaseActivity::class.java.name, 25, photo), listOf(i.cls, i.getIntExtra("type", 0), i.getStringExtra("imageUri")))
        val hc = start<PictureHcTTBaseActivity>(i)
        // The effect screen finishes and starts enhancement, with the original photo as firstImage
        // and the processed file as savePath.
        val r = next(hc)
        assertEquals(listOf(true, ImgEnhanceTTBaseActivity::class.java.name, photo), listOf(hc.isFinishing, r.cls, r.getStringExtra("firstImage")))
        // Color.GRAY has green 136 (0x88); the processed centre pixel must be 141, within 3.
        assertEquals(141.0, Color.green(BitmapFactory.decodeFile(r.getStringExtra("savePath")).getPixel(4, 4)).toDouble(), 3.0)
    }

    @Test fun unreadableImageClosesTheEffect() {
        // A path with no file makes the effect screen finish at once with a toast.
        assertTrue(start<PictureHcTTBaseActivity>(Intent().putExtra("imageUri", "/none.png")).isFinishing)
        assertEquals("图片读取失败", toast())
    }

    @Test fun resultSaveAndQuit() {
        val store = media()
        // A first save stores /old.jpg, so the second save must come before it in templates.
        enhance("/old.jpg").root.tap(R.id.lrnc)
        val res = "/new.jpg"
        val e = enhance(res, "/first.jpg")
        e.root.tap(R.id.srdrkwr_ndnku)
        val original = e.type
        e.root.tap(R.id.zafc)
        // type is 0 after the first tap and 1 after the zafc tap.
        assertEquals(0 to 1, original to e.type)
        e.root.tap(R.id.lrnc)
        val progress = dialog() as ProgressDialog
        assertEquals(e.getString(R.string.ejuvglu), shadowOf(progress).message)
        // templates lists the newest first, while the media store keeps insert order; both are
        // saved as image/jpeg.
        assertEquals(listOf(res, "/old.jpg"), DataStore.getInstance().getDataList<String>("templates"))
        assertEquals(listOf("/old.jpg", res) to listOf("image/jpeg", "image/jpeg"), store.rows to store.types)
        // The progress dialog is still up at 1900 ms and gone by 2100 ms; the result view then
        // shows, with a toast.
        pass(1900)
        assertTrue(progress.isShowing)
        pass(200)
        assertEquals(false to View.VISIBLE, progress.isShowing to e.root.vis(R.id.kkkaqb_kkpqmem))
        assertEquals("保存成功", toast())
        // Cancel keeps the activity and confirm finishes it; the quit dialog closes in both cases.
        for (button in listOf(R.id.edt_quit_cancel, R.id.edt_quit_sure)) {
            e.root.tap(R.id.mvqw)
            val quit = dialog() as QuitTipDialog
            quit.root.tap(button)
            assertEquals((button == R.id.edt_quit_sure) to false, e.isFinishing to quit.isShowing)
        }
    }

    @Test fun recordLinkAndReport() {
        val (a, v) = open(0)
        // The record link opens WebActivity with its url and title extras.
        v.tap(R.id.zvnm_ismld)
        val web = next(a)
        assertEquals(listOf(WebActivity::class.java.name, "https://beian.miit.gov.cn/#/Integrated/recordQuery", "备案"),
            listOf(web.cls, web.getStringExtra("url"), web.getStringExtra("title")))
        // Report goes through an interstitial and opens feedback with jubao_type 11.
        viaAd { v.tap(R.id.oaius) }
        val report = next(a)
        assertEquals(HelpNotesFeedbackActivity::class.java.name to 11, report.cls to report.getIntExtra("jubao_type", 0))
    }
}
