package com.elsania.android.pet

import com.elsania.android.chat.SseClient
import org.json.JSONObject

/** Update check: the latest release's tag from the release page, and the version comparison. */
object Updater {

    data class Release(val tag: String)

    /** The latest-release JSON; a setting (system property elsania.updateUrl) so runs can point it elsewhere. */
    @Volatile
    var latestUrl: String = System.getProperty("elsania.updateUrl") ?: "https://downloads.example/releases/latest"

    /** The tag without a leading v; no network, an HTTP error or bad JSON give a failure. */
    fun latestRelease(): Result<Release> = runCatching {
        val c = SseClient.open(latestUrl, verifySsl = true, timeoutSec = 15)
        // Throws on a non-OK status; a 401, for example, gives a message starting "HTTP 401".
        SseClient.checkOk(c)
        val tag = JSONObject(c.inputStream.bufferedReader().readText()).getString("tag_name")
        // Example: "v4.0.10" becomes "4.0.10".
        Release(tag.trim().removePrefix("v").removePrefix("V"))
    }

    /** Compares dotted numbers part by part, a leading v ignored: 4.0.10 is newer than 4.0.4. */
    fun isNewer(candidate: String, current: String): Boolean {
        fun parts(v: String) = v.trim().removePrefix("v").removePrefix("V").split('.')
            .map { p -> p.takeWhile { it.isDigit() }.toIntOrNull() ?: 0 }
        val a = parts(candidate)
        val b = parts(current)
        for (i in 0 until maxOf(a.size, b.size)) {
            val d = a.getOrElse(i) { 0 } - b.getOrElse(i) { 0 }
            if (d != 0) return d > 0
        }
        // Equal versions are not newer.
        return false
    }
}
