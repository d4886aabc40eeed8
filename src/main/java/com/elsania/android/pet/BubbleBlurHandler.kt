/*
 * Enables bubble blur only for a true value on API level S or newer; without a bubble nothing
 * happens.
 */
package com.elsania.android.pet

import android.os.Build

class BubbleBlurHandler(private val service: PetOverlayService) {
    operator fun invoke(value: Any) {
        service.bubble?.setBlurOn((value as Boolean) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
    }
}
