/*
 * Suspendable action that calls quit on the menu's service each time it is invoked.
 */
package com.elsania.android.pet

internal class QuitAction(private val menu: PetMenu) : suspend () -> Unit {
    override suspend operator fun invoke() {
        menu.service.quit()
    }
}
