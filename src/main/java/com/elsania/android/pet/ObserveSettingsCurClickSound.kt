/*
 * Settings callback that copies the incoming click-sound flag onto the service's current state.
 */
package com.elsania.android.pet

internal class ObserveSettingsCurClickSound(private val service: PetOverlayService) {
    suspend fun execute(value: Boolean) {
        service.curClickSound = value
    }
}
