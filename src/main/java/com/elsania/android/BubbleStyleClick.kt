/*
 * Wraps one bubble style id in a no-argument click callback that saves it as the self-talk bubble
 * style.
 */
package com.elsania.android

import com.elsania.android.data.PetConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private suspend fun setSelfTalkBubbleStyle(config: PetConfig, id: String) {
    config.setSelfTalkBubbleStyle(id)
}

internal class BubbleStyleClick(
    private val scope: CoroutineScope,
    private val config: PetConfig,
    private val id: String,
) : () -> Unit {
    override fun invoke() {
        // The write is launched in scope, so invoke returns before it finishes.
        scope.launch { setSelfTalkBubbleStyle(config, id) }
    }
}
