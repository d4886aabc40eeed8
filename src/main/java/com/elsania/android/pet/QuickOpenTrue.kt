/*
 * Zero-argument callback that has PetMenu.setQuickOpen set the given quickOpen state to true.
 */
package com.elsania.android.pet

import androidx.compose.runtime.MutableState

internal class QuickOpenTrue(private val quickOpen: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        PetMenu.setQuickOpen(quickOpen, true)
    }
}
