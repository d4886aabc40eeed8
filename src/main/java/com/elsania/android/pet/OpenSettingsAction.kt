/*
 * Suspendable action that calls openSettings on the menu's service each time it is invoked.
 */
package com.elsania.android.pet

internal class OpenSettingsAction(private val menu: PetMenu) : suspend () -> Unit {
    override suspend operator fun invoke() {
        menu.service.openSettings()
    }
}
