/*
 * On a facing change, re-mirrors the video for the engine's current animation (empty name if none)
 * and persists the facing.
 */
package com.elsania.android.pet

/** Facing changed → mirror video + persist. */
class FacingChangeCallback(private val service: PetOverlayService) : (String) -> Unit {
    override fun invoke(facing: String) {
        service.videoView.setMirror(service.engine.shouldMirror(service.engine.anim ?: ""))
        service.persistFacing(facing)
    }
}
