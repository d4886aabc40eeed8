/*
 * Suspendable action that calls switchTo on the menu's engine with the name captured at
 * construction.
 */
package com.elsania.android.pet

internal class SwitchEngineAction(private val menu: PetMenu, private val name: String) : suspend () -> Unit {
    override suspend operator fun invoke() {
        menu.engine.switchTo(name)
    }
}
