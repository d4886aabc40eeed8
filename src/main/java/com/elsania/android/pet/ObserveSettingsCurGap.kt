/*
 * Settings callback that stores the animation gap in seconds on the service and immediately pushes
 * it to the engine.
 */
package com.elsania.android.pet

internal class ObserveSettingsCurGap(private val service: PetOverlayService) {
    suspend fun execute(value: Double) {
        service.curGap = value
        service.engine.setAnimationGapSeconds(service.curGap)
    }
}
