/*
 * Robolectric tests of the settings screen, with MainActivity opened by the compose rule before
 * each test. They cover the overlay-permission request, the running switch starting and stopping
 * the pet, and system switches that reach PackageManager, battery settings and the recents task.
 * They also cover stored behaviour and style choices, the AI connection test against the stub, the
 * update check and the log viewer. Switches are found by their index among toggleable nodes, so
 * the tests depend on the screen's switch order.
 */
package com.elsania.android

import android.app.Activity
import android.app.ActivityManager
import android.content.ComponentName
import android.content.pm.PackageManager
import android.provider.Settings
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.elsania.android.TestSupport.app
import com.elsania.android.TestSupport.cfg
import com.elsania.android.TestSupport.stub
import com.elsania.android.TestSupport.useStub
import com.elsania.android.TestSupport.waitFor
import com.elsania.android.data.PetConfig
import com.elsania.android.pet.BootReceiver
import com.elsania.android.pet.PetOverlayService
import com.elsania.android.pet.Updater
import com.elsania.android.util.AppLog
import kotlinx.coroutines.flow.first
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAppTask
import org.robolectric.shadows.ShadowSettings

@RunWith(AndroidJUnit4::class)
class SettingsTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    private fun shows(text: String) = compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()

    /** Waits until switch [i] shows the stored value [on], then taps it. */
    private fun tap(i: Int, on: Boolean) {
        // Waiting for the stored state first means the click flips from a known value. Only
        // switches below the first are scrolled into view.
        val s = compose.onAllNodes(isToggleable())[i]
        waitFor("switch $i") { runCatching { if (on) s.assertIsOn() else s.assertIsOff() }.isSuccess }
        if (i > 0) s.performScrollTo()
        s.performClick()
    }

    /**
     * isAssignableFrom also counts pet services of other slots that extend PetOverlayService.
     */
    private fun isPet(c: ComponentName) = PetOverlayService::class.java.isAssignableFrom(Class.forName(c.className))

    @Test
    fun permissionAskedAtOpenAndGrantRecorded() {
        // With the stored grant false, the activity asks on open via startActivityForResult.
        cfg { setOverlayPermission(false) }
        compose.waitForIdle()
        val a = shadowOf(compose.activity)
        val ask = a.nextStartedActivityForResult
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ask.intent.action)
        assertEquals("package:com.elsania.android", ask.intent.dataString)
        ShadowSettings.setCanDrawOverlays(true)
        // Permission is granted in the shadow settings before the result is delivered, so the
        // activity's check sees it.
        a.receiveResult(ask.intent, Activity.RESULT_OK, null)
        compose.onNodeWithText("悬浮窗权限：已授权").assertExists()
        @Suppress("UNCHECKED_CAST")
        val ds = PetConfig::class.java.getDeclaredField("ds").apply { isAccessible = true }.get(PetConfig(app)) as DataStore<Preferences>
        waitFor("stored grant") { cfg { ds.data.first()[booleanPreferencesKey("overlay_permission")] } == true }
    }

    @Test
    fun runningSwitchAsksPermissionStartButtonStartsSwitchStops() {
        cfg { setPetRunning(false) }
        compose.waitForIdle()
        val a = shadowOf(compose.activity)
        // This drains the request made on open, so the next check sees only the one the switch
        // makes.
        a.nextStartedActivityForResult
        tap(0, false)
        waitFor("permission screen") { a.nextStartedActivityForResult != null }
        // Without permission, the switch starts no service.
        assertNull(shadowOf(app).nextStartedService)
        ShadowSettings.setCanDrawOverlays(true)
        compose.onNodeWithText("启动桌宠").performClick()
        assertTrue(isPet(shadowOf(app).nextStartedService.component!!))
        // Storing running as true makes the switch show on; tapping it then stops the pet.
        cfg { setPetRunning(true) }
        tap(0, true)
        assertTrue(isPet(shadowOf(app).nextStoppedService.component!!))
    }

    @Test
    fun systemSwitchesReachTheSystem() {
        cfg { setAutoStart(false); setBatteryOpt(false); setHideFromRecents(false) }
        val am = shadowOf(app.getSystemService(ActivityManager::class.java))
        val task = ShadowAppTask.newInstance()
        am.setAppTasks(listOf(task))
        val boot = ComponentName(app, BootReceiver::class.java)
        // Switch 10 is taken as auto start: turning it on enables the BootReceiver component, and
        // turning it off disables it.
        tap(10, false)
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.packageManager.getComponentEnabledSetting(boot))
        tap(10, true)
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.packageManager.getComponentEnabledSetting(boot))
        tap(11, false)
        // Switch 11 asks the system to ignore battery optimisations.
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, shadowOf(app).nextStartedActivity.action)
        tap(12, false)
        // Switch 12 hides the current task at once.
        assertTrue(shadowOf(task).isExcludedFromRecents)
        val next = ShadowAppTask.newInstance()
        am.setAppTasks(listOf(next))
        waitFor("stored hide") { cfg { hideFromRecents.first() } }
        // A new task is in place, so this launch shows that the stored setting is applied again
        // when the screen opens.
        ActivityScenario.launch(MainActivity::class.java).use { waitFor("hidden at open") { shadowOf(next).isExcludedFromRecents } }
    }

    @Test
    fun behaviourSwitchStoresValue() {
        cfg { setLockPosition(false) }
        // On this screen the lock switch sits at index 1.
        compose.onAllNodes(isToggleable())[1].performClick()
        waitFor("stored lock") { cfg { lockPosition.first() } }
    }

    @Test
    fun styleTapStoresStyle() {
        cfg { setSelfTalkBubbleStyle("classic") }
        compose.onNodeWithText("气泡").performClick()
        compose.onNodeWithText("樱花粉").performClick()
        waitFor("stored style") { cfg { bubbleStyle.first() } == "pink" }
    }

    @Test
    fun connectionTestShowsStubAnswerThenRefusal() {
        useStub()
        compose.onNodeWithText("AI").performClick()
        // Waiting for the stub address shows that the config has loaded before testing.
        waitFor("stub address") { shows(stub.url) }
        compose.onNodeWithText("测试连接").performScrollTo().performClick()
        waitFor("stub answer") { shows("连接成功：你说：你好") }
        useStub("wrong-key")
        // The key is changed while the screen is open; waiting until it shows makes the next test
        // use it.
        waitFor("wrong key") { shows("wrong-key") }
        compose.onNodeWithText("测试连接").performScrollTo().performClick()
        waitFor("refusal") { shows("失败：HTTP 401：Authentication Fails") }
    }

    @Test
    fun updateCheckShowsNewerVersion() {
        // The test expects the stub's latest release, 4.0.10, to be newer than the running
        // version.
        Updater.latestUrl = "${stub.url}/releases/latest"
        compose.onNodeWithText("关于").performClick()
        compose.onNodeWithText("检查更新").performClick()
        waitFor("update result") { shows("发现新版本 4.0.10！") }
    }

    @Test
    fun logScreenShowsWhatAppLogWrote() {
        // AppLog writes to a file named after the day ending in .log, and the ".log" substring
        // matches that list entry.
        AppLog.log("TEST", "一行测试日志")
        compose.onNodeWithText("关于").performClick()
        compose.onNodeWithText("查看运行日志").performClick()
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(LogActivity::class.java.name, intent.component!!.className)
        // The captured intent is launched by hand; starting it from the app only records it.
        ActivityScenario.launch<ComponentActivity>(intent).use {
            compose.onNodeWithText(".log", substring = true).performClick()
            compose.onNodeWithText("一行测试日志", substring = true).assertExists()
            compose.onNodeWithText("返回列表").performClick()
            compose.onNodeWithText("运行日志").assertExists()
        }
    }
}
