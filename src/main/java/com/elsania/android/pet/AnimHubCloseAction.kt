/*
 * Closes the animation hub by setting its shared open state to false through PetMenu.
 */
package com.elsania.android.pet

import androidx.compose.runtime.MutableState

internal class AnimHubCloseAction(
    private val animHubOpen: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        PetMenu.setAnimHubOpen(animHubOpen, false)
    }
}
