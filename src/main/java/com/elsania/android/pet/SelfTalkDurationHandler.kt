/*
 * Converts seconds to milliseconds, truncating, e.g. 2.5 becomes 2500.
 */
package com.elsania.android.pet

class SelfTalkDurationHandler(private val service: PetOverlayService) {
    operator fun invoke(value: Any) {
        service.curSelfTalkDurationMs = ((value as Double) * 1000).toLong()
    }
}
