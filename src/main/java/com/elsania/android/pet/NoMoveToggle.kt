/*
 * Flips the no-move flag held in Compose state, then writes the new value to PetConfig inside
 * PetMenu.menuRootRun on the given scope.
 */
package com.elsania.android.pet

import androidx.compose.runtime.MutableState
import com.elsania.android.data.PetConfig
import kotlinx.coroutines.CoroutineScope

internal class NoMoveToggle(
    private val noMove: MutableState<Boolean>,
    private val cfg: PetConfig,
    private val scope: CoroutineScope,
    private val menu: PetMenu,
) : () -> Unit {
    override fun invoke() {
        PetMenu.setNoMove(noMove, !PetMenu.getNoMove(noMove))
        PetMenu.menuRootRun(scope, menu) {
            // The flag is read after the flip, so the config receives the new value.
            cfg.setNoMove(PetMenu.getNoMove(noMove))
        }
    }
}
