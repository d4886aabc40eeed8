/*
 * Passes a style string to the bubble, doing nothing while no bubble exists.
 */
package com.elsania.android.pet

class BubbleStyleHandler(private val service: PetOverlayService) {
    operator fun invoke(value: Any) {
        service.bubble?.setBubbleStyle(value as String)
    }
}
