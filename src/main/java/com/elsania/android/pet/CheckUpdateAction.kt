/*
 * Checks whether a newer release exists and reports the outcome in a speech bubble, never
 * downloading anything.
 */
package com.elsania.android.pet

import com.elsania.android.BuildConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Check update → bubble with latest version. Reuses the Updater release query
 * but only bubbles the result - no download. */
class CheckUpdateAction(private val service: PetOverlayService) {
    suspend fun run() {
        // Shown before the query starts, so the user gets feedback while it runs.
        service.showBubble("正在检查更新…", 6000L)
        // The query runs on the IO dispatcher, then resumes here to show the result bubbles.
        val res = withContext(Dispatchers.IO) { Updater.latestRelease() }
        res.fold(
            onSuccess = { r ->
                if (Updater.isNewer(r.tag, BuildConfig.VERSION_NAME)) {
                    // A newer version gets a longer 9-second bubble.
                    service.showBubble(
                        "发现新版本 v${r.tag}（当前 ${BuildConfig.VERSION_NAME}）。可前往设置-关于下载更新。",
                        9000L
                    )
                } else {
                    service.showBubble("已经是最新版本（${BuildConfig.VERSION_NAME}）啦", 6000L)
                }
            },
            onFailure = { e -> service.showBubble("检查更新失败：${e.message}", 7000L) }
        )
    }
}
