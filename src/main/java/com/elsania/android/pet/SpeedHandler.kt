/*
 * Stores the speed and applies it to video playback as a float.
 */
package com.elsania.android.pet

class SpeedHandler(private val service: PetOverlayService) {
    operator fun invoke(value: Any) {
        service.curSpeed = value as Double
        service.videoView.setPlaybackSpeed(service.curSpeed.toFloat())
    }
}
