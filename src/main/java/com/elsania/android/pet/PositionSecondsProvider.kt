package com.elsania.android.pet

/** Current video playback position in seconds. */
class PositionSecondsProvider(private val service: PetOverlayService) : () -> Double {
    /**
     * Milliseconds divided by 1000.0, so 1500 ms gives 1.5 seconds.
     */
    override fun invoke() = service.videoView.currentPositionMs() / 1000.0
}
