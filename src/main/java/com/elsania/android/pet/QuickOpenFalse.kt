/*
 * Zero-argument callback that has PetMenu.setQuickOpen set the given quickOpen state to false.
 */
package com.elsania.android.pet

import androidx.compose.runtime.MutableState

internal class QuickOpenFalse(private val quickOpen: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        PetMenu.setQuickOpen(quickOpen, false)
    }
}
