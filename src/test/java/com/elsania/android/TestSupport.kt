package com.elsania.android

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.elsania.android.data.PetConfig
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import stubs.StubServer

/** Host setup shared by the tests: the stub server, the settings store, and waiting on the main looper. */
object TestSupport {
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
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idle()
            if (cond()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out waiting for $what")
    }
}
