/*
 * Points both ApiClient base URLs at one LocalServer and builds activities while keeping their
 * controllers. It runs the Robolectric main looper until a condition holds or until the shadow
 * clock has moved on. end() runs after each test: it waits for OkHttp request threads to stop,
 * then closes every controller that build() kept, so no late answer reaches a window from an
 * earlier test.
 */
package com.app.main

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.net.api.ApiClient
import com.stub.server.LocalServer
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

/**
 * Test helpers: the stand-in server with the app's base URLs pointed at it, waiting on the
 * main looper for network answers, and the activities a test built, ended with it.
 */
object TestEnv {

    /**
     * Lazy, so one LocalServer is started on first use and shared by every test in the JVM.
     */
    val server: LocalServer by lazy { LocalServer().apply { start() } }

    /**
     * Tests that later repoint a URL, for example to closedUrl, call this again to restore both.
     */
    fun startServer() {
        ApiClient.appBaseUrl = server.baseUrl
        ApiClient.jisuBaseUrl = server.baseUrl
    }

    /**
     * Filled by build and emptied by end.
     */
    private val built = mutableListOf<ActivityController<*>>()

    /** Builds the activity up to resumed and shown; [end] destroys it. */
    fun <T : Activity> build(c: Class<T>, i: Intent? = null): ActivityController<T> =
        Robolectric.buildActivity(c, i).setup().also { built += it }

    /**
     * Ends a test (@After): runs the answers of the requests still in flight (OkHttp names its
     * thread after the URL while a call runs) until none has been for a while, then destroys the
     * activities the test built, so that no late answer changes an old window in the next test.
     */
    fun end() {
        // Counts consecutive polls that found no OkHttp request thread; any busy poll resets it to
        // 0.
        var quiet = 0
        // The fourth quiet poll in a row (quiet reaches 4 after three 20 ms sleeps) ends the wait.
        // If threads keep running, waitFor returns false after 10 s and end goes on anyway.
        waitFor { if (Thread.getAllStackTraces().keys.any { it.name.startsWith("OkHttp http") }) quiet = 0 else quiet++; quiet > 3 }
        built.forEach { it.close() }
        built.clear()
        // Runs whatever the closes posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Runs the main looper until done() holds (or 10 s pass).
     */
    fun waitFor(done: () -> Boolean): Boolean {
        // The deadline is real time in nanoseconds, not the looper's shadow clock, so background
        // network threads have time to answer.
        val end = System.nanoTime() + 10_000_000_000L
        while (System.nanoTime() < end) {
            // Idling runs the tasks posted to the main thread, such as network callbacks. The
            // sleep below gives other threads time to post more.
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            Thread.sleep(20)
        }
        // A timeout returns false; waitTrue turns that into a failed assertion.
        return false
    }

    /**
     * Lets the looper's clock run on (past the tap guard and posted delays).
     */
    fun pass(ms: Long) {
        // Moving the shadow clock makes delayed messages due, and idle then runs them; a tap guard
        // that compares clock times sees the time pass.
        ShadowSystemClock.advanceBy(Duration.ofMillis(ms))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Depth-first in child order. An INVISIBLE or GONE view drops its whole subtree, and blank
     * texts are left out.
     */
    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
