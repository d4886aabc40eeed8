/*
 * Wraps the service's playAnimation as a file-name callback function.
 */
package com.elsania.android.pet

/** Plays the named animation. */
class PlayAnimationCallback(private val service: PetOverlayService) : (String) -> Unit {
    override fun invoke(filename: String) {
        service.playAnimation(filename)
    }
}
