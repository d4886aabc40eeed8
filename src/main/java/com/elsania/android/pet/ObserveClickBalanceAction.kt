/*
 * Stores each emitted click-balance value in the service's curClickBalance field.
 */
package com.elsania.android.pet

/** Tracks the click-balance setting. */
class ObserveClickBalanceAction(private val service: PetOverlayService) {
    suspend fun run(balance: Boolean) {
        service.curClickBalance = balance
    }
}
