/*
 * Suspendable action that passes the menu's context to EasterEggPopup.showRandom each time it is
 * invoked.
 */
package com.elsania.android.pet

internal class EasterEggAction(private val menu: PetMenu) : suspend () -> Unit {
    override suspend operator fun invoke() {
        EasterEggPopup.showRandom(menu.ctx)
    }
}
