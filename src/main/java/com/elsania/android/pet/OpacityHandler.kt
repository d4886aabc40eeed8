/*
 * Clamps opacity to 10–100, e.g. 150 becomes 100, then reapplies it.
 */
package com.elsania.android.pet

class OpacityHandler(private val service: PetOverlayService) {
    operator fun invoke(value: Any) {
        service.curOpacity = (value as Int).coerceIn(10, 100)
        service.applyOpacity()
    }
}
