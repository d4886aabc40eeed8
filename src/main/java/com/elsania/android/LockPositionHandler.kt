/*
 * Turns a Boolean toggle callback into a background write of the lock-position setting, with the
 * value passed through unchanged.
 */
package com.elsania.android

import com.elsania.android.data.PetConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private suspend fun setLockPosition(config: PetConfig, on: Boolean) = config.setLockPosition(on)

internal class LockPositionHandler(
    private val scope: CoroutineScope,
    private val config: PetConfig,
) : (Boolean) -> Unit {
    override fun invoke(on: Boolean) {
        // If scope is cancelled, a write that has not finished is abandoned.
        scope.launch { setLockPosition(config, on) }
    }
}
