/*
 * Opens the size control by setting its shared open state to true through PetMenu.
 */
package com.elsania.android.pet

import androidx.compose.runtime.MutableState

internal class SizeOpenAction(
    private val sizeOpen: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        PetMenu.setSizeOpen(sizeOpen, true)
    }
}
