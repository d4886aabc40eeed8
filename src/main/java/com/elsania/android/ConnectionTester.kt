package com.elsania.android

import androidx.compose.runtime.MutableState
import com.elsania.android.chat.SseClient

/** AI tab: runs a connection test and shows its outcome in the given state. */
internal class ConnectionTester(
    private val cfg: SseClient.ChatCfg,
    private val state: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        // Shows a pending label first, so the callback's result always replaces it.
        state.value = "测试中…"
        SseClient.testConnection(cfg) { r ->
            val e = r.exceptionOrNull()
            // On success the result text is shown as it is; on failure the exception message is
            // shown after the prefix.
            state.value = if (e == null) r.getOrThrow() else "失败：${e.message}"
        }
    }
}
