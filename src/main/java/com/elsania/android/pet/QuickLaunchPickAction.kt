/*
 * Binds one package string to onPick as a no-argument action.
 */
package com.elsania.android.pet

internal class QuickLaunchPickAction(
    private val onPick: (String) -> Unit,
    private val pkg: String,
) : () -> Unit {
    override fun invoke() {
        onPick(pkg)
    }
}
