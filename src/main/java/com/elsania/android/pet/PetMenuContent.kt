/*
 * Wraps the menu's root composable as a reusable composable function object.
 */
package com.elsania.android.pet

import androidx.compose.runtime.Composable

internal class PetMenuContent(
    private val menu: PetMenu,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        menu.MenuRoot()
    }
}
