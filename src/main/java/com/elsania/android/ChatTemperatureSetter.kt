/*
 * Saves each temperature slider change to PetConfig by launching a coroutine on the given scope.
 */
package com.elsania.android

import com.elsania.android.data.PetConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** AI tab: stores the temperature slider value. */
internal class ChatTemperatureSetter(
    private val scope: CoroutineScope,
    private val cfg: PetConfig,
) : (Float) -> Unit {
    override fun invoke(value: Float) {
        // Widening keeps the float's exact binary value, so 0.7f is stored as roughly 0.69999999,
        // not exactly 0.7.
        scope.launch { cfg.setChatTemperature(value.toDouble()) }
    }
}
