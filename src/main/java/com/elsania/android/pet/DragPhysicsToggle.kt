/*
 * Flips the drag-physics flag held in Compose state, then writes the new value to PetConfig inside
 * PetMenu.menuRootRun on the given scope.
 */
package com.elsania.android.pet

import androidx.compose.runtime.MutableState
import com.elsania.android.data.PetConfig
import kotlinx.coroutines.CoroutineScope

internal class DragPhysicsToggle(
    private val physics: MutableState<Boolean>,
    private val cfg: PetConfig,
    private val scope: CoroutineScope,
    private val menu: PetMenu,
) : () -> Unit {
    override fun invoke() {
        PetMenu.setPhysics(physics, !PetMenu.getPhysics(physics))
        PetMenu.menuRootRun(scope, menu) {
            // The flag is read again inside the block, so the flipped value is what gets written.
            cfg.setDragPhysics(PetMenu.getPhysics(physics))
        }
    }
}
