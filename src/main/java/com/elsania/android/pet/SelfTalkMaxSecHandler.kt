/*
 * Raises a maximum below the current minimum up to it, e.g. 3 with minimum 5 gives 5, then
 * reschedules self-talk.
 */
package com.elsania.android.pet

class SelfTalkMaxSecHandler(private val service: PetOverlayService) {
    operator fun invoke(value: Any) {
        service.curSelfTalkMaxSec = (value as Int).coerceAtLeast(service.curSelfTalkMinSec)
        service.scheduleSelfTalk()
    }
}
