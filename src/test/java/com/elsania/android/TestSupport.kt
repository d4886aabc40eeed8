package com.elsania.android

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.elsania.android.data.PetConfig
import com.elsania.android.pet.PetOverlayService
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowMediaPlayer
import stubs.StubServer

/** Host setup shared by the tests: the stub server, the settings store, and waiting on the main looper. */
object TestSupport {
    /**
     * One server serves the whole test run. It starts on first use and is never stopped here, and
     * port 0 lets the system pick a free port.
     */
    val stub: StubServer by lazy { StubServer().start() }
    val app: Application get() = ApplicationProvider.getApplicationContext()

    fun <T> cfg(block: suspend PetConfig.() -> T): T = runBlocking { PetConfig(app).block() }

    /** Points the app's chat settings at the stub. */
    fun useStub(key: String = "test-key") = cfg {
        setChatBaseUrl(stub.url); setChatPath("/chat/completions"); setChatApiKey(key); setChatVerifySsl(true)
    }

    /** Registers the shipped animations with the host's media player: each lasts two seconds. */
    fun playableAnimations() = ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(2000, 0) }

    fun waitFor(what: String, cond: () -> Boolean) {
        // Runs at most 400 rounds with a 10 ms sleep each, so it waits about four seconds plus
        // idling before it fails.
        repeat(400) {
            // Idles first so that posted work runs before each check.
            shadowOf(Looper.getMainLooper()).idle()
            if (cond()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out waiting for $what")
    }

    /** Starts a pet with this instance id through a Robolectric service controller, as Android would. */
    fun startPet(id: Int, started: MutableList<ServiceController<out PetOverlayService>>): PetOverlayService {
        playableAnimations()
        val c = Robolectric.buildService(PetOverlayService::class.java, Intent().putExtra(PetOverlayService.EXTRA_ID, id))
        started += c
        val s = c.create().startCommand(0, 1).get()
        // Each setting reaches the service in its own coroutine; wait for those that the pet tests set before start.
        val set = cfg { listOf(animGap.first(), noMove.first(), dragPhysics.first(), shiftDrag.first()) }
        waitFor("the pet and its settings") {
            // The order matters: gap, no-move, physics and shift-drag must equal what the store
            // held before start.
            s.container != null && s.curSelfTalkTexts.isNotEmpty() && listOf(s.curGap, s.curNoMove, s.curPhysics, s.curShiftDrag) == set
        }
        return s
    }

    fun touch(v: View, action: Int, x: Float, y: Float, t: Long, meta: Int = 0) {
        // Every event gets down time 0 and event time t, and meta carries modifier state such as
        // Shift.
        v.dispatchTouchEvent(MotionEvent.obtain(0, t, action, x, y, meta))
    }
}
