/*
 * Shows ads only when both PlateTools switches are on. Otherwise the interstitial and full-screen
 * helpers run their action at once, so the caller's flow continues either way. The extension forms
 * pass the activity on and carry a JvmName so Java sees distinct names.
 */
package com.common.ext

import android.app.Activity
import android.view.ViewGroup
import com.adsdk.standin.AdStandIn
import com.androidx.plate.PlateTools

/**
 * Both switches must be on; either one off turns every helper in this file off.
 */
private fun adsOn() = PlateTools.isTotalOnoff() && PlateTools.isInsideOnoff()

/**
 * Runs the action after the interstitial ad, or at once when ads are switched off.
 */
fun loadInter(activity: Activity, action: () -> Unit) {
    if (adsOn()) AdStandIn.showInterstitial(activity, action) else action()
}

@JvmName("loadInterOn")
fun Activity.loadInter(action: () -> Unit) = loadInter(this, action)

/**
 * Runs the action after the full-screen ad, or at once when ads are switched off.
 */
fun loadFull(activity: Activity, action: () -> Unit) {
    if (adsOn()) AdStandIn.showFull(activity, action) else action()
}

@JvmName("loadFullOn")
fun Activity.loadFull(action: () -> Unit) = loadFull(this, action)

/**
 * A native ad into the container when ads are on; type is the ad's style.
 */
fun loadGGNative(activity: Activity, container: ViewGroup?, type: Int = 0) {
    if (adsOn() && container != null && !activity.isFinishing) AdStandIn.loadNative(container)
}

@JvmName("loadGGNativeOn")
fun Activity.loadGGNative(container: ViewGroup?) = loadGGNative(this, container)
