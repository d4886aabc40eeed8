/*
 * Stores the self-talk flag; off hides the bubble, on schedules the next self-talk.
 */
package com.elsania.android.pet

class SelfTalkEnabledHandler(private val service: PetOverlayService) {
    operator fun invoke(value: Any) {
        service.curSelfTalk = value as Boolean
        if (!service.curSelfTalk) {
            service.bubble?.hide()
        } else {
            service.scheduleSelfTalk()
        }
    }
}
