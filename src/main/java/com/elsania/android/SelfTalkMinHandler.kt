/*
 * Turns a Float slider value into an Int self-talk minimum and saves it in the background.
 */
package com.elsania.android

import com.elsania.android.data.PetConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private suspend fun setSelfTalkMin(config: PetConfig, value: Int) {
    config.setSelfTalkMin(value)
}

internal class SelfTalkMinHandler(
    private val scope: CoroutineScope,
    private val config: PetConfig,
) : (Float) -> Unit {
    override fun invoke(value: Float) {
        // toInt truncates toward zero, so 4.9 becomes 4.
        scope.launch { setSelfTalkMin(config, value.toInt()) }
    }
}
