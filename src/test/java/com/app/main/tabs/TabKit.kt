/*
 * Shared helpers for the tab tests. open points ApiClient at LocalServer, saves consent, sets the
 * ad and marker switches of PlateTools, builds MainActivity into ctl and shows one tab. frag and
 * the MineTest resume check read that last controller. viaAd wraps a tap that must show one
 * interstitial and closes it afterwards. The small extensions read intents, dialogs, toasts and
 * views as seen through Robolectric shadows.
 */
package com.app.main.tabs

import android.app.*
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.adsdk.standin.AdStandIn
import com.androidx.plate.PlateTools
import com.app.main.TestEnv
import com.app.main.activity.MainActivity
import com.data.config.AgreementStore
import org.junit.Assert.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.*
import java.net.ServerSocket

/**
 * Set by each open call; frag and the later resume checks act on the last activity built.
 */
lateinit var ctl: ActivityController<MainActivity>

/** MainActivity (stand-in server, consent given) on tab i: the activity and the tab's view. */
fun open(i: Int, ads: Boolean = false, marker: Boolean = false): Pair<MainActivity, View> {
    TestEnv.startServer()
    AgreementStore.saveAgreement(true)
    PlateTools.existMarker = marker
    ads(ads)
    ctl = TestEnv.build(MainActivity::class.java)
    ads(false)
    ctl.get().showTab(i)
    TestEnv.pass(100)
    return ctl.get() to frag(i).requireView()
}

fun frag(i: Int) = ctl.get().supportFragmentManager.findFragmentByTag("tab$i")!!

/**
 * Turns both ad switches on or off together.
 */
fun ads(on: Boolean) = PlateTools.run { totalOnoff = on; insideOnoff = on }

/** Taps with ads on: an ad must show; pending runs while it shows, then it is closed. */
fun viaAd(pending: () -> Unit = {}, tap: () -> Unit) {
    val n = AdStandIn.interstitialShown
    ads(true)
    try { tap() } finally { ads(false) }
    assertEquals(n + 1, AdStandIn.interstitialShown)
    pending()
    dialog().dismiss()
    TestEnv.pass(0)
}

/**
 * Binds a free port and closes it on return, so connections there are refused unless something
 * else takes the port.
 */
fun closedUrl() = ServerSocket(0).use { "http://localhost:${it.localPort}/" }

fun next(a: Activity) = shadowOf(a).nextStartedActivity!!

val Intent.cls: String get() = component!!.className

/**
 * Built through TestEnv, so end destroys this activity too.
 */
inline fun <reified T : Activity> start(i: Intent): T = TestEnv.build(T::class.java, i).get()

fun dialog() = ShadowDialog.getLatestDialog()

fun toast(): String? = ShadowToast.getTextOfLatestToast()

fun waitTrue(done: () -> Boolean) = assertTrue(TestEnv.waitFor(done))

fun View.tap(id: Int) = findViewById<View>(id).performClick()

fun View.tx(id: Int) = findViewById<TextView>(id).text.toString()

fun View.vis(id: Int) = findViewById<View>(id).visibility

val Activity.root: View get() = window.decorView

val Dialog.root: View get() = window!!.decorView
