/*
 * Stores each emitted click self-talk flag in the service's curClickSelfTalk field.
 */
package com.elsania.android.pet

class ObserveClickSelfTalkAction(private val service: PetOverlayService) {
    suspend fun run(enabled: Boolean) {
        service.curClickSelfTalk = enabled
    }
}
