/*
 * Calls spawnPet on the menu's service, run through PetMenu.menuRootRun with the given scope.
 */
package com.elsania.android.pet

import kotlinx.coroutines.CoroutineScope

internal class SpawnPetAction(
    private val menu: PetMenu,
    private val scope: CoroutineScope,
) : () -> Unit {
    override fun invoke() {
        PetMenu.menuRootRun(scope, menu) { menu.service.spawnPet() }
    }
}
