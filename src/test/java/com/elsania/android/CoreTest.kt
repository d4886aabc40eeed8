/*
 * Robolectric tests of non-UI code, mostly against TestSupport's stub server. They cover packaged
 * resources, version comparison, update-check failure, the balance query, SSE streaming and the
 * boot receiver.
 */
package com.elsania.android

import android.content.Intent
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.elsania.android.TestSupport.app
import com.elsania.android.TestSupport.cfg
import com.elsania.android.TestSupport.stub
import com.elsania.android.chat.SseClient
import com.elsania.android.pet.Balance
import com.elsania.android.pet.BootReceiver
import com.elsania.android.pet.PetOverlayService
import com.elsania.android.pet.Updater
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings

@RunWith(AndroidJUnit4::class)
class CoreTest {
    @Test
    fun mainActivityStartsWithPackagedResources() {
        ActivityScenario.launch(MainActivity::class.java).use { s ->
            s.onActivity { assertEquals("ElsaNia 桌宠", it.getString(R.string.app_name)) }
        }
    }

    @Test
    fun versionComparisonRules() {
        // A missing part counts as 0, and parts compare as integers: in 4.0.10 against 4.0.4, the
        // third parts give 10 − 4 > 0.
        assertTrue(Updater.isNewer("4.0.10", "4.0.4"))
        assertTrue(Updater.isNewer("v4.1", "4.0.4"))
        assertTrue(Updater.isNewer("4.0.4.1", "4.0.4"))
        // A leading v is dropped, so equal versions are not newer.
        assertFalse(Updater.isNewer("v4.0.4", "4.0.4"))
        assertFalse(Updater.isNewer("4.0.3", "4.0.4"))
        // The first differing part decides: 3 − 4 < 0, whatever follows.
        assertFalse(Updater.isNewer("3.99", "4.0.4"))
    }

    @Test
    fun updateCheckFailsOnHttpError() {
        // latestUrl is a global that later tests in the same process also see.
        Updater.latestUrl = "${stub.url}/nothing"
        assertTrue(Updater.latestRelease().exceptionOrNull()!!.message!!.startsWith("HTTP 401"))
    }

    @Test
    fun balanceQueryGoodAndRefused() {
        assertTrue(Balance.fetch(stub.url, "test-key", true).getOrThrow().matches(Regex("账户余额：[0-9.]+ CNY")))
        assertTrue(Balance.fetch(stub.url, "wrong", true).exceptionOrNull()!!.message!!.contains("401"))
    }

    @Test
    fun streamedReplyArrivesInOrderAndRefusedKeyFails() {
        val c = SseClient.ChatCfg(stub.url, "/chat/completions", "test-key", "m", 0.7, 64, true, 10)
        // toList collects every chunk. More than one chunk shows the reply was streamed, and their
        // join shows the chunks came in order.
        val parts = runBlocking { SseClient.stream(c, listOf("user" to "早上好呀")).toList() }
        assertTrue(parts.size > 1)
        assertEquals("你说：早上好呀", parts.joinToString(""))
        // runBlocking rethrows the flow's failure, and runCatching captures it.
        val e = runCatching { runBlocking { SseClient.stream(c.copy(apiKey = "x"), listOf("user" to "a")).toList() } }
        assertTrue(e.exceptionOrNull()!!.message!!.contains("HTTP 401：Authentication Fails"))
    }

    @Test
    fun bootReceiverStartsPetOnlyWithAutoStart() {
        // With overlay permission granted, only the auto-start setting decides.
        ShadowSettings.setCanDrawOverlays(true)
        val boot = Intent(Intent.ACTION_BOOT_COMPLETED)
        cfg { setAutoStart(false) }
        BootReceiver().onReceive(app, boot)
        assertNull(shadowOf(app).nextStartedService)
        cfg { setAutoStart(true) }
        BootReceiver().onReceive(app, boot)
        // The boot start carries EXTRA_ID 0.
        assertEquals(0, shadowOf(app).nextStartedService.getIntExtra(PetOverlayService.EXTRA_ID, -1))
    }
}
