package com.elsania.android.pet

/** ~30Hz position ticker; also drives physics while a physics mode is active. */
class MoveTicker(private val service: PetOverlayService) : Runnable {
    override fun run() {
        // Engine and physics advance only during a move plan or physics mode, but rescheduling
        // continues regardless.
        if (service.engine.movePlanActive() || service.physMode != null) {
            service.engine.tickMove()
            service.tickPhysics()
        }
        // 33 ms per tick gives roughly 30 ticks per second.
        service.uiHandler.postDelayed(this, 33L)
    }
}
