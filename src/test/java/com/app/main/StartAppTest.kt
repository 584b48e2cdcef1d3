/*
 * Starts MainActivity against LocalServer with consent saved, then walks the four tabs in order.
 * For each tab it checks that the fragment view and one view of the tab's own are shown, prints
 * the tab's visible texts and saves a PNG of the whole window. TestEnv supplies the server, the
 * activity build and the looper waiting. The @After call to TestEnv.end drains running requests
 * and destroys the activity before the next test.
 */
package com.app.main

import android.graphics.Bitmap
import android.graphics.Canvas
import com.app.main.activity.MainActivity
import com.data.config.AgreementStore
import com.lf.camera.drawingdreams.R
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start: MainActivity with the stand-in server; each tab shows its own views. Prints what each
 * tab shows and writes its screenshot under target/screens.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartAppTest {

    @After fun end() = TestEnv.end()

    @Test
    fun startShowsTheFourTabs() {
        TestEnv.startServer()
        // Saved before the activity is built, so MainActivity starts with consent already given.
        AgreementStore.saveAgreement(true)
        val activity = TestEnv.build(MainActivity::class.java).get()
        val names = listOf("home", "editor", "constellation", "mine")
        // Paired with names by index; an id missing from its tab's view makes findViewById return
        // null and the isShown call throw.
        val own = listOf(R.id.zxkriqv_gfhjn, R.id.voevugm, R.id.rg_constellation, R.id.rv_mine)
        File("target/screens").mkdirs()
        for (i in names.indices) {
            activity.showTab(i)
            // Fragments are tagged "tab" plus their index; the !! fails the test if showTab added
            // none.
            val view = activity.supportFragmentManager.findFragmentByTag("tab$i")!!.requireView()
            assertTrue(view.isShown && view.findViewById<android.view.View>(own[i]).isShown)
            // Only tab 0 waits: its list fills from a network answer, so the looper runs until the
            // adapter has at least one item (up to 10 s); the other tabs pass on the first check.
            TestEnv.waitFor { i != 0 || (view.findViewById<androidx.recyclerview.widget.RecyclerView>(own[0]).adapter?.itemCount ?: 0) > 0 }
            println("== tab ${names[i]}: " + TestEnv.texts(view).joinToString(" | "))
            val root = activity.window.decorView
            // The bitmap takes the decor view's laid-out size; a width or height of 0 would make
            // createBitmap throw.
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            File("target/screens/tab_${i}_${names[i]}.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    }
}
