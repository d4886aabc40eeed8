/*
 * Checks for a chat API key, shows a waiting bubble, fetches the balance off the caller's thread,
 * then bubbles either the returned text or the error message.
 */
package com.elsania.android.pet

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.text.isBlank

/** Fetches + displays AI provider account balance. */
internal suspend fun PetOverlayService.showBalanceInBubble() {
    val key = config.chatApiKey()
    if (key.isBlank()) {
        showBubble("未配置 AI API Key，无法查询余额", 6000L)
        return
    }
    showBubble("让我看看余额…", 6000L)
    // Runs the network fetch on Dispatchers.IO, then resumes in the caller's context to show the
    // result.
    val r = withContext(Dispatchers.IO) {
        Balance.fetch(
            baseUrl = config.chatBaseUrl(),
            apiKey = key,
            verifySsl = config.chatVerifySsl(),
            timeoutSec = config.chatTimeout(),
        )
    }
    r.fold(
        onSuccess = { showBubble(it, 6000L) },
        onFailure = { showBubble("余额查询失败：${it.message}", 7000L) },
    )
}
