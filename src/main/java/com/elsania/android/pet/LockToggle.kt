/*
 * Flips the lock flag held in Compose state, then writes the new value to PetConfig through
 * setLockPosition inside PetMenu.menuRootRun.
 */
package com.elsania.android.pet

import androidx.compose.runtime.MutableState
import com.elsania.android.data.PetConfig
import kotlinx.coroutines.CoroutineScope

internal class LockToggle(
    private val lock: MutableState<Boolean>,
    private val cfg: PetConfig,
    private val scope: CoroutineScope,
    private val menu: PetMenu,
) : () -> Unit {
    override fun invoke() {
        PetMenu.setLock(lock, !PetMenu.getLock(lock))
        PetMenu.menuRootRun(scope, menu) {
            // The flag is read after the flip, so the config receives the new value.
            cfg.setLockPosition(PetMenu.getLock(lock))
        }
    }
}
