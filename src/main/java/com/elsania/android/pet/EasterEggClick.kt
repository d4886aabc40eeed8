/*
 * Click callback that passes an EasterEggAction for this menu, along with the given scope, to
 * PetMenu.runMenuRoot.
 */
package com.elsania.android.pet

import kotlinx.coroutines.CoroutineScope

internal class EasterEggClick(private val menu: PetMenu, private val scope: CoroutineScope) :
    () -> Unit {
    override fun invoke() {
        PetMenu.runMenuRoot(scope, menu, EasterEggAction(menu))
    }
}
