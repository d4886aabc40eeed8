/*
 * Stores the no-move flag on the service, then pushes it to the engine.
 */
package com.elsania.android.pet

class NoMoveHandler(private val service: PetOverlayService) {
    operator fun invoke(value: Any) {
        service.curNoMove = value as Boolean
        service.engine.setNoMove(service.curNoMove)
    }
}
