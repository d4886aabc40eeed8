/*
 * Suspendable action that calls checkUpdate on the menu's service each time it is invoked.
 */
package com.elsania.android.pet

internal class CheckUpdateClickAction(private val menu: PetMenu) : suspend () -> Unit {
    override suspend operator fun invoke() {
        menu.service.checkUpdate()
    }
}
