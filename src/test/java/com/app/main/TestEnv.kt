package com.app.main

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.net.api.ApiClient
import com.stub.server.LocalServer
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

/**
 * Test helpers: the stand-in server with the app's base URLs pointed at it, and waiting on the
 * main looper for network answers.
 */
object TestEnv {

    val server: LocalServer by lazy { LocalServer().apply { start() } }

    fun startServer() {
        ApiClient.appBaseUrl = server.baseUrl
        ApiClient.jisuBaseUrl = server.baseUrl
    }

    /**
     * Runs the main looper until done() holds (or 10 s pass).
     */
    fun waitFor(done: () -> Boolean): Boolean {
        val end = System.nanoTime() + 10_000_000_000L
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            Thread.sleep(20)
        }
        return false
    }

    /**
     * Lets the looper's clock run on (past the tap guard and posted delays).
     */
    fun pass(ms: Long) {
        ShadowSystemClock.advanceBy(Duration.ofMillis(ms))
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
