/*
 * Settings callback that copies the incoming physics flag onto the service's current state.
 */
package com.elsania.android.pet

internal class ObserveSettingsCurPhysics(private val service: PetOverlayService) {
    suspend fun execute(value: Boolean) {
        service.curPhysics = value
    }
}
