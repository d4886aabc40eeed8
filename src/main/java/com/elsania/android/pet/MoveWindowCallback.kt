package com.elsania.android.pet

/** Moves the overlay window to the given position. */
class MoveWindowCallback(private val service: PetOverlayService) : (Int, Int) -> Unit {
    /**
     * Coordinates are passed through unchanged to the service.
     */
    override fun invoke(x: Int, y: Int) {
        service.moveWindow(x, y)
    }
}
