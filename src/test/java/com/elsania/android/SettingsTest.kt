package com.elsania.android

import androidx.activity.ComponentActivity
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.elsania.android.TestSupport.app
import com.elsania.android.TestSupport.cfg
import com.elsania.android.TestSupport.stub
import com.elsania.android.TestSupport.useStub
import com.elsania.android.TestSupport.waitFor
import com.elsania.android.pet.Updater
import com.elsania.android.util.AppLog
import kotlinx.coroutines.flow.first
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class SettingsTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    private fun shows(text: String) = compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()

    @Test
    fun behaviourSwitchStoresValue() {
        cfg { setLockPosition(false) }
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
        waitFor("stub address") { shows(stub.url) }
        compose.onNodeWithText("测试连接").performScrollTo().performClick()
        waitFor("stub answer") { shows("连接成功：你说：你好") }
        useStub("wrong-key")
        waitFor("wrong key") { shows("wrong-key") }
        compose.onNodeWithText("测试连接").performScrollTo().performClick()
        waitFor("refusal") { shows("失败：HTTP 401：Authentication Fails") }
    }

    @Test
    fun updateCheckShowsNewerVersion() {
        Updater.latestUrl = "${stub.url}/releases/latest"
        compose.onNodeWithText("关于").performClick()
        compose.onNodeWithText("检查更新").performClick()
        waitFor("update result") { shows("发现新版本 4.0.10！") }
    }

    @Test
    fun logScreenShowsWhatAppLogWrote() {
        AppLog.log("TEST", "一行测试日志")
        compose.onNodeWithText("关于").performClick()
        compose.onNodeWithText("查看运行日志").performClick()
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(LogActivity::class.java.name, intent.component!!.className)
        ActivityScenario.launch<ComponentActivity>(intent).use {
            compose.onNodeWithText(".log", substring = true).performClick()
            compose.onNodeWithText("一行测试日志", substring = true).assertExists()
            compose.onNodeWithText("返回列表").performClick()
            compose.onNodeWithText("运行日志").assertExists()
        }
    }
}
