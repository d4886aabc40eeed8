/*
 * Saves the self-talk on/off toggle in a coroutine launched in scope, so invoke returns before the
 * write finishes.
 */
package com.elsania.android

import com.elsania.android.data.PetConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private suspend fun setSelfTalk(config: PetConfig, on: Boolean) = config.setSelfTalk(on)

internal class SelfTalkToggleHandler(
    private val scope: CoroutineScope,
    private val config: PetConfig,
) : (Boolean) -> Unit {
    override fun invoke(on: Boolean) {
        scope.launch { setSelfTalk(config, on) }
    }
}
