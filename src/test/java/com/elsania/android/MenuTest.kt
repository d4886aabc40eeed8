/*
 * Robolectric tests of the pet's long-press menu. Each test starts a pet service with its own id
 * through startPet. It opens the menu by holding a touch past the long-press timeout on the main
 * looper, then clicks entries. The checks cover the stored config, the running service, or the
 * intents it started. @Before fixes scale 1.0 and an unlocked position; @After destroys every
 * service a test started.
 */
package com.elsania.android

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.elsania.android.TestSupport.app
import com.elsania.android.TestSupport.cfg
import com.elsania.android.TestSupport.startPet
import com.elsania.android.TestSupport.touch
import com.elsania.android.TestSupport.waitFor
import com.elsania.android.pet.PetOverlayService
import kotlinx.coroutines.flow.first
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import java.time.Duration

@RunWith(AndroidJUnit4::class)
class MenuTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val started = mutableListOf<ServiceController<out PetOverlayService>>()

    @Before
    fun settings() = cfg { setScale(1.0); setLockPosition(false); setNoMove(true); setSelfTalk(false) }

    @After
    fun stop() = started.forEach { it.destroy() }

    /** A long press on a running pet opens its menu. */
    private fun menuOf(id: Int): PetOverlayService {
        val s = startPet(id, started)
        // DOWN posts PetTouchListener's long-press Runnable. Idling past the timeout runs it and
        // opens the menu. The later UP doesn't tap, because longPressed is already set.
        touch(s.container!!, MotionEvent.ACTION_DOWN, 20f, 20f, 0)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 50L))
        touch(s.container!!, MotionEvent.ACTION_UP, 20f, 20f, 600)
        // The "大小" entry's presence is the sign that the menu is open.
        compose.onNodeWithText("大小").assertExists()
        return s
    }

    @Test
    fun sizePickStoresScaleAndResizesPet() {
        val s = menuOf(21)
        // The width is read at scale 1.0; the expected width is (w * 1.3).toInt(), for example 200
        // → 260.
        val w = s.params!!.width
        compose.onNodeWithText("大小").performClick()
        compose.onNodeWithText("×1.3", substring = true).performScrollTo().performClick()
        waitFor("resized pet") { s.params!!.width == (w * 1.3).toInt() }
        // A delta of 0.0 demands the exact stored value.
        assertEquals(1.3, cfg { scale.first() }, 0.0)
    }

    @Test
    fun lockSwitchFlipsAndStores() {
        menuOf(22)
        // The first toggleable node in the menu is taken as the lock switch.
        val lock = compose.onAllNodes(isToggleable())[0]
        lock.performScrollTo().performClick()
        waitFor("stored lock") { cfg { lockPosition.first() } }
        lock.assertIsOn()
    }

    @Test
    fun quickLaunchStartsChosenAppAndClosesMenu() {
        val pm = shadowOf(app.packageManager)
        // The package manager is given a launcher activity, so the quick-launch list has an entry
        // to pick.
        pm.installPackage(PackageInfo().apply {
            packageName = "com.android.settings"
            applicationInfo = ApplicationInfo().apply { packageName = "com.android.settings" }
        })
        val main = ComponentName("com.android.settings", "com.android.settings.Settings")
        pm.addActivityIfNotPresent(main)
        pm.addIntentFilterForActivity(main, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        menuOf(23)
        compose.onNodeWithText("快速启动").performClick()
        // The menu's item text carries two leading spaces.
        compose.onNodeWithText("  设置").performClick()
        compose.waitForIdle()
        assertEquals(main, shadowOf(app).nextStartedActivity.component)
        // Picking an app also closes the menu.
        compose.onNodeWithText("大小").assertDoesNotExist()
    }

    @Test
    fun animationPickPlaysItAtOnce() {
        val s = menuOf(27)
        compose.onNodeWithText("动画").performScrollTo().performClick()
        compose.onNodeWithText("  walk").performScrollTo().performClick()
        compose.waitForIdle()
        // engine.anim holds the file name of the animation playing.
        assertEquals("walk.mp4", s.engine.anim)
    }

    @Test
    fun speedPickReachesRunningPet() {
        cfg { setPlaybackSpeed(1.0) }
        val s = menuOf(25)
        compose.onNodeWithText("速度").performScrollTo().performClick()
        compose.onNodeWithText("1.5x", substring = true).performScrollTo().performClick()
        waitFor("speed on the pet") { s.curSpeed == 1.5 }
    }

    @Test
    fun newPetStartsInAnotherSlotWithNewId() {
        val s = menuOf(26)
        compose.onNodeWithText("再来一只").performScrollTo().performClick()
        waitFor("second pet") { shadowOf(app).peekNextStartedService() != null }
        val next = shadowOf(app).nextStartedService
        // Using 26 as the default makes a missing extra fail the check too.
        assertNotEquals(26, next.getIntExtra(PetOverlayService.EXTRA_ID, 26))
        // The second pet runs under a different service class name than the base class.
        assertNotEquals(PetOverlayService::class.java.name, next.component!!.className)
        assertEquals("一只新的小肥鱼诞生啦！", s.bubble!!.text.text.toString())
    }

    @Test
    fun quitStopsThatPet() {
        val s = menuOf(24)
        compose.onNodeWithText("退出").performScrollTo().performClick()
        compose.waitForIdle()
        // Quit stops only this service, through stopSelf.
        assertTrue(shadowOf(s).isStoppedBySelf)
    }
}
