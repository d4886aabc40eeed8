/*
 * Launches the suspending savePosition in the service's scope, so invoking it returns immediately.
 */
package com.elsania.android.pet

import kotlinx.coroutines.launch

/** Persists the current position. */
class SavePositionCallback(private val service: PetOverlayService) : () -> Unit {
    override fun invoke() {
        service.scope.launch { service.savePosition() }
    }
}
