/*
 * Settings callback that copies the incoming shift-drag flag onto the service's current state.
 */
package com.elsania.android.pet

internal class ObserveSettingsCurShiftDrag(private val service: PetOverlayService) {
    suspend fun execute(value: Boolean) {
        service.curShiftDrag = value
    }
}
