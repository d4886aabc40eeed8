/*
 * Zero-argument callback that has PetMenu.setAnimHubOpen set the given animHubOpen state to true.
 */
package com.elsania.android.pet

import androidx.compose.runtime.MutableState

internal class AnimHubOpenTrue(private val animHubOpen: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        PetMenu.setAnimHubOpen(animHubOpen, true)
    }
}
