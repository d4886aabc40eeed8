/*
 * Floors the self-talk minimum at 5, e.g. 2 becomes 5, then reschedules.
 */
package com.elsania.android.pet

class SelfTalkMinSecHandler(private val service: PetOverlayService) {
    operator fun invoke(value: Any) {
        service.curSelfTalkMinSec = (value as Int).coerceAtLeast(5)
        service.scheduleSelfTalk()
    }
}
