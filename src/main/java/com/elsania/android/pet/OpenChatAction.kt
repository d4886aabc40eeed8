/*
 * Suspendable action that calls openChat on the menu's service each time it is invoked.
 */
package com.elsania.android.pet

internal class OpenChatAction(private val menu: PetMenu) : suspend () -> Unit {
    override suspend operator fun invoke() {
        menu.service.openChat()
    }
}
