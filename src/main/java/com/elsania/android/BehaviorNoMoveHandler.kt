package com.elsania.android

import com.elsania.android.data.PetConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// The toggle shows "moving allowed", so the stored no-move flag is its inverse.
private suspend fun setNoMove(config: PetConfig, on: Boolean) = config.setNoMove(!on)

internal class BehaviorNoMoveHandler(
    private val scope: CoroutineScope,
    private val config: PetConfig,
) : (Boolean) -> Unit {
    override fun invoke(on: Boolean) {
        // Pass the toggle state as shown, because setNoMove inverts it before storing.
        scope.launch { setNoMove(config, on) }
    }
}
