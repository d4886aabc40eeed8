/*
 * Sets engine facing, then re-mirrors the video for the current animation, using an empty name if
 * none is set.
 */
package com.elsania.android.pet

class FacingHandler(private val service: PetOverlayService) {
    operator fun invoke(value: Any) {
        service.engine.setFacing(value as String)
        service.videoView.setMirror(service.engine.shouldMirror(service.engine.anim ?: ""))
    }
}
