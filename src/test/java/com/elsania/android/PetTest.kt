/*
 * Robolectric tests of a running pet service. They check that the window is added and the
 * animation sequence runs, that a destroy during init isn't recorded as a failure, and that
 * walking moves the window and the saved position comes back. They also cover live scale changes,
 * the tap bubble, the drag rules and a physics throw coming to rest. @Before sets animGap to 0 and
 * turns physics, lock and shift drag off, and individual tests change these as needed. @After
 * destroys every started service and idles the looper, so posted work finishes before the next
 * test.
 */
package com.elsania.android

import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.view.MotionEvent
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.elsania.android.TestSupport.app
import com.elsania.android.TestSupport.cfg
import com.elsania.android.TestSupport.startPet
import com.elsania.android.TestSupport.touch
import com.elsania.android.TestSupport.waitFor
import com.elsania.android.data.PetState
import com.elsania.android.pet.PetOverlayService
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowWindowManagerImpl
import java.time.Duration

@RunWith(AndroidJUnit4::class)
class PetTest {
    private val started = mutableListOf<ServiceController<out PetOverlayService>>()
    /**
     * The main looper is driven by hand, so time passes only when a test idles it.
     */
    private val looper get() = shadowOf(Looper.getMainLooper())

    @Before
    fun settings() = cfg {
        setAnimGap(0.0); setNoMove(false); setScale(1.0); setDragPhysics(false); setLockPosition(false)
        setShiftDrag(false); setClickSound(false); setClickShowSelfTalk(true); setSelfTalk(false)
    }

    @After
    fun stop() {
        started.forEach { it.destroy() }
        looper.idle()
    }

    /**
     * These are the views the shadow window manager currently holds, used to check which windows
     * are shown.
     */
    private fun windows(s: PetOverlayService) = Shadow.extract<ShadowWindowManagerImpl>(s.wm).views

    @Test
    fun petWindowPlaysAndAnimationEndGivesTheNext() {
        val s = startPet(11, started)
        assertTrue(s.container in windows(s))
        assertEquals("idle.mp4", s.engine.anim)
        // 2100 ms of looper time lets the first animation end; with animGap 0, walk.mp4 follows.
        looper.idleFor(Duration.ofMillis(2100))
        assertEquals("walk.mp4", s.engine.anim)
    }

    @Test
    fun destroyDuringInitIsNoInitFailure() {
        val c = Robolectric.buildService(PetOverlayService::class.java, Intent().putExtra(PetOverlayService.EXTRA_ID, 17))
        val s = c.create().startCommand(0, 1).get()
        // Tasks run one by one until stateStore is set, so the destroy lands in the middle of
        // init.
        while (s.stateStore == null) looper.runOneTask()
        c.destroy()
        looper.idle()
        // initFailed is keyed by pet id.
        assertFalse(17 in PetOverlayService.initFailed)
    }

    @Test
    fun walkMovesWindowAndSavedPositionIsRestored() {
        val s = startPet(12, started)
        val x0 = s.params!!.x
        looper.idleFor(Duration.ofMillis(2100))
        assertTrue(s.engine.movePlanActive())
        var steps = 0
        // The 60 steps of 200 ms cap the wait at 12 s, so a plan that never ends fails instead of
        // hanging.
        while (s.engine.movePlanActive() && steps++ < 60) looper.idleFor(Duration.ofMillis(200))
        assertNotEquals(x0, s.params!!.x)
        val x = s.engine.winX
        // The position is saved asynchronously, so the test polls the stored state.
        waitFor("saved position") { runBlocking { PetState(app, 12).load().x } == x }
        // removeAt drops the controller from the list, so @After doesn't destroy it a second time;
        // the restart with id 12 reads the saved x.
        started.removeAt(0).destroy()
        assertEquals(x, startPet(12, started).engine.winX)
    }

    @Test
    fun scaleSettingResizesRunningPet() {
        val s = startPet(13, started)
        val w = s.params!!.width
        cfg { setScale(1.5) }
        waitFor("resized window") { s.params!!.width == (w * 1.5).toInt() }
    }

    @Test
    fun tapShowsSelfTalkLine() {
        val s = startPet(14, started)
        touch(s.container!!, MotionEvent.ACTION_DOWN, 20f, 20f, 0)
        // 50 ms is below the long-press timeout and there is no move, so this is a tap.
        touch(s.container!!, MotionEvent.ACTION_UP, 20f, 20f, 50)
        assertTrue(s.bubble!!.text in windows(s))
        assertTrue(s.bubble!!.text.text.toString() in cfg { selfTalkTexts.first() })
    }

    @Test
    fun dragFollowsLockAndShiftRules() {
        cfg { setShiftDrag(true); setNoMove(true) }
        val s = startPet(15, started)
        val v = s.container!!
        // Each drag moves the finger 50 px right in 30 ms and returns the change in winX.
        fun drag(meta: Int): Int {
            val x = s.engine.winX
            touch(v, MotionEvent.ACTION_DOWN, 10f, 10f, 0, meta)
            touch(v, MotionEvent.ACTION_MOVE, 60f, 10f, 30, meta)
            touch(v, MotionEvent.ACTION_UP, 60f, 10f, 40, meta)
            return s.engine.winX - x
        }
        // Shift drag is on, so no Shift means no drag; with Shift the window moves 60 − 10 = 50;
        // once locked it doesn't move even with Shift.
        assertEquals(0, drag(0))
        assertEquals(50, drag(KeyEvent.META_SHIFT_ON))
        cfg { setLockPosition(true) }
        // Config reaches the service asynchronously, so the test waits for curLock first.
        waitFor("lock") { s.curLock }
        assertEquals(0, drag(KeyEvent.META_SHIFT_ON))
    }

    @Test
    fun throwWithPhysicsComesToRestInsideScreen() {
        cfg { setDragPhysics(true); setNoMove(true) }
        val s = startPet(16, started)
        val v = s.container!!
        touch(v, MotionEvent.ACTION_DOWN, 10f, 10f, 0)
        // The first move gives vx = 30 * 33 / 33 = 30. The second gives vx = 50 and vy = −5, and
        // those values seed the throw, since UP doesn't recompute velocity.
        touch(v, MotionEvent.ACTION_MOVE, 40f, 5f, 33)
        touch(v, MotionEvent.ACTION_MOVE, 90f, 0f, 66)
        touch(v, MotionEvent.ACTION_UP, 90f, 0f, 70)
        assertNotNull(s.physMode)
        var steps = 0
        // The throw may run for up to 100 steps of 200 ms before the check.
        while (s.physMode != null && steps++ < 100) looper.idleFor(Duration.ofMillis(200))
        val (sw, sh) = s.screenPx()
        // At rest the pet sits on the bottom edge, winY = sh − winH, with x inside the screen.
        assertEquals(sh - s.engine.winH, s.engine.winY)
        assertTrue(s.engine.winX in 0..sw - s.engine.winW)
        waitFor("saved rest position") { runBlocking { PetState(app, 16).load().y } == s.engine.winY }
    }
}
