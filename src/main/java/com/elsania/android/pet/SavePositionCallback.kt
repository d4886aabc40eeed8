package com.elsania.android.pet

/** Persists the current position. */
class SavePositionCallback(private val service: PetOverlayService) : () -> Unit {
    /**
     * Takes no position argument; the service saves its own current one.
     */
    override fun invoke() {
        service.savePosition()
    }
}
