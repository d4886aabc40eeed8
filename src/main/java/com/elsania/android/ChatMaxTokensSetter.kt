package com.elsania.android

import com.elsania.android.data.PetConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** AI tab: stores the max-tokens slider value, truncated to an integer. */
internal class ChatMaxTokensSetter(
    private val scope: CoroutineScope,
    private val cfg: PetConfig,
) : (Float) -> Unit {
    /**
     * toInt truncates toward zero, so a slider value of 511.9 is stored as 511.
     */
    override fun invoke(value: Float) {
        scope.launch { cfg.setChatMaxTokens(value.toInt()) }
    }
}
