package com.app.main

import android.app.Activity
import androidx.fragment.app.Fragment
import com.adsdk.standin.AdStandIn
import com.androidx.plate.PlateTools
import com.app.main.activity.MainActivity
import com.data.config.AgreementStore
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.net.ServerSocket

/** MainActivity on one tab, ads and the tap-through-an-ad check. */
object TabKit {
    lateinit var ctl: ActivityController<MainActivity>

    /** MainActivity (stand-in server, consent given) showing tab i; returns it and the tab's fragment. */
    fun open(i: Int, ads: Boolean = false, marker: Boolean = false): Pair<MainActivity, Fragment> {
        TestEnv.startServer()
        AgreementStore.saveAgreement(true)
        PlateTools.existMarker = marker
        ads(ads)
        ctl = Robolectric.buildActivity(MainActivity::class.java).setup()
        ads(false)
        val a = ctl.get()
        a.showTab(i)
        TestEnv.pass(100)
        return a to a.supportFragmentManager.findFragmentByTag("tab$i")!!
    }

    fun ads(on: Boolean) {
        PlateTools.totalOnoff = on
        PlateTools.insideOnoff = on
    }

    /** Taps with ads on: an interstitial must show; pending runs while it shows, then it is closed. */
    fun viaAd(pending: () -> Unit = {}, tap: () -> Unit) {
        val n = AdStandIn.interstitialShown
        ads(true)
        try { tap() } finally { ads(false) }
        assertEquals(n + 1, AdStandIn.interstitialShown)
        pending()
        ShadowDialog.getLatestDialog().dismiss()
        TestEnv.pass(0)
    }

    fun closedUrl() = ServerSocket(0).use { "http://localhost:${it.localPort}/" }

    fun next(a: Activity) = shadowOf(a).nextStartedActivity!!
}
