/*
 * Zero-argument callback that has PetMenu.setSpeedOpen set the given speedOpen state to true.
 */
package com.elsania.android.pet

import androidx.compose.runtime.MutableState

internal class SpeedOpenTrue(private val speedOpen: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        PetMenu.setSpeedOpen(speedOpen, true)
    }
}
